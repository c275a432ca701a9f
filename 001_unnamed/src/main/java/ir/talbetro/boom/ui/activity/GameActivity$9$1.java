/*
 * Second stage of the intro animation chain that GameActivity$9 starts. The description container
 * is made visible when its bounce begins. When the bounce ends, a relay task built from this
 * listener goes to access$7900 with 2000. onMidpageSwitchDone starts the match and pauses the
 * midpage_switch sound.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import ir.talbetro.boom.R;

import unnamed.AnimatorEndListener;
import unnamed.OwnerTaskRelay02;
import unnamed.SoundPlayer;

public class GameActivity$9$1 extends AnimatorEndListener {
   /**
    * Reaches the activity through the GameActivity$9 that created this listener.
    */
   final GameActivity$9 outer;

   GameActivity$9$1(GameActivity$9 outer) {
      this.outer = outer;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.outer.activity.descriptionContainer.setVisibility(0);
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      GameActivity.access$7900(this.outer.activity, OwnerTaskRelay02.create(this), 2000L);
   }

   /**
    * Starts the match first and then pauses the transition sound. It is reached through
    * runOnMidpageSwitchDone.
    */
   private void onMidpageSwitchDone() {
      this.outer.activity.startMatch();
      SoundPlayer.getInstance().pauseSound(R.raw.midpage_switch);
   }

   public static void runOnMidpageSwitchDone(GameActivity$9$1 listener) {
      listener.onMidpageSwitchDone();
   }
}
