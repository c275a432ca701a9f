/*
 * Listens to the small-logo pop-in set started by SplashActivity.animateLogoSet. At start it
 * preloads the bloop sound and posts SplashStaticTask7 on the shared handler 640 ms later. At end
 * it calls the activity's delayed big-logo step.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import ir.talbetro.boom.R;

import unnamed.AnimatorEndListener;
import unnamed.SoundPlayer;
import unnamed.SplashStaticTask7;

public class SplashActivity$7 extends AnimatorEndListener {
    final SplashActivity activity;

    SplashActivity$7(final SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.activity.showBoomLogoAfterDelay();
    }

    private static void playIntroSound() {
        SoundPlayer.getInstance().playMusicLooped(R.raw.idek, false);
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.activity.handler.postDelayed(SplashStaticTask7.getInstance(), 640L);
        SoundPlayer.getInstance().loadSound(R.raw.bloop, false);
        super.onAnimationStart(animator);
    }

    public static void forwardIntroSound() {
        playIntroSound();
    }
}
