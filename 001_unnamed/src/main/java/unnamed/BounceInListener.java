/*
 * Listens to the popup's BounceInUp entrance and, through the dialog's shared handler, plays the
 * bloop sound 500 ms after the animation starts.
 */
package unnamed;

import android.animation.Animator;

import ir.talbetro.boom.R;

class BounceInListener extends AnimatorEndListener {

    final AchievementPopupDialog dialog;

    BounceInListener(AchievementPopupDialog dialog) {



        this.dialog = dialog;
    }

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        // play bloop sound shortly after the animation starts
                        dialog.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {playBloop();
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

    /**
     * Static so the delayed Runnable can call it directly; a failure to load the sound is printed
     * rather than thrown.
     */
    static void playBloop() {
        try {
            SoundPlayer.getInstance().loadSound(R.raw.bloop, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
