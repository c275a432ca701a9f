/*
 * Animator listener that, when its animation starts, posts a task built from itself to the
 * activity's uiHandler with a delay of 150. selectPreviousCell moves lastDotIndex one dot back
 * with wraparound and passes that dot view to access$14200. The static runSelectPreviousCell is
 * the entry point that reaches the private step.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import unnamed.AnimatorEndListener;
import unnamed.GameActivitySixtyTwoRunnable;

public class GameActivity$62 extends AnimatorEndListener {
   final GameActivity activity;

   GameActivity$62(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.activity.uiHandler.postDelayed(GameActivitySixtyTwoRunnable.lambdaFactory$(this), 150L);
   }

   /**
    * Steps lastDotIndex one cell back, wrapping from 0 to the last child, e.g. with 6 cells 0 becomes 5.
    */
   private void selectPreviousCell() {
      // Any exception, for example from an empty dots container where the index ends at -1, is
      // only printed.
      try {
         this.activity.lastDotIndex--;
         // wrap around to the last cell
         if(this.activity.lastDotIndex < 0) {
            this.activity.lastDotIndex = this.activity.guesserDotsContainer.getChildCount() - 1;
         }

         GameActivity.access$14200(this.activity, this.activity.guesserDotsContainer.getChildAt(this.activity.lastDotIndex));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Static entry point for the private step above.
    */
   public static void runSelectPreviousCell(GameActivity$62 listener) {
      listener.selectPreviousCell();
   }
}
