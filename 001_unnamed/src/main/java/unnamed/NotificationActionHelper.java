/*
 * Builds platform notifications from many separate values and attaches actions to them. The static
 * addAction turns one NotificationData.NotificationAction into a Notification.Action, adds its
 * remote inputs and extras, and appends it to a builder. NotificationBuilderWithActions fills a
 * Notification.Builder in its constructor from a template Notification plus explicit arguments,
 * routes actions through addAction, and in build() may strip sound and vibration from the result,
 * depending on the group alert value. Callers construct it, add any actions, and then call
 * build().
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationActionHelper {
   public static void addAction(Notification.Builder b, NotificationData.NotificationAction action) {
	Notification.Action.Builder actionBuilder = new Notification.Action.Builder(action.getIcon(), action.getTitle(), action.getActionIntent());
	// Actions without remote inputs skip this block; otherwise RemoteInputConverter turns the
	// stored inputs into platform RemoteInput objects, which are added in array order.
	if (action.getRemoteInputs() != null) {
	   RemoteInput[] remoteInputs = RemoteInputConverter.toRemoteInputs(action.getRemoteInputs());
	   for (RemoteInput remoteInput : remoteInputs) {
		actionBuilder.addRemoteInput(remoteInput);
	   }
	}
	// The action's extras are copied into a new Bundle so that the key written next does not touch
	// the action's own bundle; null extras give an empty Bundle instead.
	Bundle actionExtras = action.getExtras() != null ? new Bundle(action.getExtras()) : new Bundle();
	// The flag is recorded both as an extra under this key and through the builder's own setter,
	// so it is readable either way.
	actionExtras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
	actionBuilder.setAllowGeneratedReplies(action.getAllowGeneratedReplies());
	actionBuilder.addExtras(actionExtras);
	b.addAction(actionBuilder.build());
   }
   /**
    * Keeps the configured builder and the group alert value that build() checks afterwards.
    */
   public static class NotificationBuilderWithActions implements NotificationBuilderExtender, NotificationBuilderProvider {
	  private Notification.Builder builder;
	  private int groupAlertBehavior;
	  public NotificationBuilderWithActions(Context context, Notification n, CharSequence contentTitle, 
				CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, 
					int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority, 
							CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras, int color, int visibility, Notification publicVersion, String groupKey, boolean groupSummary, 
								String sortKey, CharSequence[] remoteInputHistory, RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView, int groupAlertBehavior) {
  // The template n supplies time, icon, ticker text, sound, vibration, lights, defaults and delete
  // intent; its flag bits 2, 8, 16 and 128 drive setOngoing, setOnlyAlertOnce, setAutoCancel and
  // the high-priority argument of setFullScreenIntent. Example: flags 18 (16 + 2) give an ongoing,
  // auto-cancel notification.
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
																													.setExtras(extras)
																														.setGroup(groupKey)
																															.setGroupSummary(groupSummary)
																																.setSortKey(sortKey)
																																	.setCategory(category)
																																		.setColor(color)
																																			.setVisibility(visibility)
																																				.setPublicVersion(publicVersion)
																																					.setRemoteInputHistory(remoteInputHistory);

		// Each custom view is set only when it is non-null, so a missing view leaves that slot as
		// the chain above left it.
		if (contentView != null) {
		   this.builder.setCustomContentView(contentView);
		}
		if (bigContentView != null) {
		   this.builder.setCustomBigContentView(bigContentView);
		}
		if (headsUpContentView != null) {
		   this.builder.setCustomHeadsUpContentView(headsUpContentView);
		}
		// A null people list throws a NullPointerException here; each entry is added as a person
		// in list order.
		for (String person : people) {
		   this.builder.addPerson(person);
		}
		// The value is stored rather than applied to the builder, because it takes effect only on
		// the finished notification in build().
		this.groupAlertBehavior = groupAlertBehavior;
	  }     
	  @Override public void addAction(NotificationData.NotificationAction action) {
		NotificationActionHelper.addAction(this.builder, action);
	  }
	  @Override public Notification.Builder getBuilder() {
		return this.builder;
	  }
	  /**
	   * A group alert value of 0 returns the notification untouched; otherwise only notifications
	   * with a group are considered.
	   */
	  @Override public Notification build() {
		Notification notif = this.builder.build();
		if (this.groupAlertBehavior != 0) {
		   // Value 2 silences a grouped notification whose 0x200 flag bit is set, and value 1
		   // silences one whose bit is clear. Example: value 1, group set, flags 16 gives 16 &
		   // 0x200 = 0, so the sound and vibration are cleared.
		   if (notif.getGroup() != null && (notif.flags & 0X200) != 0 && this.groupAlertBehavior == 2) this.clearSoundAndVibration(notif);
		   if (notif.getGroup() != null && (notif.flags & 0X200) == 0 && this.groupAlertBehavior == 1) this.clearSoundAndVibration(notif);
		}
		return notif;
	  }
	  /**
	   * Changes the already built notification in place: it nulls sound and vibrate and clears
	   * bits 1 and 2 of defaults, so neither explicit values nor those default bits remain.
	   */
	  private void clearSoundAndVibration(Notification notif) {
		notif.sound = null;
		notif.vibrate = null;
		notif.defaults &= ~1;
		notif.defaults &= ~2;
	  }
   }
}
