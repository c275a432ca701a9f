/*
 * Deferred step of the immersive-mode chain. scheduleHideSystemUi posts it with a delay, and it
 * re-applies immersive flags.
 */
package unnamed;

import android.app.Activity;

final class HideSystemUiRunnable implements Runnable {

    private final Activity activity;

    private HideSystemUiRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtils.restoreImmersiveMode(activity);
    }

    public static Runnable of(Activity activity) {
        return new HideSystemUiRunnable(activity);
    }
}
