package ir.talbetro.boom.ui.activity;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.CachedNotificationModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.FriendRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppPreferences;
import unnamed.AppLogger;
import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.DialogFactory;
import unnamed.DialogCallback;
import unnamed.DialogTagEvent;
import unnamed.FirstReminderTask;
import unnamed.InviteExpiryTask;
import unnamed.InviteToPlayHandler;
import unnamed.LastDrawsCache;
import unnamed.LoadingDialog;
import unnamed.NotificationBuilder;
import unnamed.NumberFormatter;
import unnamed.PushBroadcastReceiver;
import unnamed.SecondReminderTask;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;
import unnamed.WaitTimeoutTask;

/**
 * Full-screen dialog activity for:
 * <ul>
 * <li>Play invites from other users</li>
 * <li>Action-based popups (open page, open link, etc)</li>
 * </ul>
 *
 * <h3>Invite Flow</h3>
 * <p>
 * <ol>
 * <li>Shows an invitation dialog with "No"/"Yes" buttons</li>
 * <li>Posts an invite notification and plays a "waiting" sound</li>
 * <li>Runs further tasks after 60s and 120s</li>
 * <li>After 180s: runs the expiry task</li>
 * <li>If the user accepts: opens MainActivity with the invite details</li>
 * <li>If the user keeps declining the same sender: offers to block that user</li>
 * </ol>
 * </p>
 *
 * <h3>Action Dialog Flow</h3>
 * <p>
 * Shows a simple dialog with title, description and action button; the button
 * opens the intent built for the action.
 * </p>
 *
 * <h3>Dialog recovery</h3>
 * <p>
 * {@link DialogTagEvent} events posted after this activity was created are kept
 * and their dialog is shown here in {@link #onPostResume()}.
 * </p>
 */
