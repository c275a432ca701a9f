/*
 * Dialog callback that reacts to a positive click by posting a task built from itself to
 * mainHandler with a delay of 500. refreshAfterDelay opens the word detail dialog and is reached
 * through the static runRefreshAfterDelay.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;
import unnamed.MainActivityTask30;

public class MainActivity$30 extends DialogCallback {
   final MainActivity activity;

   MainActivity$30(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPositiveClick() {
      this.activity.mainHandler.postDelayed(MainActivityTask30.create(this), 500L);
   }

   private void refreshAfterDelay() {
      this.activity.showWordDetailDialog();
   }

   /**
    * Static entry point that reaches the private refreshAfterDelay.
    */
   public static void runRefreshAfterDelay(MainActivity$30 callback) {
      callback.refreshAfterDelay();
   }
}
