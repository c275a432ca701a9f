package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.LoginActivity;
/**
 * Item click listener bound to one LoginActivity; each click forwards the activity with the
 * adapter view, row view, position and row id unchanged to LoginActivity.onInstagramOptionSelected.
 */
public final class LoginActivityItemClickListener implements AdapterView.OnItemClickListener {
    private final LoginActivity activity;

    private LoginActivityItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(LoginActivity activity) {
        return new LoginActivityItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.activity.onInstagramOptionSelected(adapterView, view, i, j);
    }
}
