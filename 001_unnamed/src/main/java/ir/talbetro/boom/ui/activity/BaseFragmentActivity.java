/*
 * Base class for the app's FragmentActivity screens, doing the same setup as the AppCompat base.
 * Each onCreate installs the activity as the process-wide uncaught-exception handler, and the
 * context is wrapped for Calligraphy. onResume and onPause toggle BoomApp's ready flag and cancel
 * or reschedule the slide alarms. On pause it also clears the keep-screen-on window flag.
 */
package ir.talbetro.boom.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.support.v4.app.FragmentManager;

import ir.talbetro.boom.core.BoomApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.DebugConfig;
import unnamed.SlideAlarmScheduler;

public class BaseFragmentActivity extends FragmentActivity {
    static {
        DebugConfig.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default handler for every thread, so the last screen created is the one
        // that handles crashes.
        Thread.UncaughtExceptionHandler defaultHandler = this::showCrashScreen;
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    // The screens call this under its short name.
    public FragmentManager f() { return getSupportFragmentManager(); }

    /**
     * Reports the throwable, starts ExceptionActivity with its text and an error report, then ends
     * the process with status 0.
     */
    public void showCrashScreen(Thread t, Throwable e) {
        CrashReporter.report(e);

        startActivity(ExceptionActivity.createIntent(this, e.toString(), AppUtils.getErrorReport(this, e)));

        System.exit(0);
    }

    public void notifyEmptyResult() {
        // Calls FragmentActivity's own implementation with request code 0, result code 0 and no
        // data, skipping any subclass override.
        super.onActivityResult(0, 0, null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BoomApp.setReady(true);
        new SlideAlarmScheduler(this).cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BoomApp.setReady(false);
        new SlideAlarmScheduler(this).scheduleAll();

        try {
            // Lets the screen turn off again once this activity leaves the front; a failure here
            // is only printed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

}
