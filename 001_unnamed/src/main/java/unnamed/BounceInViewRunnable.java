/*
 * Runnable holding one View that, when run, passes it to DrawCompetitionSelectDialog.bounceIn;
 * that dialog posts it on its freshly inflated root view.
 */
package unnamed;

import android.view.View;

// lambda
final class BounceInViewRunnable implements Runnable {
    private final View view;

    private BounceInViewRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new BounceInViewRunnable(view);
    }

    @Override
    public void run() {
        DrawCompetitionSelectDialog.bounceIn(this.view);
    }
}
