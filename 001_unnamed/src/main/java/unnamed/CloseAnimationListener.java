/*
 * Animation-end listener that dismisses the dialog reached through its InviteCloseClickListener
 * once the close animation finishes.
 */
package unnamed;

import android.animation.Animator;

class CloseAnimationListener extends AnimatorEndListener {
    final InviteCloseClickListener closeListener;

    CloseAnimationListener(InviteCloseClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            // Dismissal is skipped once the fragment is no longer added, and any exception from
            // dismiss is printed instead of escaping the animation callback.
            if(this.closeListener.dialog.isAdded()) {
                this.closeListener.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
