/*
 * An animator callback that reaches the game screen through outer.activity. It acts at the start,
 * not the end, of the animation, so the banner is already visible while it animates in, and
 * bottomBannerShown records that it has appeared.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import unnamed.AnimatorEndListener;

/**
 * Brings up the banner over the opponent's guessed letters the first time one arrives.
 */
class GameActivity$44$1 extends AnimatorEndListener {
   final GameActivity$44 outer;

   GameActivity$44$1(GameActivity$44 outer) {
      this.outer = outer;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.outer.activity.guesserContainer.setVisibility(View.VISIBLE);
      this.outer.activity.bottomBannerShown = true;
   }
}
