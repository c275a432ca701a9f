/*
 * Drives the app from its launcher activity through RobolectricHost and logs each screen that
 * appears, with its texts, so a run can be watched from the command line.
 */
package ir.talbetro.boom;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher under Robolectric and prints, as each screen comes up, the
 * activity's name and its visible texts. Stops after -Dlaunch.seconds (default 60) or once the
 * screen named by -Dlaunch.until (default MainActivity) has shown for a few seconds.
 * Run by tools/start.sh; not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Runs launch as a JUnit test so Robolectric's runner sets up the Android environment; the
     * exit code is 0 only when it passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        long seconds = Long.getLong("launch.seconds", 60);
        String until = System.getProperty("launch.until", "MainActivity");
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        show(host.launch());
        // The limit is in real milliseconds; if it runs out before the awaited screen shows, the
        // method just returns, which still counts as success.
        long end = System.currentTimeMillis() + seconds * 1000;
        Activity shown = host.current();
        while (System.currentTimeMillis() < end) {
            for (Activity activity : host.run(500)) {
                show(activity);
                shown = activity;
            }
            // Also catches a screen that becomes current again without being started, such as an
            // earlier activity after the one above it finishes.
            Activity current = host.current();
            if (current != shown && current != null) {
                show(current);
                shown = current;
            }
            // Compared by simple class name; the extra 3 seconds let the screen load before its
            // texts are printed a second time.
            if (shown != null && shown.getClass().getSimpleName().equals(until)) {
                host.run(3000);
                show(shown);
                return;
            }
        }
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        for (String text : RobolectricHost.visibleTexts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
