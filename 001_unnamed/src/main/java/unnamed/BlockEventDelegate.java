package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

/**
 * Billing callback bound to one BlockActivity; it passes the auth result to the inventory-loaded
 * handler.
 */
public final class BlockEventDelegate implements BillingHelper.BazaarListener {
   private final BlockActivity activity;

   private BlockEventDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   public static BillingHelper.BazaarListener create(BlockActivity activity) {
      return new BlockEventDelegate(activity);
   }

   @Override
   public void onResult(AuthResult result) {
      BlockActivity.invokeHandleInventoryLoaded(this.activity, result);
   }
}
