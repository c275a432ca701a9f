/*
 * Consume-finished listener that forwards the purchase and its AuthResult to
 * BlockActivity.onPurchaseFinished.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

public final class BlockPairDelegate implements PurchaseHelper.ActionListener {
   private final BlockActivity activity;

   private BlockPairDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   public static PurchaseHelper.ActionListener create(BlockActivity activity) {
      return new BlockPairDelegate(activity);
   }

   /**
    * Arguments pass straight through in the callback's own order, purchase first and result
    * second.
    */
   @Override
   public void onConsumeFinished(PurchaseRequest purchase, AuthResult result) {
      this.activity.onPurchaseFinished(purchase, result);
   }
}
