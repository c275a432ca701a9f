package unnamed;

import android.view.View;
/**
 * Runnable that passes only the captured view to AvatarDialog.playBounceIn when run.
 */
final class ViewRunnable implements Runnable {

    private final View view;

    private ViewRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new ViewRunnable(view);
    }

    @Override
    public void run() {
        AvatarDialog.playBounceIn(view);
    }
}
