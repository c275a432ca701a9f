package unnamed;

import ir.talbetro.boom.ui.activity.BaseAppCompatActivity;

/**
 * Uncaught-exception handler that passes the thread and throwable, along with the bound activity,
 * to the activity's crash handling.
 */
public final class BaseAppCompatCrashHandler implements Thread.UncaughtExceptionHandler {
   private final BaseAppCompatActivity activity;

   private BaseAppCompatCrashHandler(BaseAppCompatActivity activity) {
      this.activity = activity;
   }

   public static Thread.UncaughtExceptionHandler create(BaseAppCompatActivity activity) {
      return new BaseAppCompatCrashHandler(activity);
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      this.activity.showCrashScreen(thread, throwable);
   }
}
