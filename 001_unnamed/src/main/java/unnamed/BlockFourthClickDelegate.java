/*
 * Click listener that forwards every click, with the clicked view, to the bound BlockActivity's
 * openRulesFragment.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.BlockActivity;

public final class BlockFourthClickDelegate implements View.OnClickListener {
   private final BlockActivity activity;

   private BlockFourthClickDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   /**
    * Sole factory, because the constructor is private; the activity is fixed for the listener's
    * life.
    */
   public static View.OnClickListener create(BlockActivity activity) {
      return new BlockFourthClickDelegate(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.openRulesFragment(view);
   }
}
