/*
 * Dialog callback that, on a positive click, posts a task built from itself to mainHandler with a
 * delay of 500. hideAfterDelay hides the toolbar and is reached through the static
 * runHideAfterDelay.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;
import unnamed.MainActivityTask33;

public class MainActivity$33 extends DialogCallback {
   final MainActivity activity;

   MainActivity$33(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPositiveClick() {
      this.activity.mainHandler.postDelayed(MainActivityTask33.create(this), 500L);
   }

   private void hideAfterDelay() {
      this.activity.setToolbarVisible(false);
   }

   /**
    * Static entry point that reaches the private hideAfterDelay.
    */
   public static void runHideAfterDelay(MainActivity$33 callback) {
      callback.hideAfterDelay();
   }
}
