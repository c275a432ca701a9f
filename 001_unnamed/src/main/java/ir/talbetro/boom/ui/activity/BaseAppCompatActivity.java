/*
 * Base class for the app's AppCompat screens. It wraps the context for Calligraphy fonts. Each
 * onCreate makes the new activity the process-wide crash handler, which reports the error, opens
 * ExceptionActivity and exits. onResume and onPause toggle BoomApp's ready flag and cancel or
 * reschedule the slide alarms. onDestroy passes null to three cache saves.
 */
package ir.talbetro.boom.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import ir.talbetro.boom.core.BoomApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.DebugConfig;
import unnamed.LastDrawsCache;
import unnamed.SlideAlarmScheduler;

public class BaseAppCompatActivity extends AppCompatActivity {
    static {
        // Runs once when the class is loaded, before any instance exists.
        DebugConfig.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the default handler for every thread, so the most recently created screen
        // is the one the handler refers to.
        Thread.UncaughtExceptionHandler defaultHandler = this::showCrashScreen;
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    // The screens call these under their short names.
    public FragmentManager f() { return getSupportFragmentManager(); }
    public void a(Toolbar toolbar) { setSupportActionBar(toolbar); }

    /**
     * Reports the throwable, launches ExceptionActivity with its text and an error report, then
     * ends the process with status 0.
     */
    public void showCrashScreen(Thread t, Throwable e) {
        CrashReporter.report(e);
        startActivity(ExceptionActivity.createIntent(this, e.toString(), AppUtils.getErrorReport(this, e)));
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BoomApp.setReady(true);
        // The alarms stay cancelled while a screen is in front and are scheduled again in onPause.
        new SlideAlarmScheduler(this).cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BoomApp.setReady(false);
        new SlideAlarmScheduler(this).scheduleAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

        try {
            // Each of the three LastDrawsCache saves gets null. An exception stops the remaining
            // saves and is only printed.
            LastDrawsCache.getInstance().saveGameRules(this, null);
            LastDrawsCache.getInstance().saveCommonQuestions(this, null);
            LastDrawsCache.getInstance().saveCoinPackages(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
