package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.LoginActivity;
/**
 * Click listener bound to one LoginActivity; every click forwards that activity plus the clicked
 * view to LoginActivity.onBackClick, so one instance can serve several views.
 */
public final class LoginActivityClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    private LoginActivityClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(LoginActivity activity) {
        return new LoginActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
