/*
 * Counts started activities and reports screens and foreground/background changes to a
 * UsageTracker from activity lifecycle callbacks. When an activity is recreated for a
 * configuration change, a flag saved in its Bundle lets the new instance skip a second count and a
 * repeat screen report. onActivityCreated must record the flag before onActivityStarted and
 * onActivityResumed read it, and onActivityStopped removes the entry.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class ActivityTracker {

    /**
     * Weak keys let destroyed activities drop out. A value of true means the activity was
     * recreated by a configuration change.
     */
    private WeakHashMap<Activity,Boolean> configChanges;

    private UsageTracker tracker = null;

    private final AtomicInteger startedCount = new AtomicInteger(0);

    private static ActivityTracker instance = null;

    /**
     * Later calls return the first instance and ignore their argument.
     */
    static ActivityTracker getInstance(UsageTracker tracker){
        if (instance ==null) instance = new ActivityTracker(tracker);
        return instance;
    }

    private ActivityTracker(UsageTracker tracker){
        if (tracker != null){
            this.tracker = tracker;
            configChanges = new WeakHashMap<>();
        }

    }

    private boolean isConfigurationChanged(Activity activity) {
        return configChanges.containsKey(activity) && configChanges.get(activity);
    }

    void onActivityStarted(Activity activity){
        // On rotation, the old activity's stop skips the decrement, so the count stays at 1. The
        // recreated activity, flagged true, then skips this increment, and the count remains 1.
        if (!isConfigurationChanged(activity)) startedCount.addAndGet(1);
    }

    void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (activity.isChangingConfigurations()){
            // The key is read back by onActivityCreated from the recreated activity's Bundle.
            bundle.putBoolean("isConfigurationChanged", true);
        }
    }

    void onActivityCreated(Activity activity, Bundle bundle) {
        configChanges.put(
                activity,
                (bundle != null && bundle.getBoolean("isConfigurationChanged", false)));

    }

    void onActivityResumed(Activity activity){
        if (tracker != null) {
            tracker.setLastResumeTime(System.currentTimeMillis());
            if (tracker.isScreenTrackingEnabled() && !isConfigurationChanged(activity)) {
                tracker.trackScreen(activity.getClass().getSimpleName());
            }
        }
    }

    void onActivityPaused(Activity activity){
        if (tracker != null) {
            tracker.setLastPauseTime(System.currentTimeMillis());
        }
    }

    void onActivityStopped(Activity activity) {
        if (!activity.isChangingConfigurations()) {
            // A count of zero means no started activity remains, so the app is reported as
            // backgrounded at this time.
            if (startedCount.addAndGet(-1) == 0) {
                tracker.onAppBackgrounded(System.currentTimeMillis());
            }

            if (configChanges.containsKey(activity))
                configChanges.remove(activity);
        }
    }

    void onActivityDestroyed(Activity activity) { }
}
