/*
 * Listener for the dialog's entry bounce: when it ends, it starts the popup icon step and
 * schedules an automatic slide-out on the dialog's handler.
 */
package unnamed;

import android.animation.Animator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class PopupEndListener extends AnimatorEndListener {
    final DoubleScoreDialog dialog;

    PopupEndListener(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        dialog.showPopupIcon();

        // 1000 * 12 gives 12000 ms; dismissPopup then slides rootView down, and
        // PopupSlideOutListener calls b() on the dialog.
        dialog.handler.postDelayed(DismissPopupRunnable.create(this), 1000 * 12);
    }

    final void dismissPopup() {
        try {

            YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new PopupSlideOutListener(this)).duration(600).playOn(dialog.rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
