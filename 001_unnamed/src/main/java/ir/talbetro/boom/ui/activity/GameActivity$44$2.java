/*
 * Carries the cell index and letter captured when the animation was built. At animation start it
 * writes the letter into the child at that index of guesserCharContainer, which must exist and
 * must be a TextView.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.widget.TextView;

import unnamed.AnimatorEndListener;

/**
 * Writes a letter the opponent placed into its cell as the cell bounces in.
 */
class GameActivity$44$2 extends AnimatorEndListener {
   final GameActivity$44 outer;
   final int index;
   final String text;

   GameActivity$44$2(GameActivity$44 outer, int index, String text) {
      this.outer = outer;
      this.index = index;
      this.text = text;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      ((TextView) this.outer.activity.guesserCharContainer.getChildAt(this.index)).setText(this.text);
   }
}
