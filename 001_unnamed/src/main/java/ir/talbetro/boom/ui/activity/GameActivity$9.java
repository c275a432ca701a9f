/*
 * First stage of an intro animation chain. centerBox becomes visible (0 is View.VISIBLE) as soon
 * as its animation starts. The description only bounces in once that animation ends, driven by
 * GameActivity$9$1.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import unnamed.AnimatorEndListener;

class GameActivity$9 extends AnimatorEndListener {
   final GameActivity activity;

   GameActivity$9(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.activity.centerBox.setVisibility(0);
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      // Chains the next stage; GameActivity$9$1 takes over the timing from here.
      YoYo.with(Techniques.BounceInDown).withListener(new GameActivity$9$1(this)).playOn(this.activity.descriptionContainer);
   }
}
