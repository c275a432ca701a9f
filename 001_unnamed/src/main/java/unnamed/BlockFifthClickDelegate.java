/*
 * Click listener that forwards every click, with the clicked view, to the bound BlockActivity's
 * onBackClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.BlockActivity;

public final class BlockFifthClickDelegate implements View.OnClickListener {
   private final BlockActivity activity;

   private BlockFifthClickDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   /**
    * Sole factory, because the constructor is private; the activity is fixed for the listener's
    * life.
    */
   public static View.OnClickListener create(BlockActivity activity) {
      return new BlockFifthClickDelegate(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onBackClick(view);
   }
}
