/*
 * A dialog callback that overrides only onConfirm; confirming closes the game screen through
 * outer.activity.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;

/**
 * The account is in use on another device: confirming the notice leaves the match screen.
 */
class GameActivity$44$4 extends DialogCallback {
   final GameActivity$44 outer;

   GameActivity$44$4(GameActivity$44 outer) {
      this.outer = outer;
   }

   @Override
   public void onConfirm() {
      this.outer.activity.finish();
   }
}
