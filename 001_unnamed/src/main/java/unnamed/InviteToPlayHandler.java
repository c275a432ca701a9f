/*
 * Turns incoming play-invite push data into an event, a stored visit record, and either a dialog
 * or a system notification, and builds outgoing invite and reply payloads. handleInvitePush posts
 * a SearchFriendItem to EventBus and, for invites that do not start play at once, calls
 * showInviteNotification. That method asks the server for the current time to judge the invite's
 * age. Under 15 minutes opens DialogActivity; older invites go to InviteNotificationTask, which
 * loads the avatar off the main thread and posts a notification. Outgoing invites go through the
 * running ChatService, and other actions through ChatService or PushNotifier.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import ir.talbetro.boom.R;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.CachedNotificationModel;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.VisitProfileModel;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.ServerTime;
import ir.talbetro.boom.ui.activity.DialogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteToPlayHandler {

    /**
     * Returns without effect for null data, when AppData disables play invites, or when the
     * category id is empty. The id is parsed as an int, so a non-numeric value throws
     * NumberFormatException out of this method.
     */
    public static void handleInvitePush(PushNotificationData data) {
        if (data == null
                || AppData.getInstance().disablePlayInvite
                || TextUtils.isEmpty(data.getCategoryId()))
            return;

        SearchFriendItem item = new SearchFriendItem(
                    data.getSenderId(),
                    data.getSenderName(),
                    data.getSenderAvatar(),
                    data.getSex(),
                    Integer.parseInt(data.getCategoryId()),
                    data.getSenderGcmId(),
                    data.getSenderUserName(),
                    data.isStartPlaying()
            );

        // Subscribers receive the item whether or not a notification follows.
        EventBus.getDefault().post(item);

        // Invites flagged start-playing stop at the event; only the others are stored and shown.
        if (!data.isStartPlaying())
            showInviteNotification(data);
    }

    /**
     * The server-time request runs asynchronously, so the broadcast and delivery receipt at the
     * end go out before the choice between dialog and notification is made. The whole body is
     * inside one try, so a failure before the request, such as while saving the visit record, also
     * skips the broadcast and receipt.
     */
    private static void showInviteNotification(final PushNotificationData data) {
        final int categoryId = Integer.parseInt(data.getCategoryId());
        try {
            VisitProfileModel visitProfileModel =
                    VisitProfileModel.createInviteToPlayNotificationModel(
                            data.getSenderId(),
                            data.getSenderName(),
                            data.getSenderAvatar(),
                            System.currentTimeMillis(),
                            data.getAge(),
                            data.getSex(),
                            0,
                            categoryId,
                            2);

            // Stored before anything is shown, so the visit list holds the invite even when the
            // user is in a game.
            AppSession.getInstance().saveVisitProfile(visitProfileModel);

            final String title =
                    BoomApp.getAppContext().getString(R.string.invite_to_Play_title, "\"" + data.getSenderName() + "\"");
            Category category = AppSession.getInstance().getCategoryById(categoryId);

            // Fallback so getName can be called when the category is not in the session.
            if (category == null)
            	category = new Category();

            final String message =
                    BoomApp.getAppContext().getString(R.string.invite_to_Play_message_new, "\"" + data.getSenderName() + "\"", "\"" + category.getName() + "\"");
            // While in a game no server call is made, so neither dialog nor notification appears;
            // only the stored record, the broadcast and the receipt remain.
            if (!AppPreferences.isInGame(BoomApp.getAppContext())) {
                BoomApiClient.getUnixTimeInstance().getUnixTime(new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleServerTime((ServerTime) o, response);
                    }

                    public void handleServerTime(ServerTime serverTime, Response response) {
                        try {
                            // This timestamp is compared in seconds: the send time in milliseconds
                            // is divided by 1000, and the invite counts as fresh under 900
                            // seconds. For example, server time 1,000,500 and send time
                            // 1,000,000,000 ms give 500 s, so the dialog opens.
                            if ((serverTime.getTimestamp() - (data.getSendTime() / 1000)) < 60 * 15) {
                                startInviteDialog(
                                        title,
                                        message,
                                        data.getSenderName(),
                                        data.getSenderUserName(),
                                        data.getSenderLocation(),
                                        data.getAge(),
                                        data.getSex(),
                                        categoryId,
                                        data.getSenderId(),
                                        data.getSenderAvatar(),
                                        data.getSenderGcmId()
                                );
                            } else {
                                // Stale invites re-read the category and use the older-invite
                                // message with a relative time instead of the prebuilt message.
                                Category category = AppSession.getInstance().getCategoryById(categoryId);
                                if (category == null)
                                	category = new Category();

                                String message = BoomApp.getAppContext().getString(
                                        R.string.invite_to_Play_message_old,
                                        "\"" + data.getSenderName() + "\"",
                                        NumberFormatter.format(AppUtils.getRelativeTimeMillis(BoomApp.getAppContext(), data.getSendTime())),
                                        "\"" + category.getName() + "\""
                                );

                                new InviteNotificationTask(
                                        title,
                                        message,
                                        data.getSenderAvatar(),
                                        categoryId,
                                        data.getSenderName(),
                                        data.getSenderUserName(),
                                        data.getSenderId(),
                                        data.getSenderGcmId()
                                ).execute();
                            }
                        } catch (Exception e) {
                            // Any failure here, such as a null ServerTime, still opens the dialog,
                            // so the dialog is the default when the invite's age cannot be judged.
                            e.printStackTrace();
                            try {
                                startInviteDialog(
                                        title,
                                        message,
                                        data.getSenderName(),
                                        data.getSenderUserName(),
                                        data.getSenderLocation(),
                                        data.getAge(),
                                        data.getSex(),
                                        categoryId,
                                        data.getSenderId(),
                                        data.getSenderAvatar(),
                                        data.getSenderGcmId()
                                );
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // If the unix-time endpoint fails, the main API's server time is tried as
                        // a second source.
                        BoomApiClient.getMainInstance().getServerTime(new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                handleServerTime((ServerTime) o, response);
                            }

                            public void handleServerTime(ServerTime serverTime, Response response) {
                                try {
                                    // this timestamp is in milliseconds and shifted by six hours
                                    if ((serverTime.getTimestamp() - 21600000L - data.getSendTime()) < 60 * 15 * 1000) {
                                        // Worked in milliseconds: a timestamp of 22,100,000 minus
                                        // 21,600,000 minus a send time of 100,000 gives 400,000,
                                        // under the 900,000 limit, so the dialog opens.
                                        startInviteDialog(
                                                title,
                                                message,
                                                data.getSenderName(),
                                                data.getSenderUserName(),
                                                data.getSenderLocation(),
                                                data.getAge(),
                                                data.getSex(),
                                                categoryId,
                                                data.getSenderId(),
                                                data.getSenderAvatar(),
                                                data.getSenderGcmId()
                                        );
                                    } else {
                                        Category category = AppSession.getInstance().getCategoryById(categoryId);
                                        if (category == null)
                                        	category = new Category();

                                        String message = BoomApp.getAppContext().getString(
                                                R.string.invite_to_Play_message_old,
                                                "\"" + data.getSenderName() + "\"",
                                                NumberFormatter.format(AppUtils.getRelativeTimeMillis(BoomApp.getAppContext(), data.getSendTime())),
                                                "\"" + category.getName() + "\""
                                        );

                                        new InviteNotificationTask(
                                                title,
                                                message,
                                                data.getSenderAvatar(),
                                                categoryId,
                                                data.getSenderName(),
                                                data.getSenderUserName(),
                                                data.getSenderId(),
                                                data.getSenderGcmId()
                                        ).execute();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        startInviteDialog(
                                                title,
                                                message,
                                                data.getSenderName(),
                                                data.getSenderUserName(),
                                                data.getSenderLocation(),
                                                data.getAge(),
                                                data.getSex(),
                                                categoryId,
                                                data.getSenderId(),
                                                data.getSenderAvatar(),
                                                data.getSenderGcmId()
                                        );
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // With both time sources failing, the dialog opens without any age
                                // check.
                                try {
                                    startInviteDialog(
                                            title,
                                            message,
                                            data.getSenderName(),
                                            data.getSenderUserName(),
                                            data.getSenderLocation(),
                                            data.getAge(),
                                            data.getSex(),
                                            categoryId,
                                            data.getSenderId(),
                                            data.getSenderAvatar(),
                                            data.getSenderGcmId()
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                });
            }

            // The broadcasts are sent only once the app reports ready.
            if (BoomApp.isReady())
                broadcastNotificationUpdates();

            // The delivery receipt goes back to the sender with the action "playInviteDelivery",
            // whatever the dialog or notification outcome.
            PushNotificationHandler.sendDelivery(data.getSenderId(), data.getSenderGcmId(), data.getSenderUserName(), "playInviteDelivery");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the chat detail screen to refresh only while AppPreferences says it is up; the main
     * screen is always told. Both use LocalBroadcastManager, so only receivers in this process get
     * them.
     */
    private static void broadcastNotificationUpdates() {
        if (AppPreferences.isChatDetailUp(BoomApp.getAppContext())) {
            Intent intentUpdateChatDetailNotifications = new Intent();
            intentUpdateChatDetailNotifications.setAction("updateChatDetailNotif");
            LocalBroadcastManager.getInstance(BoomApp.getAppContext()).sendBroadcast(intentUpdateChatDetailNotifications);
        }

        Intent intentUpdateMainNotifications = new Intent();
        intentUpdateMainNotifications.setAction("updateMainNotif");
        LocalBroadcastManager.getInstance(BoomApp.getAppContext()).sendBroadcast(intentUpdateMainNotifications);
    }

    /**
     * Opens DialogActivity from the application context, passing BoomApp.isReady() along with the
     * sender details.
     */
    private static void startInviteDialog(String title, String message, String senderName, String senderUserName, String senderLocation, int age, int sex, int categoryId, int senderId, String senderAvatar, String senderGcmId) {
        Intent dialogIntent = DialogActivity.createInviteIntent(
                BoomApp.getAppContext(),
                "action_invite_to_play",
                title,
                message,
                senderName,
                senderUserName,
                senderLocation,
                age,
                sex,
                categoryId,
                senderId,
                senderAvatar,
                senderGcmId,
                BoomApp.isReady());
        // NEW_TASK is required to start an activity from a non-Activity context. SINGLE_TOP lets a
        // DialogActivity already on top receive the new intent instead of stacking another.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BoomApp.getAppContext().startActivity(dialogIntent);
    }

    /**
     * Plain invite: the same as sendInviteWithStartPlaying with the start-playing flag false.
     */
    public static void sendInviteNotification(int profileId, String name, String oneSignalId, String myGcmId, String userName, String avatar, int age, int sex, String location, int receiverId, int categoryId) {
        sendInviteWithStartPlaying(profileId, name, oneSignalId, myGcmId, userName, avatar, age, sex, location, receiverId, categoryId, false);
    }

    /**
     * Builds the invite payload with this user as sender. oneSignalId fills the sender GCM id and
     * myGcmId the receiver GCM id. The category id travels as a string, matching how
     * handleInvitePush parses it back.
     */
    public static void sendInviteWithStartPlaying(int profileId, String name, String oneSignalId, String myGcmId, String userName, String avatar, int age, int sex, String location, int receiverId, int categoryId, boolean isStartPlaying) {

        PushNotificationData playData = new PushNotificationData();
        playData.setAction("action_invite_to_play");
        playData.setSenderId(profileId);
        playData.setSenderName(name);
        playData.setSenderUserName(userName);
        playData.setAge(age);
        playData.setSex(sex);
        playData.setSenderLocation(location);
        playData.setSenderAvatar(avatar);
        playData.setSenderGcmId(oneSignalId);
        playData.setReceiverGcmId(myGcmId);
        playData.setReceiverId(receiverId);
        playData.setCategoryId(String.valueOf(categoryId));
        playData.setStartPlaying(isStartPlaying);
        try {
            // Without a running ChatService the user sees a toast and the service is started, but
            // this call does not send or queue the invite itself.
            if (ChatService.getInstance() != null) {
                ChatService.getInstance().sendPlayInvite(playData);
            } else {
                if (BoomApp.getAppContext() != null) {
                    ToastUtil.showMessage(BoomApp.getAppContext(), BoomApp.getAppContext().getString(R.string.cant_connect_to_chat_server));
                    ChatService.start(BoomApp.getAppContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a minimal payload of action, own profile id and receiver id through
     * ChatService.sendDontWantToPlay, whatever action is given.
     */
    public static void sendActionToChat(int receiverId, String action, String message) {
        Profile profile = AppSession.getInstance().getProfile();

        PushNotificationData playData = new PushNotificationData();
        playData.action = action;
        playData.senderId = profile.getId();
        playData.receiverId = receiverId;
        ChatService.getInstance().sendDontWantToPlay(playData);
    }

    /**
     * Same payload as sendActionToChat, but sent as a push through PushNotifier together with the
     * message text.
     */
    public static void sendActionViaDelivery(int receiverId, String action, String message) {
        Profile profile = AppSession.getInstance().getProfile();

        PushNotificationData playData = new PushNotificationData();
        playData.action = action;
        playData.senderId = profile.getId();
        playData.receiverId = receiverId;
        PushNotifier.sendPush(playData, message, null);
    }

    /**
     * Posts a notification for an older invite. The avatar loads on a background thread, then the
     * notification cache and the notification itself are updated on the main thread. The
     * server-time callbacks start one task per stale invite.
     */
    static class InviteNotificationTask extends AsyncTask {
        /**
         * Captured from the application context when the task is created.
         */
        private Context context = BoomApp.getAppContext();

        private String title;
        private String message;
        private String avatarUrl;
        private int categoryId;
        private int userId;
        /**
         * Holds the sender's display name, while userHandle holds the user name, matching the
         * argument order the callers use.
         */
        private String userName;
        private String userHandle;
        private Bitmap avatarBitmap;
        private String oneSignalId;

        private InviteNotificationTask(String title, String message, String avatarUrl, int categoryId, String userName, String userHandle, int userId, String oneSignalId) {
            this.title = title;
            this.message = message;
            this.avatarUrl = avatarUrl;
            this.categoryId = categoryId;
            this.userId = userId;
            this.userName = userName;
            this.userHandle = userHandle;
            this.oneSignalId = oneSignalId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Runs off the main thread because loading may block. On failure avatarBitmap
                // stays null, and null is passed on to the notification.
                avatarBitmap = NotificationBuilder.getInstance().loadBitmap(BoomApp.getAppContext(), avatarUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // A random id from 0 to 999,999. It is also saved in the cache, so a later invite
                // from the same sender can cancel this notification.
                int notificationId = new Random().nextInt(1000000);
                List<CachedNotificationModel> cachedNotifications = LastDrawsCache.getInstance().getCachedNotifications(context);
                List<CachedNotificationModel> resultNotifications = new ArrayList<>();
                // drop earlier notifications from the same user
                for (CachedNotificationModel cachedNotificationModel :cachedNotifications) {
                    // Every cached entry from this sender is cancelled and left out, so after the
                    // save this sender has exactly one cached entry, the new one.
                    if (cachedNotificationModel.getUserId() == userId) {
                        NotificationBuilder.getInstance().cancelNotification(context, cachedNotificationModel.getNotificationId(), false);
                    } else {
                        resultNotifications.add(cachedNotificationModel);
                    }
                }

                CachedNotificationModel cachedNotificationModel = new CachedNotificationModel();
                cachedNotificationModel.setCategoryId(categoryId);
                cachedNotificationModel.setFireTime(System.currentTimeMillis());
                cachedNotificationModel.setNotificationId(notificationId);
                cachedNotificationModel.setUserName(userName);
                cachedNotificationModel.setUserId(userId);
                cachedNotificationModel.setUserAvatar(avatarUrl);
                cachedNotificationModel.setOneSignalId(oneSignalId);

                resultNotifications.add(cachedNotificationModel);

                // The cache is saved before notifying, so it already lists the new id even if
                // posting the notification throws.
                LastDrawsCache.getInstance().saveCachedNotifications(context, resultNotifications);
                NotificationBuilder.getInstance().notifyWithTimestamp(context, 2, "action_invite_to_play", userId, title, message, categoryId, oneSignalId, userHandle, System.currentTimeMillis(), null, avatarBitmap, notificationId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
