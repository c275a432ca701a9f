/*
 * Builds a platform notification from a template Notification plus many separate values, but
 * defers some setup until build time. NotificationBuilderBase copies the extras into its own
 * Bundle and keeps the three custom RemoteViews. In build() it sets those extras on the builder,
 * builds, writes the views onto the Notification's fields, and then applies the group alert
 * silencing. Actions go through NotificationActionAdder.addAction. Because the extras are applied
 * only in build(), any extras set earlier through getBuilder are replaced.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationCompatBuilder {
   /**
    * Extras and the three custom views are held here and applied only when build() runs.
    */
   public static class NotificationBuilderBase implements NotificationBuilderExtender, NotificationBuilderProvider {
	  private Notification.Builder builder;
	  private Bundle extras;
	  private int groupAlertBehavior;
	  private RemoteViews contentView;
	  private RemoteViews bigContentView;
	  private RemoteViews headsUpContentView;
	   public NotificationBuilderBase(Context context, Notification n, CharSequence contentTitle, 
				CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, 
					int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority, 
							CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras, int color, int visibility, Notification publicVersion, String groupKey, boolean groupSummary, 
								String sortKey, RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView, int groupAlertBehavior) {
		// The template n supplies time, icon, ticker text, sound, vibration, lights, defaults and
		// delete intent; its flag bits 2, 8, 16 and 128 drive ongoing, only-alert-once,
		// auto-cancel and the full-screen high-priority argument. Extras and custom views are
		// deliberately left off this chain.
		this.builder = new Notification.Builder(context)
				.setWhen(n.when)
					.setShowWhen(showWhen)
						.setSmallIcon(n.icon, n.iconLevel)
							.setContent(n.contentView)
								.setTicker(n.tickerText, tickerView)
									.setSound(n.sound, n.audioStreamType)
										.setVibrate(n.vibrate)
											.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
												.setOngoing((n.flags & 2) != 0)
													.setOnlyAlertOnce((n.flags & 8) != 0)
														.setAutoCancel((n.flags & 16) != 0)
															.setDefaults(n.defaults)
																.setContentTitle(contentTitle)
																	.setContentText(contentText)
																		.setSubText(subText)
																			.setContentInfo(contentInfo)
																				.setContentIntent(contentIntent)
																					.setDeleteIntent(n.deleteIntent)
																						.setFullScreenIntent(fullScreenIntent, (n.flags & 128) != 0)
																							.setLargeIcon(largeIcon)
																								.setNumber(number)
																									.setUsesChronometer(useChronometer)
																										.setPriority(priority)
																											.setProgress(progressMax, progress, progressIndeterminate)
																												.setLocalOnly(localOnly)
																													.setGroup(groupKey)
																														.setGroupSummary(groupSummary)
																															.setSortKey(sortKey)
																																.setCategory(category)
																																	.setColor(color)
																																		.setVisibility(visibility)
																																			.setPublicVersion(publicVersion);

		// The builder keeps its own Bundle with the caller's top-level mappings copied in by
		// putAll, so later puts into the caller's bundle do not reach the notification; null
		// extras give an empty bundle.
		this.extras = new Bundle();
		if (extras != null) {
		   this.extras.putAll(extras);
		}
		// A null people list throws a NullPointerException here; each entry is added in list
		// order.
		for (String person : people) {
		   this.builder.addPerson(person);
		}
		this.contentView = contentView;
		this.bigContentView = bigContentView;
		this.headsUpContentView = headsUpContentView;
		this.groupAlertBehavior = groupAlertBehavior;
	  }     
	  @Override public void addAction(NotificationData.NotificationAction action) {
		// Forwards to NotificationActionAdder.addAction with the wrapped builder, so actions added
		// before build() appear in the result.
		NotificationActionAdder.addAction(this.builder, action);
	  }
	  /**
	   * Exposes the live builder; changes made through it reach the result, except extras, which
	   * build() overwrites.
	   */
	  @Override public Notification.Builder getBuilder() {
		return this.builder;
	  }
	  @Override public Notification build() {
		// Extras are set just before building, which replaces any extras set earlier through
		// getBuilder.
		this.builder.setExtras(this.extras);
		Notification notif = this.builder.build();
		// Non-null views are assigned straight onto the built notification's fields after the
		// builder has finished, rather than passed to the builder.
		if (this.contentView != null) {
		   notif.contentView = this.contentView;
		}
		if (this.bigContentView != null) {
		   notif.bigContentView = this.bigContentView;
		}
		if (this.headsUpContentView != null) {
		   notif.headsUpContentView = this.headsUpContentView;
		}
		// A value of 0 leaves the result alone; 2 silences grouped notifications with the 0x200
		// flag bit set, and 1 silences those with it clear.
		if (this.groupAlertBehavior != 0) {
		   if (notif.getGroup() != null && (notif.flags & 0X200) != 0 && this.groupAlertBehavior == 2) this.clearSoundAndVibration(notif);
		   if (notif.getGroup() != null && (notif.flags & 0X200) == 0 && this.groupAlertBehavior == 1) this.clearSoundAndVibration(notif);
		}
		return notif;
	  }
	  /**
	   * Nulls sound and vibrate and clears bits 1 and 2 of defaults on the finished notification,
	   * in place.
	   */
	  private void clearSoundAndVibration(Notification notif) {
		notif.sound = null;
		notif.vibrate = null;
		notif.defaults &= ~1;
		notif.defaults &= ~2;
	  }
   }
}
