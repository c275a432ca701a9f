/*
 * Animator listener for the result screen. It makes resultContainer visible when the animation
 * starts. When the animation ends, it posts a task built from itself to uiHandler with a delay of
 * 500. playResultSound plays resultPageRes through SoundPlayer and is reached through
 * runPlayResultSound.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import unnamed.AnimatorEndListener;
import unnamed.ResultActivity24Runnable;
import unnamed.SoundPlayer;

public class ResultActivity$24 extends AnimatorEndListener {
   final ResultActivity activity;

   ResultActivity$24(ResultActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.activity.resultContainer.setVisibility(0);
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      this.activity.uiHandler.postDelayed(ResultActivity24Runnable.create(this), 500L);
      // The base class's end handling still runs after the task has been posted.
      super.onAnimationEnd(animator);
   }

   private void playResultSound() {
      try {
         // The false argument is passed to playMusicLooped unchanged. Playback errors are only
         // printed, so the screen carries on without sound.
         SoundPlayer.getInstance().playMusicLooped(this.activity.resultPageRes, false);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void runPlayResultSound(ResultActivity$24 listener) {
      listener.playResultSound();
   }
}
