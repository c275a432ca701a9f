/*
 * Setup-finished listener that remembers a list given at creation and, when the callback fires,
 * passes that list and the AuthResult to BlockActivity.onPurchasesRestored.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

import java.util.List;

public final class BlockListDelegate implements PurchaseHelper.BazaarListener {
   private final BlockActivity activity;
   /**
    * Raw List stored as passed in; the delegate neither copies nor checks it.
    */
   private final List items;

   private BlockListDelegate(BlockActivity activity, List items) {
      this.activity = activity;
      this.items = items;
   }

   public static PurchaseHelper.BazaarListener create(BlockActivity activity, List items) {
      return new BlockListDelegate(activity, items);
   }

   @Override
   public void onIabSetupFinished(AuthResult result) {
      this.activity.onPurchasesRestored(this.items, result);
   }
}
