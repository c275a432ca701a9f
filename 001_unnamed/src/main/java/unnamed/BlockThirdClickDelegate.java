package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.BlockActivity;

/**
 * Click listener that forwards every click, with the clicked view, to the bound BlockActivity's
 * onPayClick.
 */
public final class BlockThirdClickDelegate implements View.OnClickListener {
   private final BlockActivity activity;

   private BlockThirdClickDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   /**
    * Sole factory, because the constructor is private; the activity is fixed for the listener's
    * life.
    */
   public static View.OnClickListener create(BlockActivity activity) {
      return new BlockThirdClickDelegate(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onPayClick(view);
   }
}
