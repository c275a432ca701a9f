package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

/**
 * Purchase callback that passes the auth result and purchase to the activity's verification
 * handler.
 */
public final class BlockTripleDelegate implements BillingHelper.PurchaseListener {
   private final BlockActivity activity;

   private BlockTripleDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   public static BillingHelper.PurchaseListener create(BlockActivity activity) {
      return new BlockTripleDelegate(activity);
   }

   @Override
   public void onPurchaseResult(AuthResult result, PurchaseRequest purchase) {
      BlockActivity.invokeOnPurchaseVerified(this.activity, result, purchase);
   }
}
