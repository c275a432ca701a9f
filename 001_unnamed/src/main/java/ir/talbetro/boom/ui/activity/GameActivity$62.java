package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import unnamed.AnimationListener;
import unnamed.GameActivitySixtyTwoRunnable;

public class GameActivity$62 extends AnimationListener {
   final GameActivity activity;

   GameActivity$62(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationStart(Animator animator) {
      // The cell change runs 150 ms into the animation rather than at its start.
      this.activity.uiHandler.postDelayed(GameActivitySixtyTwoRunnable.create(this), 150L);
   }

   /**
    * Steps countE one cell back, wrapping from 0 to the last child, e.g. with 6 cells 0 becomes 5.
    */
   private void selectPreviousCell() {
      try {
         this.activity.countE--;
         // wrap around to the last cell
         if(this.activity.countE < 0) {
            this.activity.countE = this.activity.guessCharsContainer.getChildCount() - 1;
         }

         GameActivity.access$14200(this.activity, this.activity.guessCharsContainer.getChildAt(this.activity.countE));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void runSelectPreviousCell(GameActivity$62 listener) {
      listener.selectPreviousCell();
   }
}
