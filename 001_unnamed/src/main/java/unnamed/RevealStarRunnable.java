/*
 * Runnable posted by spawnBigStars for each star; when the handler runs it, the star goes to
 * DoubleScoreDialog.revealStar, which makes it visible and plays RotateOut.
 */
package unnamed;

import android.widget.TextView;

final class RevealStarRunnable implements Runnable {
    private final DoubleScoreDialog dialog;
    private final TextView star;

    private RevealStarRunnable(DoubleScoreDialog dialog, TextView star) {
        this.dialog = dialog;
        this.star = star;
    }

    public static Runnable create(DoubleScoreDialog dialog, TextView star) {
        return new RevealStarRunnable(dialog, star);
    }

    @Override
    public void run() {
        dialog.revealStar(star);
    }
}
