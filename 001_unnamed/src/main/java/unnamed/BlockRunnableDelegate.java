/*
 * Runnable whose run calls the bound BlockActivity's showPayFineDialog on whatever thread executes
 * it.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BlockActivity;

public final class BlockRunnableDelegate implements Runnable {
   private final BlockActivity activity;

   private BlockRunnableDelegate(BlockActivity activity) {
      this.activity = activity;
   }

   /**
    * Sole factory; the constructor is private.
    */
   public static Runnable create(BlockActivity activity) {
      return new BlockRunnableDelegate(activity);
   }

   @Override
   public void run() {
      this.activity.showPayFineDialog();
   }
}
