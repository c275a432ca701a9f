/*
 * Checks the alarms the app schedules once its main screen is paused, and what happens when they
 * fire. Each test registers and signs in a fresh account and opens the main screen through
 * RobolectricHost. It then pauses that screen and finds the scheduled alarm by the "alarmAction"
 * extra of its saved intent. Finally it sends the alarm's PendingIntent and runs the host so the
 * work that starts can finish before notifications are counted.
 */
package ir.talbetro.boom.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.gson.Gson;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.CachedNotificationModel;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import ir.talbetro.boom.ui.activity.MainActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import unnamed.LastDrawsCache;

/** The reminders set while the app is in the background, and the invite notifications they re-post. */
@RunWith(RobolectricTestRunner.class)
public class CallBackAlarmReceiverTest {
    private RobolectricHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // The modulo keeps the suffix within 0 to 9,999,999 even when nanoTime is negative; a
        // remainder of 1234567 gives 09181234567, so each run gets its own account.
        TestAccounts.signIn(TestAccounts.register("0918" + (System.nanoTime() % 10_000_000L + 10_000_000L) % 10_000_000L));
        main = host.launchUntil(MainActivity.class);
    }

    /** The user leaves the app: the main screen pauses, as on the home button. */
    private void leaveApp() {
        // Only onPause is called, synchronously on the main thread; the activity is neither
        // stopped nor finished, so the host's current() still returns it.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> InstrumentationRegistry.getInstrumentation().callActivityOnPause(main));
        // Lets the work the pause posted to the main looper run, after which the reminder alarm is
        // expected to be scheduled.
        host.run(200);
    }

    /** The scheduled alarm whose intent carries the given "alarmAction", or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(String alarmAction) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Calling equals on the parameter avoids a NullPointerException for alarms whose
            // intent lacks the extra; the first match wins.
            if (alarmAction.equals(intent.getStringExtra("alarmAction"))) {
                return alarm;
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theDailyReminderIsSetInTheBackgroundAndNotifiesWhenItFires() throws Exception {
        // While the main screen is resumed, no alarm may carry the daily reminder's action.
        assertEquals("alarms are cancelled while the app shows", null, alarm("alarmAction"));
        leaveApp();
        ShadowAlarmManager.ScheduledAlarm reminder = alarm("alarmAction");
        assertNotNull("no daily reminder after leaving the app", reminder);
        assertTrue(reminder.getTriggerAtMs() > System.currentTimeMillis());

        // Sending the PendingIntent delivers its saved intent; the host's run then starts what was
        // recorded and lets the notification be posted.
        reminder.operation.send();
        host.run(300);

        assertEquals(1, notifications().size());
    }

    @Test
    public void anUnansweredInviteIsPostedAgainAndDismissingItForgetsIt() throws Exception {
        // An invite sent an hour ago arrives: it is too old for the dialog, so it becomes a notification.
        LoginResponse friend = TestAccounts.register("0917" + (System.nanoTime() % 10_000_000L + 10_000_000L) % 10_000_000L);
        // startService is only recorded here; the polling loop below runs the host, which then
        // starts MyFirebaseMessagingService with these extras. The sent time lies 3,600,000 ms
        // (one hour) back.
        main.startService(new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("action", "action_invite_to_play")
                .putExtra("receiverId", String.valueOf(unnamed.AppSession.getInstance().getProfile().getId()))
                .putExtra("senderId", String.valueOf(friend.user.getId()))
                .putExtra("senderName", "Sara")
                .putExtra("categoryId", "1")
                .putExtra("google.sent_time", String.valueOf(System.currentTimeMillis() - 3_600_000L)));
        long end = System.currentTimeMillis() + 10_000;
        // Polls in 200 ms steps until a notification appears or ten seconds pass; the assertion
        // that follows reports a miss.
        while (notifications().isEmpty() && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertEquals("the old invite did not become a notification", 1, notifications().size());
        List<CachedNotificationModel> cached = LastDrawsCache.getInstance().getCachedNotifications(main);
        assertEquals(1, cached.size());

        // Ten minutes on, the check re-posts it.
        cached.get(0).setFireTime(System.currentTimeMillis() - 600_000L);
        // The fire time is moved 600,000 ms (ten minutes) back and saved, so the check this alarm
        // triggers finds the invite due.
        LastDrawsCache.getInstance().saveCachedNotifications(main, cached);
        leaveApp();
        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // All notifications were cancelled just before, so the count below sees only what this
        // alarm re-posts.
        alarm("checkNotification").operation.send();
        end = System.currentTimeMillis() + 10_000;
        while (notifications().isEmpty() && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertEquals("the unanswered invite was not posted again", 1, notifications().size());

        // The user swipes it away.
        notifications().get(0).deleteIntent.send();
        // The delete intent is what a swipe sends; 300 ms lets its handling remove the invite from
        // the cached list.
        host.run(300);
        assertTrue(LastDrawsCache.getInstance().getCachedNotifications(main).isEmpty());
    }
}
