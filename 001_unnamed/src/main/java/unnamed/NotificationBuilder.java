/*
 * Builds and posts status-bar notifications through three entry points: notifyWithStyleAndColor
 * (also reached through notifyWithStyle), notifyWithTimestamp and notifyFromModel. Each one builds
 * a launch Intent with extras and wraps it in a content PendingIntent. It also creates a delete
 * PendingIntent that broadcasts the notification id when the user dismisses it. On Jelly Bean and
 * above, a platform builder from createNotificationBuilder is styled by number and posted through
 * notifyAndAlert, which then plays the app's own sound and vibration. Older devices get a compat
 * notification from postLegacyNotification. cancelNotification removes a posted notification and
 * can also drop it from the cached notification list.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.CachedNotificationModel;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.ui.activity.DialogActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.SplashActivity;
import ir.talbetro.boom.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationBuilder {

    private static NotificationBuilder instance;

    /**
     * Created lazily without synchronization. The class has no instance state, so every caller
     * gets the same behaviour.
     */
    public static NotificationBuilder getInstance() {

        if (instance == null) {

            instance = new NotificationBuilder();
        }

        return instance;
    }

    /**
     * Cancels by a fixed id and leaves the cache untouched. The id must equal the one the
     * notification was posted with.
     */
    public static void cancelPrimaryNotification(Context context) {

        NotificationBuilder.getInstance().cancelNotification(context, 1394, false);
    }

    public static void cancelSecondaryNotification(Context context) {

        NotificationBuilder.getInstance().cancelNotification(context, 1395, false);
    }

    /**
     * Passes colorId 0, which every style builder treats as "use purple_dark".
     */
    public void notifyWithStyle(Context context, int style, String action, int emailId, String title, String description, String extra, Notification.InboxStyle inboxStyle, Bitmap logo, int oreoId, int notificationId) {

        notifyWithStyleAndColor(context, style, action, emailId, title, description, extra, inboxStyle, logo, oreoId, notificationId, 0);
    }

    public void notifyWithStyleAndColor(Context context, int style, String action, int emailId, String title, String description, String extra, Notification.InboxStyle inboxStyle, Bitmap logo, int oreoId, int notificationId, int colorId) {

        // Either coin alarm action opens the splash screen. Every other action, including an empty
        // one, opens the main screen.
        Intent intent = null;

        if (!TextUtils.isEmpty(action)) {

            if (action.equals("alarmActionFreeCoin") || action.equals("alarmActionCoinPrize")) {

                intent = new Intent(context, SplashActivity.class);


            } else {

                intent = new Intent(context, MainActivity.class);
            }


        } else {

            intent = new Intent(context, MainActivity.class);
        }

        // An empty action is replaced by showChats, so the launched activity always receives a
        // non-empty action.
        if (!TextUtils.isEmpty(action)) {

            intent.setAction(action);

        } else {

            intent.setAction("showChats");
        }

        // Zero and empty values are treated as absent and are left out of the extras, so the
        // receiver sees a missing key rather than 0 or "".
        if (emailId != 0) {

            intent.putExtra("userId", emailId);
        }

        if (!TextUtils.isEmpty(extra)) {

            intent.putExtra("extra", extra);
        }

        if (oreoId != 0) {

            intent.putExtra("notificationId", oreoId);
        }

        // Only a positive id is forwarded, whereas oreoId is forwarded for any non-zero value,
        // including negatives.
        if (notificationId > 0) {

            intent.putExtra("oneSignalNotifId", notificationId);
        }

        PendingIntent intentPending;

        PendingIntent deleteIntent;

        // The random request code from 0 to 99999 keeps this PendingIntent apart from those of
        // earlier notifications still showing. Without it, FLAG_UPDATE_CURRENT would overwrite
        // their extras. Two posts can still draw the same number.
        int rand = new Random().nextInt(100000);

        intentPending = PendingIntent.getActivity(context, rand, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The delete PendingIntent uses oreoId as its request code and no flags, so an existing
        // match is reused unchanged. Its extra carries the same oreoId, so a reused one still
        // reports the right id.
        Intent dismissIntent = new Intent("ir.talbetro.boom.notificationDeleted");
        dismissIntent.putExtra("notificationId", oreoId);

        deleteIntent = PendingIntent.getBroadcast(context, oreoId, dismissIntent, 0);


        // Below Jelly Bean the style and inboxStyle arguments are ignored and a plain compat
        // notification is posted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification.Builder builder;

            // Stays as this blank Notification when style is not 1, 2 or 3, and the blank one is
            // what gets posted.
            Notification notification = new Notification();

            builder = createNotificationBuilder(context);

            builder.setContentIntent(intentPending);
            builder.setDeleteIntent(deleteIntent);
            // The LED blinks on for 500 ms and off for 500 ms in the ledLight colour.
            builder.setLights(context.getResources().getColor(R.color.ledLight), 500, 500);

            switch (style) {
                case 1:

                    notification = buildSimpleNotification(context, builder, logo, title, description, colorId);

                    break;

                case 2:

                    notification = buildStandardNotification(context, builder, logo, title, description, colorId);

                    break;

                case 3:


                    notification = buildInboxNotification(context, builder, inboxStyle, logo, title, description, colorId);

                    break;

                default:
                    break;
            }

            postBuiltNotification(context, notification, oreoId);

        } else {

            postNotification(context, intentPending, deleteIntent, title, description, oreoId);
        }
    }

    /**
     * Unlike notifyWithStyleAndColor, this method uses uniqieOreoId as the content request code
     * and always uses the default colour. It adds catId, message id, other user and receive-time
     * extras. disableAudio suppresses sound and vibration on both the modern and the legacy path.
     */
    public void notifyWithTimestamp(Context context, int notifyStyle, String action, int emailId, String title, String description, int catId, String messageId, String otherUserEmail, long timeStamp, Notification.InboxStyle inboxStyle, Bitmap logo, int uniqieOreoId, boolean disableAudio) {

        Notification.Builder builder;

        Intent intent = null;

        if (!TextUtils.isEmpty(action)) {

            if (action.equals("alarmActionFreeCoin") || action.equals("alarmActionCoinPrize")) {

                intent = new Intent(context, SplashActivity.class);


            } else {

                intent = new Intent(context, MainActivity.class);
            }


        } else {

            intent = new Intent(context, MainActivity.class);
        }

        if (!TextUtils.isEmpty(action)) {

            intent.setAction(action);

        } else {

            intent.setAction("showChats");
        }

        if (emailId != 0) {

            intent.putExtra("userId", emailId);
        }

        if (catId != 0) {

            intent.putExtra("catId", catId);
        }

        if (uniqieOreoId != 0) {

            intent.putExtra("notificationId", uniqieOreoId);
        }

        if (!TextUtils.isEmpty(messageId)) {

            intent.putExtra("oneSignalId", messageId);
        }

        if (!TextUtils.isEmpty(otherUserEmail)) {

            intent.putExtra("otherUserEmail", otherUserEmail);
        }

        // Only a positive timestamp is attached; 0 or negative leaves receivedTime absent.
        if (timeStamp > 0) {

            intent.putExtra("receivedTime", timeStamp);
        }

        // The request code is the notification id, and FLAG_UPDATE_CURRENT replaces the extras
        // of an existing PendingIntent with the same id and an equal intent.
        PendingIntent intentPending = PendingIntent.getActivity(context, uniqieOreoId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dismissIntent = new Intent("ir.talbetro.boom.notificationDeleted");
        dismissIntent.putExtra("notificationId", uniqieOreoId);

        // Same request code as the content intent, but a different type (broadcast vs activity),
        // so the two PendingIntents do not replace each other.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, uniqieOreoId, dismissIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification notification = new Notification();

            builder = createNotificationBuilder(context);

            builder.setContentIntent(intentPending);
            builder.setDeleteIntent(deleteIntent);
            builder.setLights(context.getResources().getColor(R.color.ledLight), 500, 500);

            // Colour 0 is passed to every style, so all three use purple_dark.
            switch (notifyStyle) {
                case 1:

                    notification = buildSimpleNotification(context, builder, logo, title, description, 0);

                    break;

                case 2:

                    notification = buildStandardNotification(context, builder, logo, title, description, 0);

                    break;

                case 3:

                    notification = buildInboxNotification(context, builder, inboxStyle, logo, title, description, 0);

                    break;

                default:
                    break;
            }

            notifyAndAlert(context, notification, uniqieOreoId, disableAudio);

        } else {

            postLegacyNotification(context, intentPending, deleteIntent, title, description, uniqieOreoId, disableAudio);
        }
    }

    /**
     * Content type 4 gives a big-picture notification, with bigPicture in the expanded view and
     * largeBitmap as the icon. Any other type gives a big-text notification. The target screen
     * comes from createIntent, which checks openViewDetail, then openDialog, then action.
     */
    public void notifyFromModel(Context context, int contentType, String title, String description,
                                String action, int emailId, String fragmentName, String link,
                                Bitmap largeBitmap, Bitmap bigPicture, int oreoId, int oneSignalId, boolean openViewDetail, boolean openDialog,
                                NotificationModel notificationModel) {

        Intent intent = createIntent(context, title, action, link, fragmentName, emailId, openViewDetail, openDialog, notificationModel);

        if (oreoId != 0) {

            intent.putExtra("notificationId", oreoId);
        }

        if (oneSignalId > 0) {

            intent.putExtra("oneSignalNotifId", oneSignalId);
        }

        PendingIntent intentPending;

        PendingIntent deleteIntent;

        int rand = new Random().nextInt(100000);

        // A random request code is used here as in notifyWithStyleAndColor, for the same reason.
        intentPending = PendingIntent.getActivity(context, rand, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dismissIntent = new Intent("ir.talbetro.boom.notificationDeleted");
        dismissIntent.putExtra("notificationId", oreoId);

        deleteIntent = PendingIntent.getBroadcast(context, oreoId, dismissIntent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification.Builder builder;

            Notification notification;

            builder = createNotificationBuilder(context);

            builder.setContentIntent(intentPending);
            builder.setDeleteIntent(deleteIntent);
            builder.setLights(context.getResources().getColor(R.color.ledLight), 500, 500);

            switch (contentType) {
                case 4:
                    notification = buildBigPictureNotification(context, builder, largeBitmap, bigPicture, title, description, 0);
                    break;
                default:
                    notification = buildStandardNotification(context, builder, largeBitmap, title, description, 0);
                    break;
            }


            postBuiltNotification(context, notification, oreoId);

        } else {

            postNotification(context, intentPending, deleteIntent, title, description, oreoId);
        }
    }


    /**
     * Legacy path with sound and vibration left on.
     */
    private void postNotification(Context context, PendingIntent intentPending, PendingIntent deleteIntent, String title, String text, int uniqieOreoId) {

        postLegacyNotification(context, intentPending, deleteIntent, title, text, uniqieOreoId, false);
    }

    private void postLegacyNotification(Context context, PendingIntent intentPending, PendingIntent deleteIntent, String title, String text, int uniqieOreoId, boolean disableAudio) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Built with the support-library compat builder. Later assignments set fields on the
        // finished Notification directly.
        Notification notification = new android.support.v4.app.NotificationCompat.Builder(context)
                .setContentIntent(intentPending)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title + "\n" + text)
                .setAutoCancel(true)
                .setContentTitle(title).setContentText(text).build();

        notification.tickerText = title;
        notification.deleteIntent = deleteIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // This second assignment overwrites the one two lines above, so the ticker shows title and
        // text joined by a newline.
        notification.tickerText = title + "\n" + text;
        notification.ledARGB = context.getResources().getColor(R.color.ledLight);


        notification.ledOnMS = 500;
        notification.ledOffMS = 500;

        // When audio is allowed, the default sound and vibration flags are added to the
        // notification itself. The Jelly Bean path uses playAlert instead.
        if (!disableAudio) {

            notification.vibrate = new long[]{500};
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // Posting with an id already showing replaces that notification.
        manager.notify(uniqieOreoId, notification);
    }

    /**
     * From Android O a channel is required. It is created only when missing, with default
     * importance, and every notification uses that single channel id. Because an existing channel
     * is never recreated, later edits to its importance or light colour here do not reach devices
     * that already have it.
     */
    private Notification.Builder createNotificationBuilder(Context context) {

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager.getNotificationChannel("ir.talbetro.boom_channel") == null) {

                NotificationChannel channel = new NotificationChannel("ir.talbetro.boom_channel", "ir.talbetro.boom_channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("ir.talbetro.boom_channelDescription");
                channel.setLightColor(ContextCompat.getColor(context, R.color.ledLight));
                notificationManager.createNotificationChannel(channel);
            }

            builder = new Notification.Builder(context, "ir.talbetro.boom_channel");

        } else {

            builder = new Notification.Builder(context);
        }

        return builder;
    }

    /**
     * The system notification is cancelled first, so a cache failure, which is caught and logged,
     * cannot stop the cancel. With removeFromCache true, the cache is rewritten without every
     * entry whose id matches. Example: cached ids 3, 7, 3 with uniqueOreoId 3 saves a list holding
     * only 7. If nothing matches, the same entries are saved back.
     */
    public void cancelNotification(Context context, int uniqueOreoId, boolean removeFromCache) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(uniqueOreoId);

        if (removeFromCache) {

            try {

                List<CachedNotificationModel> list = LastDrawsCache.getInstance().getCachedNotifications(context);

                if (list != null && list.size() > 0) {

                    List<CachedNotificationModel> all = LastDrawsCache.getInstance().getCachedNotifications(context);

                    if (all != null && all.size() > 0) {

                        List<CachedNotificationModel> finalList = new ArrayList<>();

                        for (CachedNotificationModel model : all) {

                            if (model.getNotificationId() != uniqueOreoId) {

                                finalList.add(model);
                            }
                        }

                        LastDrawsCache.getInstance().saveCachedNotifications(context, finalList);
                    }
                }


            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }


    /**
     * Sets the collapsed title, text, icons and ticker on the builder, then wraps it in
     * BigTextStyle. The expanded view shows the whole description under the title, with
     * R.string.see as the summary line. All callers reach this only on Jelly Bean and above.
     */
    private Notification buildStandardNotification(Context context, Notification.Builder builder, Bitmap logo, String title, String description, int colorId) {

        builder.setContentTitle(title)
                .setContentText(description)
                .setTicker(title + "\n" + description)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setLargeIcon(logo);

        // On Lollipop and above, a positive colorId is read as a colour resource id. 0 or a
        // negative value picks purple_dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (colorId > 0) {

                builder.setColor(context.getResources().getColor(colorId));

            } else {

                builder.setColor(context.getResources().getColor(R.color.purple_dark));
            }
        }

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            notification = new Notification.BigTextStyle(builder).bigText(description)
                    .setBigContentTitle(title)
                    .setSummaryText(context.getString(R.string.see)).build();

        } else {

            notification = new Notification();
        }

        return notification;
    }

    /**
     * Same collapsed content as buildStandardNotification, but the expanded view shows image,
     * while logo stays the large icon.
     */
    private Notification buildBigPictureNotification(Context context, Notification.Builder builder, Bitmap logo, Bitmap image, String title, String description, int colorId) {

        builder.setContentTitle(title)
                .setContentText(description)
                .setTicker(title + "\n" + description)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setLargeIcon(logo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (colorId > 0) {

                builder.setColor(context.getResources().getColor(colorId));

            } else {

                builder.setColor(context.getResources().getColor(R.color.purple_dark));
            }
        }

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            notification = new Notification.BigPictureStyle(builder).bigPicture(image)
                    .setBigContentTitle(title)
                    .setSummaryText(context.getString(R.string.see)).build();

        } else {

            notification = new Notification();
        }

        return notification;
    }

    /**
     * The caller's InboxStyle is bound to this builder, and its title and summary are overwritten
     * here. Its lines come from the caller. style must be non-null on this path, or
     * setBigContentTitle throws.
     */
    private Notification buildInboxNotification(Context context, Notification.Builder builder, Notification.InboxStyle style, Bitmap logo, String title, String description, int colorId) {

        builder.setContentTitle(title)
                .setContentText(description)
                .setTicker(title + "\n" + description)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setLargeIcon(logo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (colorId > 0) {

                builder.setColor(context.getResources().getColor(colorId));

            } else {

                builder.setColor(context.getResources().getColor(R.color.purple_dark));
            }
        }

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            style.setBigContentTitle(title);
            style.setSummaryText(context.getString(R.string.see));
            style.setBuilder(builder);

            notification = style.build();

        } else {

            notification = new Notification();
        }

        return notification;
    }

    /**
     * No expanded style. High priority and a timestamp of now make this the compact, prominent
     * variant.
     */
    private Notification buildSimpleNotification(Context context, Notification.Builder builder, Bitmap logo, String title, String description, int colorId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            builder.setSmallIcon(R.drawable.ic_notification_small_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setTicker(title + "\n" + description)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentText(description)
                    .setLargeIcon(logo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (colorId > 0) {

                builder.setColor(context.getResources().getColor(colorId));

            } else {

                builder.setColor(context.getResources().getColor(R.color.purple_dark));
            }
        }

        // getNotification is the pre-Jelly Bean name for build; callers reach this method only on
        // Jelly Bean and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
    }


    private void postBuiltNotification(Context context, Notification notification, int oreoId) {
        notifyAndAlert(context, notification, oreoId, false);
    }

    /**
     * Sound and vibration on this path come from playAlert, not from the notification defaults.
     * They are played after the notification is posted, unless disableAudio is set.
     */
    private void notifyAndAlert(Context context, Notification notification, int oreoId, boolean disableAudio) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(oreoId, notification);
        if (!disableAudio) {

            playAlert(context);
        }
    }

    public Bitmap loadBitmap(Context context, String url) {
        return AvatarLoader.loadBitmap(context, url);
    }

    /**
     * Follows the ringer mode. In normal mode, the sound plays only if the app sound setting is
     * on, and a 500 ms vibration runs unless AppPreferences reports the user is in a game. In
     * vibrate mode, only the vibration runs, under the same game check. Silent mode and any other
     * value do nothing.
     */
    public void playAlert(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch (audioManager.getRingerMode()) {

            case AudioManager.RINGER_MODE_NORMAL:

                if (BoomApp.isSoundEnabled()) {

                    // loadSound is called with this sound resource and false; what SoundPlayer
                    // does with it is defined there.
                    SoundPlayer.getInstance().loadSound(R.raw.onesignal_default_sound, false);
                }

                if (!AppPreferences.isInGame(context)) {

                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
                break;

            case AudioManager.RINGER_MODE_VIBRATE:

                if (!AppPreferences.isInGame(context)) {

                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }

                break;
        }
    }

    public void vibrate2(Context context) {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

    }

    /**
     * Picks the target by precedence: openViewDetatil opens the detail screen with the whole
     * model, openDialog builds a dialog intent from the model's text, image and button, and
     * otherwise action decides. Both the openDialog branch and the switch need non-null input: the
     * branch reads notificationModel, and a switch on a null String throws NullPointerException.
     */
    public Intent createIntent(Context context, String title, String action, String link, String fragmentName, int emailId, boolean openViewDetatil, boolean openDialog, NotificationModel notificationModel) {

        Intent intent;

        if (openViewDetatil) {

            intent = new Intent(context, MainActivity.class);

            intent.setAction("action_detail_notification");

            intent.putExtra("notificationModel", notificationModel);

        } else if (openDialog) {

            intent = DialogActivity.createLinkIntent(context, action, title, notificationModel.getText(), notificationModel.getBigImage(), link, fragmentName, notificationModel.getButtonText(), notificationModel.categoryId);

        } else {

            switch (action) {

                case "action_admin":
                    intent = new Intent(context, MainActivity.class);
                    intent.setAction("action_admin");

                    break;

                case "openApp":

                    intent = new Intent(context, SplashActivity.class);
                    break;

                case "webViewLink":

                    intent = new Intent(context, WebViewActivity.class);

                    //completes url if doesn't have http
                    String modifiedLink = link;

                    if (!TextUtils.isEmpty(link) && !link.startsWith("http")) {

                        modifiedLink = "http://" + modifiedLink;
                    }

                    intent.putExtra("url", modifiedLink);
                    intent.putExtra("pageTitle", title);

                    break;

                case "openLink":

                    //completes url if doesn't have http
                    String newLink = link;

                    if (!TextUtils.isEmpty(link) && !link.startsWith("http")) {

                        newLink = "http://" + newLink;
                    }

                    // ACTION_VIEW hands the link to whichever app handles it.
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context
                    // such as a notification.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(newLink));

                    break;

                default:

                    intent = new Intent(context, MainActivity.class);

                    intent.setAction(action);

                    intent.putExtra("pageName", fragmentName);

                    // The null check covers only gift_message. With a null model, getFriendId
                    // throws; the catch logs it, and the intent is returned without
                    // gift_sender_id.
                    try {

                        if (notificationModel != null) {

                            if (!TextUtils.isEmpty(notificationModel.getText())) {

                                intent.putExtra("gift_message", notificationModel.getText());
                            }
                        }

                        intent.putExtra("gift_sender_id", notificationModel.getFriendId());

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // A non-zero emailId is sent under the categoryId key here, not userId as in
                    // the other notify methods.
                    if (emailId != 0) {

                        intent.putExtra("categoryId", emailId);
                    }

                    break;
            }
        }

        return intent;
    }
}
