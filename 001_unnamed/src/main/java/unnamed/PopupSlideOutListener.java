/*
 * Ends the timed dismissal: once dismissPopup's slide-out finishes, it calls b() on the dialog
 * reached through PopupEndListener, printing any exception.
 */
package unnamed;

import android.animation.Animator;

class PopupSlideOutListener extends AnimatorEndListener {
    final PopupEndListener host;

    PopupSlideOutListener(PopupEndListener host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            host.dialog.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
