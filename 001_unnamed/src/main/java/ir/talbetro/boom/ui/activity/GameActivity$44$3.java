/*
 * Runs when the fade ends: clears the text of the child at index and puts its alpha back to 1, so
 * the same cell shows the next letter at full opacity. index must name an existing TextView child.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.widget.TextView;

import unnamed.AnimatorEndListener;

/**
 * Empties a cell the opponent took a letter out of once it has faded, and shows the empty cell
 * again.
 */
class GameActivity$44$3 extends AnimatorEndListener {
   final GameActivity$44 outer;
   final int index;

   GameActivity$44$3(GameActivity$44 outer, int index) {
      this.outer = outer;
      this.index = index;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      ((TextView) this.outer.activity.guesserCharContainer.getChildAt(this.index)).setText("");
      this.outer.activity.guesserCharContainer.getChildAt(this.index).setAlpha(1.0F);
   }
}
