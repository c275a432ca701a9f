/*
 * Dialog button listener that, on its action, posts a task built from itself to mainHandler with a
 * delay of 500. hideAfterDelay hides the toolbar and is reached through the static
 * runHideAfterDelay.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogButtonListener;
import unnamed.MainActivityTask35;

public class MainActivity$35 extends DialogButtonListener {
   final MainActivity activity;

   MainActivity$35(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAction() {
      this.activity.mainHandler.postDelayed(MainActivityTask35.create(this), 500L);
   }

   private void hideAfterDelay() {
      this.activity.setToolbarVisible(false);
   }

   /**
    * Static entry point that reaches the private hideAfterDelay.
    */
   public static void runHideAfterDelay(MainActivity$35 callback) {
      callback.hideAfterDelay();
   }
}
