/*
 * Runnable that carries one small star and its loop index from spawnSmallStars to
 * DoubleScoreDialog.hideStar when the handler fires it.
 */
package unnamed;

import android.widget.TextView;

final class HideStarRunnable implements Runnable {
    private final DoubleScoreDialog dialog;
    private final TextView star;
    /**
     * Loop index from 0 to 11; StarAnimationListener uses it to find the star with index 11.
     */
    private final int index;

    private HideStarRunnable(DoubleScoreDialog dialog, TextView star, int index) {
        this.dialog = dialog;
        this.star = star;
        this.index = index;
    }

    public static Runnable create(DoubleScoreDialog dialog, TextView star, int index) {
        return new HideStarRunnable(dialog, star, index);
    }

    @Override
    public void run() {
        dialog.hideStar(star, index);
    }
}
