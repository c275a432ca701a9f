package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

/**
 * Action callback; it passes the purchase first, then the result, to the purchase-finished
 * handler.
 */
public final class BlockPairDelegate implements BillingHelper.ActionListener {
   private final BlockActivity activity;

   private BlockPairDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   public static BillingHelper.ActionListener create(BlockActivity activity) {
      return new BlockPairDelegate(activity);
   }

   @Override
   public void onActionResult(PurchaseRequest purchase, AuthResult result) {
      BlockActivity.invokeOnPurchaseFinished(this.activity, purchase, result);
   }
}
