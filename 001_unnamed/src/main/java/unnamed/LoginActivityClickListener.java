package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.LoginActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener bound to one LoginActivity; every click forwards that activity plus the clicked
 * view to LoginActivity.onViewClick, so one instance can serve several views.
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
    @LambdaForm$Hidden
    public void onClick(View view) {
        LoginActivity.onViewClick(this.activity, view);
    }
}
