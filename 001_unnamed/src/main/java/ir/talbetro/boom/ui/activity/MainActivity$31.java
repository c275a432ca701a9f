/*
 * Dialog button listener that, on its action, posts a task built from itself to mainHandler with a
 * delay of 500. refreshAfterDelay shows the word detail dialog and is reached through the static
 * runRefreshAfterDelay.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogButtonListener;
import unnamed.MainActivityTask31;

public class MainActivity$31 extends DialogButtonListener {
   final MainActivity activity;

   MainActivity$31(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAction() {
      this.activity.mainHandler.postDelayed(MainActivityTask31.create(this), 500L);
   }

   private void refreshAfterDelay() {
      this.activity.showWordDetailDialog();
   }

   /**
    * Static entry point that reaches the private refreshAfterDelay.
    */
   public static void runRefreshAfterDelay(MainActivity$31 callback) {
      callback.refreshAfterDelay();
   }
}
