/*
 * Purchase-finished listener that hands the AuthResult and the purchase, in that order, to
 * BlockActivity.onPurchaseVerified.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

public final class BlockTripleDelegate implements PurchaseHelper.PurchaseListener {
   private final BlockActivity activity;

   private BlockTripleDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   /**
    * Sole factory, since the constructor is private; each call makes a new listener.
    */
   public static PurchaseHelper.PurchaseListener create(BlockActivity activity) {
      return new BlockTripleDelegate(activity);
   }

   @Override
   public void onIabPurchaseFinished(AuthResult result, PurchaseRequest purchase) {
      this.activity.onPurchaseVerified(result, purchase);
   }
}