public class DialogActivity
		extends FragmentActivity
{

	// ── Dialog fields ──────────────────────────────────────────

	private String action;
	private String title;
	private String description;
	private String url;
	private String pageName;
	private String buttonText;
	private String bigImage;
	private int categoryId;

	/** Friend's user ID (for invite-related actions). */
	private int friendId;
	private int age;
	private int userSex;
	private String avatarLink;
	private String friendOneSignalId;
	private String friendName;
	private String friendEmail;
	private String location;
	/** Value of the "isApplicationUp" extra. */
	private boolean applicationUp;

	/** Time this activity was created; older dialog events are ignored. */
	private long createdTime;
	/** Time the invite dialog was shown, passed on to MainActivity. */
	private long receivedTime;
	private LoadingDialog activeDialog;

	// ── Dialog recovery ────────────────────────────────────────

	/** Dialog event waiting to be shown on the next resume. */
	private DialogTagEvent pendingDialogEvent;
	/** Randomly generated ID of the invite notification. */
	private int notificationId;
	/** Number of declines after which blocking the sender is offered. */
	private final int maxDeclines = 3;
	/** Whether the invite is still waiting for an answer. */
	private boolean isWaiting = true;

	private Handler handler;
	private boolean answered = false;
	private PushBroadcastReceiver messageBannerReceiver;

	private Runnable waitTimeoutTask;

	private Runnable firstReminderTask;
	private Runnable secondReminderTask;



	/**
	 * The handler is created with the constructing thread's looper, so every runnable posted by
	 * this activity runs on that thread.
	 */
	public DialogActivity()
	{
		super();
		handler = new Handler();
		this.messageBannerReceiver = new PushBroadcastReceiver(this);
		// The three wait runnables are built once here so later removeCallbacksAndMessages calls
		// can target them by identity.
		this.waitTimeoutTask = WaitTimeoutTask.create(this);
		this.firstReminderTask = FirstReminderTask.create(this);
		this.secondReminderTask = SecondReminderTask.create(this);
	}

	// ── Intent builders ────────────────────────────────────────

	/**
	 * Creates an Intent for a "let's play" invite dialog.
	 *
	 * @param ctx             context
	 * @param action          action name
	 * @param title           notification title
	 * @param desc            notification description
	 * @param name            sender's display name
	 * @param email           sender's email
	 * @param loc             sender's location
	 * @param userAge         sender's age
	 * @param sex             sender's sex
	 * @param category        category ID
	 * @param friendId        sender's user ID
	 * @param avatar          sender's avatar URL
	 * @param oneSignalId     sender's OneSignal ID
	 * @param appUp           value for the "isApplicationUp" extra
	 */
	public static Intent createInviteIntent(Context ctx, String action, String title, String desc, String name, String email, String loc, int userAge, int sex, int category, int friendId, String avatar, String oneSignalId, boolean appUp) {
		Intent activityintent = new Intent(ctx, DialogActivity.class);
		activityintent.putExtra("action", action);
		activityintent.putExtra("title", title);
		activityintent.putExtra("description", desc);

		activityintent.putExtra("friendName", name);
		activityintent.putExtra("friendEmail", email);

		activityintent.putExtra("categoryId", category);
		activityintent.putExtra("location", loc);
		activityintent.putExtra("age", userAge);
		activityintent.putExtra("sex", sex);
		activityintent.putExtra("friendId", friendId);
		activityintent.putExtra("avatarLink", avatar);
		activityintent.putExtra("friendOneSignalId", oneSignalId);
		activityintent.putExtra("isApplicationUp", appUp);
		return activityintent;
	}

	/**
	 * Creates an Intent for an action-based dialog (open page, open link, etc).
	 *
	 * <p>Sets {@code FLAG_ACTIVITY_NEW_TASK} and {@code FLAG_ACTIVITY_SINGLE_TOP}.</p>
	 */
	public static Intent createLinkIntent(Context ctx, String action, String title, String description, String bigImage, String url, String pageName, String btnTxt, int catId) {
		Intent activityintent = new Intent(ctx, DialogActivity.class);
		activityintent.putExtra("action", action);
		activityintent.putExtra("title", title);
		activityintent.putExtra("description", description);
		activityintent.putExtra("url", url);
		activityintent.putExtra("pageName", pageName);
		activityintent.putExtra("categoryId", catId);
		activityintent.putExtra("buttonText", btnTxt);
		activityintent.putExtra("bigImage", bigImage);
		// SINGLE_TOP routes a second link intent to onNewIntent of a running instance instead of
		// stacking another dialog.
		activityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return activityintent;
	}

	// ── Lifecycle ──────────────────────────────────────────────

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These flags let an invite wake the screen and appear over the lock screen; onDestroy
		// clears the same four.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		overridePendingTransition(R.anim.fade_in, 0);
		setContentView(R.layout.activity_dialog);
		// Set before registering so onDialogLost can compare event timestamps against it.
		this.createdTime = System.currentTimeMillis();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Extras must be read before the switch, which dereferences action; an intent with no
		// "action" extra leaves it null and the switch throws.
		readIntentExtras();

		switch (this.action) {
			case "action_invite_to_play":
				showInviteDialog();
				break;
			default:
				showActionDialog();
				break;
		}
	}

	// ── Dialog display ─────────────────────────────────────────

	/** Shows a simple action-based dialog (open page, open link, etc). */
	private void showActionDialog()
	{
		// When no button text is given and the action is not one of the listed cases, the button
		// label stays empty.
		String btnTxt = "";
		if (!TextUtils.isEmpty(buttonText))
		{
			btnTxt = buttonText;
		} else
		{
			switch (action)
			{
				case "action_admin":
					btnTxt = "";
					break;
				case "openPage":
					btnTxt = getString(R.string.openPage);

					break;
				case "webViewLink":
				case "openLink":
					// Falls out of the switch; a case added after this one must not rely on
					// fall-through reaching it.
					btnTxt = getString(R.string.openLink);

			}
		}

		// The dialog's one button reports onPlay (onConfirm): it opens the action intent.
		DialogFactory.createSimpleTextDialog(getSupportFragmentManager(), title, description, bigImage, btnTxt, new DialogCallback() {
			@Override
			public void onConfirm() {
				try {
					Intent intent = NotificationBuilder.getInstance().createIntent(DialogActivity.this, title, action, url, pageName, categoryId, false, false, null);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Shows the "let's play" invitation dialog and starts the waiting sequence. */
	private void showInviteDialog()
	{
		try
		{
			// No invite dialog, notification or timers are started while the user is in a game;
			// the activity stays open with no dialog.
			if(AppPreferences.isInGame(this))
				return;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			this.receivedTime = System.currentTimeMillis();
			// A previous invite dialog is dismissed first so only one is ever tracked in
			// activeDialog.
			dismissActiveDialog();
			// Reset so onDismiss of this new dialog finishes the activity unless an answer
			// callback runs first.
			answered = false;

			// The dialog's left button accepts and its right one declines.
			activeDialog = DialogFactory.createTimerDialog(getSupportFragmentManager(), title, description, R.string.yes, R.string.no, avatarLink, location, friendName, age, userSex, categoryId, true, new DialogCallback() {
				@Override
				public void onPos() {
					try {
						answered = true;
						// Clears the expiry, reminder and wait-loop runnables so none fires after
						// the answer.
						handler.removeCallbacksAndMessages(null);
						stopWaitingSound();
						isWaiting = false;
						// Accepting resets this sender's decline streak.
						clearDeclineCount(DialogActivity.this, friendId);
						NotificationBuilder.getInstance().cancelNotification(DialogActivity.this, notificationId, true);
						AppSession.getInstance().deleteVisitsByUser(friendId);
						openMainWithInvite();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNeg() {
					try {
						answered = true;
						handler.removeCallbacksAndMessages(null);
						stopWaitingSound();
						isWaiting = false;
						InviteToPlayHandler.sendActionToChat(friendId, "action_do_not_want_to_play", friendOneSignalId);
						NotificationBuilder.getInstance().cancelNotification(DialogActivity.this, notificationId, true);
						AppSession.getInstance().deleteVisitsByUser(friendId);
						recordDecline(DialogActivity.this, friendId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
					try {
						// Unlike onNeg, timers and sound are not stopped here directly;
						// recordDecline stops them.
						answered = true;
						InviteToPlayHandler.sendActionToChat(friendId, "action_do_not_want_to_play", friendOneSignalId);
						NotificationBuilder.getInstance().cancelNotification(DialogActivity.this, notificationId, true);
						AppSession.getInstance().deleteVisitsByUser(friendId);
						recordDecline(DialogActivity.this, friendId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onDismiss() {
					// Set by every answer callback, so a dismiss after an answer does not finish
					// twice.
					if (!answered) {
						try {
							handler.removeCallbacksAndMessages(null);
							stopWaitingSound();
							isWaiting = false;
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			new InviteNotificationTask(title, description, avatarLink, categoryId, friendName, friendEmail, friendId, friendOneSignalId).execute();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Drops any runnables from an earlier invite before arming the three-minute expiry (1000 *
		// 60 * 3 = 180000 ms).
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(InviteExpiryTask.create(this), 1000 * 60 * 3);
	}

	// ── Navigate ───────────────────────────────────────────────

	private void dismissAndFinish() {
		dismissActiveDialog();
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ── MainActivity with invite ───────────────────────────────

	/**
	 * Opens MainActivity with the "action_invite_to_play" action and the invite
	 * details as extras.
	 */
	private void openMainWithInvite()
	{
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("action_invite_to_play");
		intent.putExtra("catId", categoryId);
		intent.putExtra("userId", friendId);
		intent.putExtra("otherUserEmail", friendEmail);
		intent.putExtra("oneSignalId", friendOneSignalId);
		intent.putExtra("receivedTime", receivedTime);
		startActivity(intent);
	}

	// ── Pending dialog handling ────────────────────────────────

	private void showPendingDialog() {
		if (pendingDialogEvent != null) {
			try {
				// Cleared only after a successful show, so a failed show is retried on the next
				// resume.
				pendingDialogEvent.getDialog().show(getSupportFragmentManager(), pendingDialogEvent.getTag());
				pendingDialogEvent = null;
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error(e.getMessage());
			}
		}

	}

	// ── Event handling ─────────────────────────────────────────

	/**
	 * Keeps a dialog event posted after this activity was created so it can be
	 * shown on the next resume.
	 */
	@Subscribe
	public void onDialogLost(DialogTagEvent event)
	{
		// Events stamped before createdTime belong to an earlier screen and are ignored.
		if(event.getTimeStamp()>= createdTime)
		this.pendingDialogEvent = event;
	}

	// ── Waiting & timeout ──────────────────────────────────────

	/** Notifies again and schedules the next run of the wait loop. */
	private void resetNotificationAndWait()
	{
		try
		{
			NotificationBuilder.getInstance().vibrate2(DialogActivity.this);
			scheduleWaitTimeout();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Schedules the next wait-loop run in three seconds while still waiting. */
	private void scheduleWaitTimeout()
	{
		// Once isWaiting is false the three-second loop stops rescheduling itself.
		if (isWaiting)
			handler.postDelayed(this.waitTimeoutTask, 3000);
	}

	/** Plays the looping "waiting" sound. */
	private void playWaitingSound()
	{
		SoundPlayer.getInstance().playMusic(R.raw.waiting_for_friend, true, true);
	}

	/** Stops the "waiting" sound. */
	private void stopWaitingSound()
	{
		SoundPlayer.getInstance().pauseMusic(R.raw.waiting_for_friend);
		// Releases every sound held by the player, not only the waiting sound.
		SoundPlayer.getInstance().releaseAll();
	}

	private void stopWaiting() {
		stopWaitingSound();
	}

	private void disableWaiting() {
		isWaiting = false;
	}

	// ── Intent extras reading ──────────────────────────────────

	/**
	 * Reads all relevant extras from the activity's intent.
	 */
	private void readIntentExtras() {
		try {
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle b = getIntent().getExtras();
				if (b.containsKey("action"))
					action = b.getString("action");
				if (b.containsKey("title"))
					title = b.getString("title");
				if (b.containsKey("description"))
					description = b.getString("description");
				if (b.containsKey("url"))
					url = b.getString("url");
				if (b.containsKey("pageName"))
					pageName = b.getString("pageName");
				if (b.containsKey("categoryId"))
					categoryId = b.getInt("categoryId");
				// friendId is reset to 0 when absent; other fields keep their previous values.
				if (b.containsKey("friendId"))
					friendId = b.getInt("friendId");
				else
					friendId = 0;
				if (b.containsKey("age"))
					age = b.getInt("age");
				if (b.containsKey("sex"))
					userSex = b.getInt("sex");
				if (b.containsKey("avatarLink"))
					avatarLink = b.getString("avatarLink");
				if (b.containsKey("friendOneSignalId"))
					friendOneSignalId = b.getString("friendOneSignalId");
				if (b.containsKey("friendName"))
					friendName = b.getString("friendName");
				if (b.containsKey("friendEmail"))
					friendEmail = b.getString("friendEmail");
				if (b.containsKey("location"))
					location = b.getString("location");
				if (b.containsKey("isApplicationUp"))
					applicationUp = b.getBoolean("isApplicationUp");
				if (b.containsKey("buttonText"))
					buttonText = b.getString("buttonText");
				if (b.containsKey("bigImage"))
					bigImage = b.getString("bigImage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When a new intent arrives while DialogActivity is open, clears pending
	 * callbacks, finishes this instance and starts the new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Pending runnables reference this instance, so they are cleared before it finishes and
		// the new intent starts a fresh one.
		this.handler.removeCallbacksAndMessages(null);
		this.dismissActiveDialog();
		finish();
		startActivity(intent);
	}

	/** Safely dismisses the active dialog. */
	private void dismissActiveDialog() {
		try {
			if (activeDialog != null) {
				try {
					activeDialog.dismiss();
					activeDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ── Activity lifecycle ─────────────────────────────────────

	/** Registers the push broadcast receiver for local banners. */
	@Override
	protected void onResume() {
		super.onResume();

		// A new receiver per resume; onPause unregisters the one created here.
		this.messageBannerReceiver = new PushBroadcastReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.messageBannerReceiver, new IntentFilter("showMsgBannerAction"));
	}

	/** Shows a pending dialog, if any. */
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		showPendingDialog();
	}

	/** Stops all timers and sound when activity is paused. */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Leaving the screen ends the waiting sequence for good: isWaiting is not set back on
			// resume.
			handler.removeCallbacksAndMessages(null);
			stopWaitingSound();
			isWaiting = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageBannerReceiver);
	}

	/** Cleans up handler callbacks, sound, event registration and window flags. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			handler.removeCallbacksAndMessages(null);
			stopWaitingSound();
			isWaiting = false;
			// finish also unregisters; both calls happen on the normal path.
			EventBus.getDefault().unregister(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Applies Calligraphy font. */
	@Override
	protected void attachBaseContext(Context ctx) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(ctx));
	}

	/** Back press stops the waiting sound and exits immediately. */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			handler.removeCallbacksAndMessages(null);
			stopWaitingSound();
			isWaiting = false;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Unregisters from EventBus and plays the exit transition animation. */
	@Override
	public void finish()
	{
		try
		{
			// Cleared before super.finish so no delayed task runs against a finishing activity.
			handler.removeCallbacksAndMessages(null);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			EventBus.getDefault().unregister(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		super.finish();
		// Must follow super.finish to replace the exit transition with the fade.
		overridePendingTransition(0, R.anim.fade_out);
	}

	// ── Decline / block logic ──────────────────────────────────

	/**
	 * Records a decline from a specific user.
	 * Once {@code maxDeclines} (3) declines are stored, the count is cleared
	 * and blocking the user is offered.
	 *
	 * @param ctx      context for the stored decline counts
	 * @param friendId the user who sent the invite being declined
	 */
	private void recordDecline(Context ctx, int friendId) {
		handler.removeCallbacksAndMessages(null);
		stopWaitingSound();
		isWaiting = false;
		try {
			boolean handled = false;
			HashMap<Integer, Integer> map = LastDrawsCache.getInstance().getDismissedCachedUsers(ctx);
			if (map.size() > 0) {
				if (map.containsKey(friendId)) {
					// Example with maxDeclines 3: the stored count reaches 3 on the third decline,
					// and the fourth decline removes the entry and offers blocking.
					if (map.get(friendId) >= maxDeclines) {
						map.remove(friendId);
						confirmBlockUser(ctx, friendId);
						handled = true;
					} else {
						int count = map.get(friendId);
						count++;
						map.put(friendId, count);
					}
				} else {
					// A first decline from this sender starts the count at 1.
					map.put(friendId, 1);
				}
			} else {
				map.put(friendId, 1);
			}
			LastDrawsCache.getInstance().saveDismissedCachedUsers(ctx, map);
			// When blocking is offered, the confirm dialog's callbacks finish the activity
			// instead.
			if (!handled) finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Clears the decline count for a specific user. */
	private void clearDeclineCount(Context ctx, int friendId) {
		handler.removeCallbacksAndMessages(null);
		stopWaitingSound();
		isWaiting = false;
		try {
			HashMap<Integer, Integer> map = LastDrawsCache.getInstance().getDismissedCachedUsers(ctx);
			if (map.size() > 0) {
				if (map.containsKey(friendId)) {
					map.remove(friendId);
				}
			}
			LastDrawsCache.getInstance().saveDismissedCachedUsers(ctx, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the user if they want to block a friend after repeated declines.
	 * On confirm the friend is removed; otherwise the decline count is cleared.
	 */
	private void confirmBlockUser(final Context ctx, final int friendId) {
		// Only the wait-loop runnable is removed here; the expiry and reminder runnables stay
		// posted.
		handler.removeCallbacksAndMessages(waitTimeoutTask);
		stopWaitingSound();
		DialogFactory.createDefaultDialog(getSupportFragmentManager(), R.string.dialog_block, getString(R.string.dialog_block_description_play_invite, NumberFormatter.format(String.valueOf(maxDeclines)), friendName), R.string.yes, R.string.no, false, false, new DialogCallback() {
			@Override
			public void onPos() {
				blockFriend(friendId);
			}

			@Override
			public void onNeg() {
				clearDeclineCount(ctx, friendId);
				finish();
			}
		});
	}

	/**
	 * Calls the API to remove a friend.
	 * Updates local cache and friend count on success.
	 *
	 * @param friendId the user to block
	 */
	private void blockFriend(final int friendId) {
		activeDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
		BoomApiClient.getMainInstance().deleteFriend(friendId, new Callback<FriendRequestResponse>() {
			@Override
			public void success(FriendRequestResponse responseModel, Response response) {
				handleDeleteSuccess(responseModel, response);
			}

			private void handleDeleteSuccess(FriendRequestResponse responseModel, Response response)
			{
				try
				{
					AppSession.getInstance().deleteFriend(friendId);
					Profile profile = AppSession.getInstance().getProfile();
					// The friend count is decremented locally rather than reloaded from the
					// server.
					profile.setFriendCount(profile.getFriendCount() - 1);
					AppSession.getInstance().changeProfileId(profile, profile.getId());
					dismissActiveDialog();
					finish();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				try {
					dismissActiveDialog();
					ToastUtil.showMessageWithColor(DialogActivity.this, getString(R.string.server_connecting_failed), 1);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Entry points used by the scheduled runnables.

	public static void runResetNotificationAndWait(DialogActivity activity) {
		activity.resetNotificationAndWait();
	}

	public static void runStopWaiting(DialogActivity activity) {
		activity.stopWaiting();
	}

	public static void runDisableWaiting(DialogActivity activity) {
		activity.disableWaiting();
	}

	public static void runDismissAndFinish(DialogActivity activity) {
		activity.dismissAndFinish();
	}

	// ── Inner classes / callbacks ──────────────────────────────

	/**
	 * AsyncTask that:
	 * <ol>
	 * <li>Loads the sender's avatar bitmap in the background</li>
	 * <li>On the UI thread: stores the notification in cache, posts the
	 *     invite notification, and starts the waiting sequence</li>
	 * </ol>
	 */
	class InviteNotificationTask extends AsyncTask<Object, Boolean, Object> {

		private Bitmap avatarBitmap;
		private String title;
		private String description;
		private String avatarLink;
		private int categoryId;
		private String friendName;
		private String friendEmail;
		private int friendId;
		private String oneSignalId;

		/**
		 * @param title        notification title
		 * @param description  notification body
		 * @param avatarLink   sender's avatar URL
		 * @param categoryId   category ID
		 * @param friendName   sender's display name
		 * @param fEmail       sender's email
		 * @param friendId     sender's user ID
		 * @param oneSignalId  sender's OneSignal ID
		 */
		private InviteNotificationTask(String title, String description, String avatarLink, int categoryId, String friendName, String fEmail,
		                               int friendId, String oneSignalId)
		{
			super();
			this.title = title;
			this.description = description;
			this.avatarLink = avatarLink;
			this.categoryId = categoryId;
			this.friendId = friendId;
			this.friendName = friendName;
			this.friendEmail = fEmail;
			this.oneSignalId = oneSignalId;
		}

		/** Loads the avatar bitmap on a background thread. */
		@Override
		protected Object doInBackground(Object[] params) {
			try {
				avatarBitmap = NotificationBuilder.getInstance().loadBitmap(DialogActivity.this, avatarLink);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * On the UI thread:
		 * <ol>
		 * <li>Generates a random notification ID</li>
		 * <li>Cancels any existing notification from the same user</li>
		 * <li>Saves the notification to local cache</li>
		 * <li>Posts the invite notification with the avatar</li>
		 * <li>Starts the waiting sequence (sound + wait loop + delayed tasks)</li>
		 * </ol>
		 */
		@Override
		protected void onPostExecute(Object result) {
			// An invite answered or dismissed while the avatar loaded has closed the screen: no
			// notification, sound or reminder is started for it.
			if (isFinishing())
				return;
			try {
				Random r = new Random();
				// The ID is random in 0 to 999999, so a collision with another notification is
				// possible but rare.
				int notifcationId = r.nextInt(1000000);
				notificationId = notifcationId;

				List<CachedNotificationModel> list = LastDrawsCache.getInstance().getCachedNotifications(DialogActivity.this);
				List<CachedNotificationModel> newlist = new ArrayList<>();
				// Earlier notifications from the same sender are cancelled and dropped so each
				// sender has at most one cached entry.
				for (CachedNotificationModel entry : list) {
					if (entry.getUserId() == this.friendId) {
						NotificationBuilder.getInstance().cancelNotification(DialogActivity.this, entry.getNotificationId(), false);
					} else {
						newlist.add(entry);
					}
				}

				CachedNotificationModel model = new CachedNotificationModel();
				model.setCategoryId(categoryId);
				model.setFireTime(System.currentTimeMillis());
				model.setNotificationId(notificationId);
				model.setUserName(friendName);
				model.setUserId(friendId);
				model.setUserAvatar(avatarLink);
				model.setOneSignalId(oneSignalId);
				newlist.add(model);
				LastDrawsCache.getInstance().saveCachedNotifications(DialogActivity.this, newlist);

				NotificationBuilder.getInstance().notifyWithTimestamp(DialogActivity.this, 2,
						"action_invite_to_play", friendId, title,
						description, categoryId, oneSignalId, friendEmail,
						System.currentTimeMillis(), null, avatarBitmap, notificationId, true);
				playWaitingSound();
				// The sound and reminders start only after the notification is posted; a failure
				// above skips them all.
				scheduleWaitTimeout();
				// Reminders run at 60 s and 120 s after posting, before the 180 s expiry scheduled
				// in showInviteDialog.
				handler.postDelayed(firstReminderTask, 60000);
				handler.postDelayed(secondReminderTask, 120000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
