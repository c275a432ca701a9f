package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

import java.util.List;

/**
 * Billing callback that keeps the item list captured at creation and passes it with the result to
 * purchase restoring.
 */
public final class BlockListDelegate implements BillingHelper.BazaarListener {
   private final BlockActivity activity;
   private final List items;

   private BlockListDelegate(BlockActivity activity, List items) {
      this.activity = activity;
      this.items = items;
   }

   public static BillingHelper.BazaarListener create(BlockActivity activity, List items) {
      return new BlockListDelegate(activity, items);
   }

   @Override
   public void onResult(AuthResult result) {
      BlockActivity.invokeOnPurchasesRestored(this.activity, this.items, result);
   }
}
