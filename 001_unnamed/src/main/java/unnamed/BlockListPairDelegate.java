/*
 * Inventory-query listener bound to a BlockActivity and a list; when the query finishes, the list,
 * the result and the inventory go to the activity's collectOwnedSkus in that order.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

import java.util.List;

public final class BlockListPairDelegate implements PurchaseHelper.InventoryListener {
   private final BlockActivity activity;
   /**
    * Same list reference that was given to create; no copy is made.
    */
   private final List items;

   private BlockListPairDelegate(BlockActivity activity, List items) {
      this.activity = activity;
      this.items = items;
   }

   public static PurchaseHelper.InventoryListener create(BlockActivity activity, List items) {
      return new BlockListPairDelegate(activity, items);
   }

   @Override
   public void onQueryInventoryFinished(AuthResult result, InventoryQuery inventory) {
      this.activity.collectOwnedSkus(this.items, result, inventory);
   }
}
