/*
 * Forwards system UI visibility changes to ViewUtils.scheduleHideSystemUi. It carries the handler
 * and activity that setUiVisibilityListener bound, so bars that become visible get hidden again
 * after a delay.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{

    private final Handler handler;
    private final Activity activity;

    private UiVisibilityListener(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        ViewUtils.scheduleHideSystemUi(handler, activity, visibility);
    }

    public static View.OnSystemUiVisibilityChangeListener of(Handler handler, Activity activity) {
        return new UiVisibilityListener(handler, activity);
    }
}
