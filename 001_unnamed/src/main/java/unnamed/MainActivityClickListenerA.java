package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener bound to one MainActivity; every click forwards that activity and the clicked
 * view to MainActivity.onFirstViewClick.
 */
public final class MainActivityClickListenerA implements View.OnClickListener {
    private final MainActivity activity;

    private MainActivityClickListenerA(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityClickListenerA(mainActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        MainActivity.onFirstViewClick(this.activity, view);
    }
}
