/*
 * Adapts PurchaseHelper.BazaarListener to a BlockActivity: when the setup callback fires, its
 * AuthResult is passed unchanged to the activity's handleInventoryLoaded.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

public final class BlockEventDelegate implements PurchaseHelper.BazaarListener {
   private final BlockActivity activity;

   private BlockEventDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   /**
    * Sole factory; the constructor is private.
    */
   public static PurchaseHelper.BazaarListener create(BlockActivity activity) {
      return new BlockEventDelegate(activity);
   }

   @Override
   public void onIabSetupFinished(AuthResult result) {
      this.activity.handleInventoryLoaded(result);
   }
}
