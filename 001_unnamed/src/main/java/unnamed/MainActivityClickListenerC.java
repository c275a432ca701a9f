/*
 * Click listener holding one MainActivity; each click passes that activity and the clicked view to
 * the static MainActivity.onThirdViewClick, so one instance can serve several views.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityClickListenerC implements View.OnClickListener {
    private final MainActivity activity;

    private MainActivityClickListenerC(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityClickListenerC(mainActivity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onThirdViewClick(this.activity, view);
    }
}
