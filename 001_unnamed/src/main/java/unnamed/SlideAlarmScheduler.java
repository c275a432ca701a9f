/*
 * Builds one broadcast PendingIntent per alarm kind, told apart by request code, and hands it to
 * AlarmManager; cancelling works because each helper rebuilds an equal PendingIntent, so callers
 * need not keep the ones they scheduled.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ir.talbetro.boom.R;
import ir.talbetro.boom.alarm.CallBackAlarmReceiver;
import ir.talbetro.boom.model.db.Profile;

/**
 * Sets and cancels the AlarmManager alarms that CallBackAlarmReceiver handles while the app is in
 * the background: the free-coin reminder, the re-posting of unanswered play invites and the
 * periodic "say hello" push to friends.
 */
public class SlideAlarmScheduler {

    private static final int FREE_COIN_REQUEST = 1396;
    private static final int CHECK_NOTIFICATION_REQUEST = 1397;
    private static final int SAY_HELLO_REQUEST = 1398;

    /** the receiver re-posts invites once they are older than three minutes */
    private static final long CHECK_NOTIFICATION_DELAY = 3 * 60 * 1000L;
    /** the say-hello window LastDrawsCache.canSayHello keeps */
    private static final long SAY_HELLO_INTERVAL = 3 * 60 * 60 * 1000L;

    private final Context context;
    private final AlarmManager alarmManager;

    public SlideAlarmScheduler(Context context) {
        // The application context is kept, so the scheduler references no activity.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The receiver switches on the "alarmAction" extra; the intent's action is the one the
     * notification it posts carries.
     */
    private PendingIntent pendingIntent(int requestCode, String action, String alarmAction, String message) {
        Intent intent = new Intent(context, CallBackAlarmReceiver.class);
        intent.setAction(action);
        intent.putExtra("alarmAction", alarmAction);
        intent.putExtra("alarmMessage", message);
        // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching PendingIntent, so the
        // receiver reads the latest message; FLAG_IMMUTABLE keeps the intent from being filled in
        // by whoever fires it.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent freeCoinIntent() {
        return pendingIntent(FREE_COIN_REQUEST, "alarmActionFreeCoin", "alarmAction",
                context.getString(R.string.get_free_coin_daily));
    }

    private PendingIntent checkNotificationIntent() {
        return pendingIntent(CHECK_NOTIFICATION_REQUEST, "checkNotification", "checkNotification", null);
    }

    /**
     * The free-coin reminder goes off when the daily prize is free again, or in a day when no
     * prize time is known; unanswered invites are checked three minutes on.
     */
    public void scheduleAll() {
        long now = System.currentTimeMillis();
        Profile profile = AppSession.getInstance().getProfile();
        // The prize time is read as an absolute clock time: a future value is used as is, while a
        // null profile or a time at or before now falls back to now plus 86,400,000 ms.
        long freeCoinTime = profile != null && profile.getDailyPrizeTimeLeft() > now
                ? profile.getDailyPrizeTimeLeft() : now + AlarmManager.INTERVAL_DAY;
        // Setting an alarm for an equal PendingIntent replaces the earlier one, so calling
        // scheduleAll again moves the alarms instead of adding more.
        alarmManager.set(AlarmManager.RTC_WAKEUP, freeCoinTime, freeCoinIntent());
        // Fires 180,000 ms from now.
        alarmManager.set(AlarmManager.RTC_WAKEUP, now + CHECK_NOTIFICATION_DELAY, checkNotificationIntent());
    }

    /**
     * The say-hello alarm is not cancelled here; it uses a request code neither helper builds.
     */
    public void cancelAll() {
        alarmManager.cancel(freeCoinIntent());
        alarmManager.cancel(checkNotificationIntent());
    }

    public void cancelFreeCoinAlarm() {
        alarmManager.cancel(freeCoinIntent());
    }

    public void scheduleSayHelloPush() {
        // First fires one interval on, then about every 10,800,000 ms; the system may shift
        // inexact repeats to batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SAY_HELLO_INTERVAL,
                SAY_HELLO_INTERVAL, pendingIntent(SAY_HELLO_REQUEST, "sendSayHelloPush", "sendSayHelloPush", null));
    }
}
