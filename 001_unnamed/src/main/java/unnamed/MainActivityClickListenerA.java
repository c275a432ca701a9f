/*
 * Click listener holding one MainActivity; each click passes that activity and the clicked view to
 * the static MainActivity.onFirstViewClick, so one instance can serve several views.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityClickListenerA implements View.OnClickListener {
    private final MainActivity activity;

    private MainActivityClickListenerA(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityClickListenerA(mainActivity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onFirstViewClick(this.activity, view);
    }
}
