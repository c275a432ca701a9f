/*
 * Uncaught-exception handler tied to one BaseFragmentActivity: every uncaught throwable, with its
 * thread, is handed to that activity's showCrashScreen.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.BaseFragmentActivity;

public final class BaseFragmentCrashHandler implements Thread.UncaughtExceptionHandler {
   private final BaseFragmentActivity activity;

   private BaseFragmentCrashHandler(BaseFragmentActivity activity) {
      this.activity = activity;
   }

   /**
    * The only way to build one, since the constructor is private; the activity stays fixed for the
    * handler's life.
    */
   public static Thread.UncaughtExceptionHandler create(BaseFragmentActivity activity) {
      return new BaseFragmentCrashHandler(activity);
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      this.activity.showCrashScreen(thread, throwable);
   }
}
