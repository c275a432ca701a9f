/*
 * Keeps the dialog and the view to animate. onClick plays a squeeze on the tapped view and passes
 * a ViewRunnable2, built from this listener and the stored view, as the follow-up.
 */
package unnamed;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Close button for the invite dialog. The tapped button plays a squeeze first, then the captured
 * root slides out.
 */
class InviteCloseClickListener implements View.OnClickListener {
    final InviteFriendsDialog dialog;
    final View view;

    InviteCloseClickListener(InviteFriendsDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception from the animation is caught and printed, so a failed animation leaves
            // the dialog open instead of crashing the app.
            ViewAnimations.squeezeBounce(view, ViewRunnable2.create(this, this.view));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slides the given view down over 350 ms, then dismisses the dialog.
     */
    final void dismissAnimated(View view) {
        try {
            // The dismissal is left to a CloseAnimationListener built on this listener, so a
            // failure before the animation starts leaves the dialog showing.
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new CloseAnimationListener(this)).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
