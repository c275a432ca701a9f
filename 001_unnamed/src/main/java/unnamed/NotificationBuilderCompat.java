/*
 * Builds an Android Notification.Builder from an existing Notification plus many explicit
 * settings, then exposes it for adding actions and building the final Notification. Fields of n
 * supply the time, icon, ticker text, sound, vibration, lights, defaults, delete intent and
 * flag-derived options; the remaining parameters set everything else. addAction hands the held
 * builder to NotificationActionHelper and build calls the builder's build, so actions must be
 * added before build for them to appear.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationBuilderCompat {

    public static class BuilderImpl
            implements NotificationBuilderExtender, NotificationBuilderProvider {

        /**
         * Created once in the constructor and shared by addAction, getBuilder and build; code
         * holding the result of getBuilder changes this same builder.
         */
        private Notification.Builder builder;

        /**
         * Boolean options come from masking n.flags: flags with FLAG_AUTO_CANCEL set give
         * setAutoCancel(true), and FLAG_HIGH_PRIORITY decides whether the full-screen intent is
         * marked high priority.
         */
        BuilderImpl(Context context, Notification n, CharSequence contentTitle, CharSequence contentText,
                    CharSequence contentInfo, RemoteViews tickerView, int number,
                    PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
                    int progressMax, int progress, boolean progressIndeterminate, boolean showWhen,
                    boolean useChronometer, int priority, CharSequence subText, boolean localOnly,
                    String category, ArrayList<String> people, Bundle extras, int color, int visibility,
                    Notification publicVersion, String groupKey, boolean groupSummary,
                    String sortKey, CharSequence[] remoteInputHistory, RemoteViews contentView,
                    RemoteViews bigContentView, RemoteViews headsUpContentView, String channelId,
                    int badgeIcon, String shortcutId, long timeoutAfter, boolean colorized,
                    boolean colorizedSet, int groupAlertBehavior) {

            // The Notification.Builder(Context, String) constructor and setters such as
            // setChannelId, setBadgeIconType, setTimeoutAfter and setGroupAlertBehavior exist only
            // from API level 26, so this code needs that level or higher.
            builder = new Notification.Builder(context, channelId)
                    .setWhen(n.when)
                    .setShowWhen(showWhen)
                    .setSmallIcon(n.icon, n.iconLevel)
                    .setContent(n.contentView)
                    .setTicker(n.tickerText, tickerView)
                    .setSound(n.sound, n.audioStreamType)
                    .setVibrate(n.vibrate)
                    .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                    .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(n.defaults)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSubText(subText)
                    .setContentInfo(contentInfo)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(n.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(largeIcon)
                    .setNumber(number)
                    .setUsesChronometer(useChronometer)
                    .setPriority(priority)
                    .setProgress(progressMax, progress, progressIndeterminate)
                    .setLocalOnly(localOnly)
                    .setExtras(extras)
                    .setGroup(groupKey)
                    .setGroupSummary(groupSummary)
                    .setSortKey(sortKey)
                    .setCategory(category)
                    .setColor(color)
                    .setVisibility(visibility)
                    .setPublicVersion(publicVersion)
                    .setRemoteInputHistory(remoteInputHistory)
                    .setChannelId(channelId)
                    .setBadgeIconType(badgeIcon)
                    .setShortcutId(shortcutId)
                    .setTimeoutAfter(timeoutAfter)
                    .setGroupAlertBehavior(groupAlertBehavior);

            // setColorized is called only when colorizedSet is true, so without that flag the
            // builder keeps its own default whatever colorized holds.
            if (colorizedSet) {
                builder.setColorized(colorized);
            }
            // Runs after setContent(n.contentView), so a non-null contentView takes the place of
            // the view taken from n, while null keeps n's view.
            if (contentView != null) {
                builder.setCustomContentView(contentView);
            }
            if (bigContentView != null) {
                builder.setCustomBigContentView(bigContentView);
            }
            if (headsUpContentView != null) {
                builder.setCustomHeadsUpContentView(headsUpContentView);
            }

            // people must not be null; each entry is added in list order.
            for (String person : people) {
                builder.addPerson(person);
            }
        }

        @Override
        public void addAction(NotificationBase.Action action) {
            // Actions go onto the same builder, so they appear in notifications built afterwards.
            NotificationActionHelper.addAction(builder, action);
        }

        @Override
        public Notification.Builder getBuilder() {
            return builder;
        }

        @Override
        public Notification build() {
            // Each call builds a new Notification from the builder's current settings.
            return builder.build();
        }
    }
}
