/*
 * Retry callback for the dialog that ResultActivity$5 shows when its request fails. A positive
 * click calls sendVideoReward again with the same videoRewardFlag that the failed call used.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;

class ResultActivity$5$1 extends DialogCallback {
   final ResultActivity$5 outer;

   ResultActivity$5$1(ResultActivity$5 outer) {
      this.outer = outer;
   }

   @Override
   public void onPositiveClick() {
      this.outer.activity.sendVideoReward(this.outer.videoRewardFlag);
   }
}
