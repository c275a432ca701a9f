/*
 * Handles alarm broadcasts according to the string in the "alarmAction" extra. Depending on that
 * string, it posts a daily or energy reminder, announces an unblock and reopens the app at its
 * splash screen, replays pending play invitations from the notification cache, or asks the server
 * to send a greeting push to friends. Each branch has its own try/catch, and an outer catch covers
 * a missing extras bundle or action, so a failing branch only logs its stack trace and never
 * crashes the receiver. The replay branch passes each invitation to InviteToPlayTask, which loads
 * the sender's avatar in the background and then posts the notification.
 */
package ir.talbetro.boom.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.CachedNotificationModel;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.BoomApiClient;
import unnamed.AppUtils;
import unnamed.LastDrawsCache;
import unnamed.NotificationBuilder;
import unnamed.NumberFormatter;
import unnamed.AppPreferences;
import unnamed.AppSession;

public class CallBackAlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String action = null;
            // getExtras() returns null when the intent carries no extras; the exception this
            // causes is logged by the outer catch.
            if (intent.getExtras().containsKey("alarmAction")) {
                action = intent.getExtras().getString("alarmAction"); //TODO what if not contain this key?
            }

            assert action != null;
            // If the extra was missing, action is still null and switching on it throws a
            // NullPointerException, which the outer catch logs, so no branch runs.
            switch (action) {

                case "alarmAction":
                    try {
                        // The daily reminder is shown only while the daily-notification preference
                        // is on; its text comes from the alarm's own "alarmMessage" extra.
                        if (AppPreferences.isDailyNotification(context)) {
                            String message = intent.getExtras().getString("alarmMessage");
                            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            NotificationBuilder.getInstance().notifyWithStyle(context, 2, intent.getAction(), 0, context.getString(R.string.boom_fa), message, null, null, bm, 1396, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "addEnergy":
                    try {
                        // Guests get no energy notification; any exception while reading the
                        // profile is logged and nothing is shown.
                        if (!AppSession.getInstance().getProfile().isGuest()) {
                            String message = intent.getExtras().getString("alarmMessage");
                            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            NotificationBuilder.getInstance().notifyWithStyle(context, 2, intent.getAction(), 0, context.getString(R.string.boom_fa), message, null, null, bm, 1405, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "userUnblocked":
                    try {
                        String message = intent.getExtras().getString("alarmMessage");
                        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        NotificationBuilder.getInstance().notifyWithStyle(context, 2, intent.getAction(), 0, context.getString(R.string.boom_fa), message, null, null, bm, 1396, 0);

                        // A receiver has no Activity context, so FLAG_ACTIVITY_NEW_TASK is needed
                        // for startActivity to open SplashActivity from the application context.
                        BoomApp.getAppContext().startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "checkNotification":
                    try {
                        // Worked cases for the checks below: an entry fired 10 minutes ago (600000
                        // ms) is under the 24-hour limit and over 3 minutes, so it is shown again
                        // and kept. One fired 1 minute ago is kept but not shown. One fired 30
                        // hours ago never reaches shouldRemove and so is not saved back.
                        List<CachedNotificationModel> modelList = LastDrawsCache.getInstance().getCachedNotifications(context);
                        List<CachedNotificationModel> shouldRemove = new ArrayList<>();
                        if (modelList != null && modelList.size() > 0) {
                            for (int i = 0; i < modelList.size(); i++) {
                                // only notifications fired within the last 24 hours are kept
                                if (System.currentTimeMillis() - modelList.get(i).getFireTime() < 86400000L) {

                                    // shown again once they are older than 3 minutes
                                    if (System.currentTimeMillis() - modelList.get(i).getFireTime() > 180000L) {

                                        String title = context.getString(R.string.invite_to_Play_title, "\"" + modelList.get(i).getUserName() + "\"");

                                        Category category = AppSession.getInstance().getCategoryById(modelList.get(i).getCategoryId());

                                        // A category missing from the session is replaced by an
                                        // empty Category, so the message can still be built with
                                        // its name field in the category slot.
                                        if (category == null) {
                                            category = new Category();
                                        }

                                        // The time since firing is made relative and passed
                                        // through NumberFormatter; the user and category names are
                                        // wrapped in double quotes.
                                        String message = BoomApp.getAppContext().getString(R.string.invite_to_Play_message_old, "\"" + modelList.get(i).getUserName() + "\"", NumberFormatter.format(AppUtils.getRelativeTimeMillis(context, modelList.get(i).getFireTime())), "\"" + category.name + "\"");
                                        // Each invitation gets its own task, so loading avatars
                                        // never blocks the receiver's thread; the notification
                                        // appears only once that task finishes.
                                        new InviteToPlayTask(title, message, modelList.get(i).getUserAvatar(), modelList.get(i).getCategoryId(), modelList.get(i).getUserId(), modelList.get(i).getNotificationId(), modelList.get(i).getOneSignalId(), modelList.get(i).getFireTime()).execute();

                                    }

                                    // Despite its name, shouldRemove collects the entries to keep:
                                    // every entry younger than 24 hours, whether or not it was
                                    // shown again.
                                    shouldRemove.add(modelList.get(i));
                                }
                            }
                        }

                        // Only the kept entries are handed back to the cache. When the cache was
                        // null or empty, an empty list is passed.
                        LastDrawsCache.getInstance().saveCachedNotifications(context, shouldRemove);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "sendSayHelloPush":

                    try {
                        final boolean isGuest = AppSession.getInstance().getProfile().isGuest();

                        // All five conditions must hold before "action_say_hello" is sent: a
                        // non-guest user, an app that reports itself ready, the cache allowing
                        // another greeting, the greeting preference on, and at least one friend.
                        if (!isGuest)
                            if (BoomApp.isReady())
                                if (LastDrawsCache.getInstance().canSayHello(context))
                                    if (AppPreferences.isSayHelloNotification(context))
                                        if (AppSession.getInstance().getProfile().getFriendCount() > 0)
                                            BoomApiClient.getMainInstance().sendNotificationToFriends("action_say_hello", new Callback() {
                                                @Override
                                                public void success(Object o, Response response) {
                                                    // The first callback argument is cast to Response
                                                    // and passed to onResponseReceived, whose body is
                                                    // empty; failure has no handling either.
                                                    onResponseReceived((Response) o, response);
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                }

                                                public void onResponseReceived(Response response, Response response2) {

                                                }
                                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Carries one invitation's details from the receiver to the notification builder; every field
     * except bitmap is set in the constructor, and bitmap is filled in by the background step.
     */
    class InviteToPlayTask extends AsyncTask<Object, Void, Object> {
        private String title;
        private String message;
        private String userAvatar;
        private int categoryId;
        private int userId;
        private int notificationId;
        private String oneSignalId;
        private long fireTime;
        private Bitmap bitmap;

        private InviteToPlayTask(String title, String message, String userAvatar, int categoryId, int userId, int notificationId, String oneSignalId, long fireTime) {
            super();
            this.title = title;
            this.message = message;
            this.userAvatar = userAvatar;
            this.categoryId = categoryId;
            this.userId = userId;
            this.notificationId = notificationId;
            this.oneSignalId = oneSignalId;
            this.fireTime = fireTime;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                // Loading happens here so that onPostExecute, on the main thread, only posts the
                // notification. If loading throws, bitmap stays null and the notification is still
                // posted with a null bitmap.
                bitmap = NotificationBuilder.getInstance().loadBitmap(BoomApp.getAppContext(), userAvatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // fireTime is passed through unchanged, so the notification carries the time the
                // invitation was first fired rather than the time of this replay.
                NotificationBuilder.getInstance().notifyWithTimestamp(BoomApp.getAppContext(), 2, "action_invite_to_play", userId, title, message, categoryId, oneSignalId, "", fireTime, null, bitmap, notificationId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
