/*
 * Drives a settings screen: it binds switches and row buttons from the inflated layout, sets each
 * switch from stored preferences or the shared AppData singleton, and sends every click to a
 * handler that updates both the switch style and the stored value. Chat, play-invite and
 * friend-invite can be turned off only through a confirmation dialog. Turning them back on, or
 * changing sound, takes effect at once, and AppData changes are pushed with AppData.sendAppData.
 * The fragment also registers with the default EventBus for help and notification-count events and
 * shows a help message once. Account removal runs two chained requests and ends by clearing local
 * session data.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rey.material.widget.Switch;
import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment whose title comes from getTitleResId. A checked switch always means the feature is off:
 * for sound a checked switch means sounds are not allowed, and for the other three it means the
 * matching AppData disable flag is true.
 */
public class SettingsFragment extends TitledFragment {

	/**
	 * Loading dialog shared by the friend-invite and account-removal flows. Each flow overwrites
	 * this reference when it starts, and hideProgress dismisses whichever dialog was created last.
	 */
	private LoadingDialog progressDialog;
	private Switch soundSwitch;
	private Switch chatSwitch;
	private Switch playInviteSwitch;
	private Switch friendInviteSwitch;
	private android.widget.TextView soundIconText;
	private TextView soundButton;
	private TextView chatButton;
	private TextView playInviteButton;
	private TextView friendInviteButton;
	private TextView notificationSettingButton;
	private TextView blockUsersButton;
	private TextView feedbackButton;
	private TextView removeUserButton;
	private android.widget.TextView notificationCountText;
	private android.widget.TextView notificationIcon;
	/**
	 * Handler bound to the looper of the thread that constructs the fragment. It is used only to
	 * delay the container bounce and the help message in onCreateView.
	 */
	private Handler handler = new Handler();
	// Guards against opening the same confirmation dialog twice
	private boolean chatDialogShowing = false;
	private boolean playInviteDialogShowing = false;
	private boolean friendInviteDialogShowing = false;
	/**
	 * Kept so that onPause and onDestroy can dismiss the notification settings dialog.
	 */
	private LoadingDialog notificationSettingDialog;
	private RelativeLayout disableChatContainer;
	/**
	 * Set from outside through setHelpShowing before the view is created. When true, onCreateView
	 * bounces disableChatContainer, and the animation's completion callback clears the flag so the
	 * bounce runs only once.
	 */
	private boolean helpShowing = false;

	public void setHelpShowing(boolean helpShowing) {
		this.helpShowing = helpShowing;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

		// Read once so that the activity's help state and the delayed help message below use the
		// same value.
		boolean helpFlag = AppPreferences.getFlag(getActivity(), "settingHelpDialog");
		((MainActivity) getActivity()).showToolbar();
		((MainActivity) getActivity()).setHelpActive(helpFlag);

		bindViews(rootView);
		setClickListeners();
		// The isRegistered check is needed because onCreateView can run again for the same
		// instance, which stays registered until onDestroy. EventBus throws when one subscriber is
		// registered twice.
		try {
			if(!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
		}catch (Exception e){e.printStackTrace();}

		// The bounce starts after 1200 ms and the help message after 2000 ms, so when both flags
		// are set the bounce comes first.
		if(helpShowing)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					revealDisableChatContainer();
				}
			}, 1200);

		if(helpFlag)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openHelp();
				}
			}, 2000);

		return rootView;
	}

	/**
	 * Any exception from the animation is printed and ignored. In that case the completion
	 * runnable may never run, and helpShowing then stays true.
	 */
	final void revealDisableChatContainer()
	{
		try {
			ViewAnimations.squeezeBounce(disableChatContainer, new Runnable() {
				@Override
				public void run() {
					clearHelpShowing();
				}
			});
		}catch (Exception e){e.printStackTrace();}
	}
	final void clearHelpShowing(){this.helpShowing = false;}
	final void openHelp()
	{
		showHelp(new HelpDialog());
	}

	/**
	 * Called directly by openHelp and also through EventBus whenever a HelpDialog is posted. It
	 * first resets the stored flag that onCreateView reads to decide on the automatic help.
	 */
	@Subscribe
	public void showHelp(HelpDialog help)
	{
		try {
			AppPreferences.resetFlag(getActivity(), "settingHelpDialog");
			((MainActivity) getActivity()).showTitledMessage(R.string.helpDialogTitle, R.string.setting_help);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * soundIconText must be bound before initSoundSwitch, because that method writes the volume
	 * icon. The init calls touch only the switches and that icon, so they can run before the row
	 * buttons are bound.
	 */
	private void bindViews(View rootView)
	{
		disableChatContainer = (RelativeLayout) rootView.findViewById(R.id.disableChatContainer);

		soundIconText = (android.widget.TextView) rootView.findViewById(R.id.iconDisableSound);
		soundSwitch = (Switch) rootView.findViewById(R.id.switcherAllSound);
		chatSwitch = (Switch) rootView.findViewById(R.id.switcherDisableChat);
		playInviteSwitch = (Switch) rootView.findViewById(R.id.switcherPlayInvite);
		friendInviteSwitch = (Switch) rootView.findViewById(R.id.switcherFriendInvite);
		notificationCountText = (android.widget.TextView) rootView.findViewById(R.id.settingFragment_enableNotificationCount);
		notificationIcon = (android.widget.TextView) rootView.findViewById(R.id.iconNotification);
		initSoundSwitch();
		initChatSwitch();
		initPlayInviteSwitch();
		initFriendInviteSwitch();

		soundButton = (TextView) rootView.findViewById(R.id.btnDisableSounds);
		chatButton = (TextView) rootView.findViewById(R.id.btnDisableChat);
		playInviteButton = (TextView) rootView.findViewById(R.id.btnDisablePlayInvite);
		friendInviteButton = (TextView) rootView.findViewById(R.id.btnDisableFriendInvite);
		notificationSettingButton = (TextView) rootView.findViewById(R.id.notificationSettingButton);
		removeUserButton = (TextView) rootView.findViewById(R.id.removeUserButton);
		blockUsersButton = (TextView) rootView.findViewById(R.id.showBlockUserButton);
		feedbackButton = (TextView) rootView.findViewById(R.id.feedBackButton);
		applyTextSizes(rootView);
	}

	/**
	 * On small screens every row label is set to 13 dp. Any exception, including one from a view
	 * that is not found, is printed so that the rest of view setup still runs.
	 */
	private void applyTextSizes(View rootView)
	{
		try {
			if (ViewUtils.isSmallScreen(getActivity())) {
				((android.widget.TextView) rootView.findViewById(R.id.txt_disable_sound)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_disable_chat)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_disable_play)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_disable_friend)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_block_users)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_notification_settings)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_feedback)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				((android.widget.TextView) rootView.findViewById(R.id.txt_delete_account)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * "Sound allowed" maps to an unchecked switch with the volume-on icon. This inverted sense
	 * matches toggleSound and onSoundRowClick, which store the negation of the checked state.
	 */
	private void initSoundSwitch()
	{
		if(AppPreferences.isAllSoundAllowed(getActivity()))
		{
			soundSwitch.setChecked(false);
			soundSwitch.applyStyle(R.style.setting_switch_false);
			soundIconText.setText(getString(R.string.icon_material_volume_on));
		}
		else {
			soundSwitch.setChecked(true);
			soundSwitch.applyStyle(R.style.setting_switch_true);
			soundIconText.setText(getString(R.string.icon_material_volume_off));
		}
	}
	/**
	 * The chat, play-invite and friend-invite switches mirror the AppData disable flags directly:
	 * a true flag gives a checked switch with the true style.
	 */
	private void initChatSwitch()
	{
		if(!AppData.getInstance().disableChat){
			chatSwitch.setChecked(false);
			chatSwitch.applyStyle(R.style.setting_switch_false);
		}
		else {
			chatSwitch.setChecked(true);
			chatSwitch.applyStyle(R.style.setting_switch_true);
		}
	}
	private void initPlayInviteSwitch()
	{
		if(!AppData.getInstance().disablePlayInvite){
			playInviteSwitch.setChecked(false);
			playInviteSwitch.applyStyle(R.style.setting_switch_false);
		}
		else {
			playInviteSwitch.setChecked(true);
			playInviteSwitch.applyStyle(R.style.setting_switch_true);
		}
	}
	private void initFriendInviteSwitch()
	{
		if(!AppData.getInstance().disableFriendInvite){
			friendInviteSwitch.setChecked(false);
			friendInviteSwitch.applyStyle(R.style.setting_switch_false);
		}
		else {
			friendInviteSwitch.setChecked(true);
			friendInviteSwitch.applyStyle(R.style.setting_switch_true);
		}
	}

	/**
	 * Subscriber for notification-count events. It does nothing while the label is unbound.
	 * buildNotificationCountText also updates the notification icon.
	 */
	@Subscribe
	public void onUpdateEnableNotificationCount(NotificationCountUpdateEvent event)
	{
		try{
			if(notificationCountText != null)
			{
				notificationCountText.setText(buildNotificationCountText());
			}
		}catch (Exception e){e.printStackTrace();}

	}

	/**
	 * Recounts on every resume so that the label matches the stored notification preferences each
	 * time the screen returns.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		try{
			if(notificationCountText != null)
			{
				notificationCountText.setText(buildNotificationCountText());
			}
		}catch (Exception e){e.printStackTrace();}

	}

	/**
	 * Dismisses the notification settings dialog so it does not stay open after the screen leaves
	 * the foreground. onDestroy repeats this as a second guard.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		try{dismissDialog(notificationSettingDialog);}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Unregistering here pairs with the guarded register in onCreateView. Event handlers can
	 * therefore still run after the view is gone, until the fragment is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		}catch (Exception e){e.printStackTrace();}

		try{dismissDialog(notificationSettingDialog);}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Each setting gets two listeners, one on the switch and one on its row button. Switch
	 * handlers read the state the switch already has after the click, while row handlers flip the
	 * switch themselves.
	 */
	private void setClickListeners()
	{
		soundSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSound(v);
			}
		});
		chatSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChatToggle(v);
			}
		});
		playInviteSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayInviteToggle(v);
			}
		});
		friendInviteSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFriendInviteToggle(v);
			}
		});

		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSoundRowClick(v);
			}
		});
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChatRowClick(v);
			}
		});
		playInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayInviteRowClick(v);
			}
		});
		friendInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFriendInviteRowClick(v);
			}
		});
		notificationSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNotificationSettingClick(v);
			}
		});
		blockUsersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBlockUsersClick(v);
			}
		});
		feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFeedbackClick(v);
			}
		});
		removeUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRemoveUserClick(v);
			}
		});
	}

	/**
	 * Saves the negation of the checked state before restyling. A checked (muted) switch saves
	 * false to the allowed flag, and an unchecked switch saves true.
	 */
	final void toggleSound(View v)
	{
		AppPreferences.setAllSoundAllowed(getActivity(), !soundSwitch.isChecked());

		//UI Change
		if(soundSwitch.isChecked())
		{
			soundSwitch.applyStyle(R.style.setting_switch_true);
			soundIconText.setText(getString(R.string.icon_material_volume_off));
		}
		else {
			soundSwitch.applyStyle(R.style.setting_switch_false);
			soundIconText.setText(getString(R.string.icon_material_volume_on));
		}
	}

	/**
	 * Reaching the checked branch means the user has just switched chat off, so only the
	 * confirmation dialog opens. The switch stays checked until that dialog's decline resets it.
	 * Switching chat back on writes false to AppData and sends it immediately.
	 */
	private void onChatToggle(View v)
	{
		if(chatSwitch.isChecked())
		{
			showChatDisableDialog();
		}
		else {
			chatSwitch.applyStyle(R.style.setting_switch_false);
			AppData.getInstance().disableChat = chatSwitch.isChecked();
			AppData.sendAppData();
		}
	}

	/**
	 * Same pattern as onChatToggle, applied to the play-invite flag.
	 */
	private void onPlayInviteToggle(View v)
	{
		if(playInviteSwitch.isChecked())
		{
			showPlayInviteDialog();
		}
		else {
			playInviteSwitch.applyStyle(R.style.setting_switch_false);
			AppData.getInstance().disablePlayInvite = playInviteSwitch.isChecked();
			AppData.sendAppData();
		}
	}

	/**
	 * Same pattern as onChatToggle. When confirmed, the friend-invite switch is restyled only
	 * after the server reply (see showFriendInviteDialog).
	 */
	private void onFriendInviteToggle(View v)
	{
		if(friendInviteSwitch.isChecked())
		{
			showFriendInviteDialog();
		}
		else {
			friendInviteSwitch.applyStyle(R.style.setting_switch_false);
			AppData.getInstance().disableFriendInvite = friendInviteSwitch.isChecked();
			AppData.sendAppData();
		}
	}

	/**
	 * A row click does not change the switch, so this handler flips it before saving. For example,
	 * an unchecked switch becomes checked with the volume-off icon, and false is stored.
	 */
	private void onSoundRowClick(View v)
	{
		if(soundSwitch.isChecked())
		{
			soundSwitch.setChecked(false);
			soundSwitch.applyStyle(R.style.setting_switch_false);
			soundIconText.setText(getString(R.string.icon_material_volume_on));
		}
		else {
			soundSwitch.setChecked(true);
			soundSwitch.applyStyle(R.style.setting_switch_true);
			soundIconText.setText(getString(R.string.icon_material_volume_off));
		}

		AppPreferences.setAllSoundAllowed(getActivity(), !soundSwitch.isChecked());
	}

	/**
	 * A row click inverts the current state. A checked (disabled) chat is re-enabled and sent
	 * directly, while an unchecked one goes through the confirmation dialog, which sets the switch
	 * only on accept.
	 */
	private void onChatRowClick(View v)
	{
		if(chatSwitch.isChecked())
		{
			chatSwitch.setChecked(false);
			chatSwitch.applyStyle(R.style.setting_switch_false);
			AppData.getInstance().disableChat = chatSwitch.isChecked();
			AppData.sendAppData();
		}
		else{
			showChatDisableDialog();
		}
	}

	private void onPlayInviteRowClick(View v)
	{
		if(playInviteSwitch.isChecked())
		{
			playInviteSwitch.setChecked(false);
			playInviteSwitch.applyStyle(R.style.setting_switch_false);
			AppData.getInstance().disablePlayInvite = playInviteSwitch.isChecked();
			AppData.sendAppData();
		}
		else{
			showPlayInviteDialog();
		}
	}

	private void onFriendInviteRowClick(View v)
	{
		if(friendInviteSwitch.isChecked())
		{
			friendInviteSwitch.setChecked(false);
			friendInviteSwitch.applyStyle(R.style.setting_switch_false);
			AppData.getInstance().disableFriendInvite = friendInviteSwitch.isChecked();
			AppData.sendAppData();
		}

		else{
			showFriendInviteDialog();
		}
	}

	/**
	 * A second click replaces the stored reference, so only the newest dialog is dismissed on
	 * pause or destroy.
	 */
	private void onNotificationSettingClick(View v)
	{
		notificationSettingDialog = DialogFactory.createSimpleDialog(getString(R.string.notificationSetting), o());
	}

	/**
	 * The activity page opens only when checkLoggedIn returns true; otherwise the click does
	 * nothing.
	 */
	private void onBlockUsersClick(View v)
	{
		if(((MainActivity)getActivity()).checkLoggedIn())
		{
			((MainActivity)getActivity()).showLuckyWheelPage();
		}
	}

	private void onFeedbackClick(View v)
	{
		((MainActivity)getActivity()).showFeedbackPage(false);
	}

	private void onRemoveUserClick(View v)
	{
		showRemoveUserDialog();
	}

	private void dismissDialog(LoadingDialog dialog)
	{
		try {
			if(dialog != null)
				dialog.dismiss();
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * On accept, the row button's click runs onChatRowClick first. The assignments after it then
	 * fix the final state at disabled, checked and sent, whatever that handler did. Decline
	 * returns the switch to unchecked and leaves AppData untouched.
	 */
	private void showChatDisableDialog()
	{
		if(!chatDialogShowing)
		{
			// The flag is cleared only in onDismiss, so the dialog can open again only after the
			// dialog reports that it has been dismissed.
			chatDialogShowing = true;
			DialogFactory.createDefaultDialog(o(), R.string.disableChat, getString(R.string.disableChatDialogDescription), R.string.yes, R.string.no, false, false, new DialogCallback() {
				@Override
				public void onAccept() {
					super.onAccept();
					chatButton.performClick();
					AppData.getInstance().disableChat = true;
					AppData.sendAppData();
					chatSwitch.setChecked(true);
					chatSwitch.applyStyle(R.style.setting_switch_true);
				}

				@Override
				public void onDecline() {
					super.onDecline();
					chatSwitch.setChecked(false);
					chatSwitch.applyStyle(R.style.setting_switch_false);
				}

				@Override
				public void onDismiss()
				{
					chatDialogShowing = false;
				}
			});
		}
	}

	private void showPlayInviteDialog()
	{
		if(!playInviteDialogShowing)
		{
			playInviteDialogShowing = true;
			DialogFactory.createDefaultDialog(o(), R.string.disablePlayInvite, getString(R.string.disablePlayInviteDialogDescription), R.string.yes, R.string.no, false, false, new DialogCallback() {
				@Override
				public void onAccept() {
					// As in the chat dialog, the row click runs first, and the flag is then forced
					// to true and sent.
					playInviteButton.performClick();
					AppData.getInstance().disablePlayInvite = true;
					AppData.sendAppData();
					playInviteSwitch.setChecked(true);
					playInviteSwitch.applyStyle(R.style.setting_switch_true);
				}

				@Override
				public void onDecline() {
					super.onDecline();
					playInviteSwitch.setChecked(false);
					playInviteSwitch.applyStyle(R.style.setting_switch_false);
				}

				@Override
				public void onDismiss()
				{
					playInviteDialogShowing = false;
				}
			});
		}
	}

	private void showFriendInviteDialog()
	{
		if(!friendInviteDialogShowing)
		{
			friendInviteDialogShowing = true;
			DialogFactory.createDefaultDialog(o(), R.string.disableFriendInvite, getString(R.string.disableFriendInviteDialogDescription), R.string.yes, R.string.no, false, false, new DialogCallback() {
				@Override
				public void onAccept() {
					// The loading dialog stays up while AppData is sent with a listener. The
					// switch becomes checked only when the send reports success. On failure the
					// progress dialog closes and a connection toast is shown, but the switch is
					// not changed.
					progressDialog = DialogFactory.createLoadingDialog(o());
					friendInviteButton.performClick();
					AppData.getInstance().disableFriendInvite = true;
					AppData.sendAppData(new ChoiceListener() {
						@Override
						public void onAccept() {
							hideProgress();
							try{
								friendInviteSwitch.setChecked(true);
								friendInviteSwitch.applyStyle(R.style.setting_switch_true);
							}catch (Exception e){e.printStackTrace();}
						}

						@Override
						public void onDecline() {
							hideProgress();
							try{ToastUtil.showMessage(getActivity(), getString(R.string.server_connecting_failed));}catch (Exception e){e.printStackTrace();}
						}
					});
				}

				@Override
				public void onDecline() {
					super.onDecline();
					friendInviteSwitch.setChecked(false);
					friendInviteSwitch.applyStyle(R.style.setting_switch_false);
				}

				@Override
				public void onDismiss()
				{
					friendInviteDialogShowing = false;
				}
			});
		}
	}

	/**
	 * Only accept has a handler, so removal starts only after the user confirms. Any exception
	 * while building the dialog is printed.
	 */
	private void showRemoveUserDialog(){
		try{
			DialogFactory.createDialogWithCode(o(),
					R.string.removeUser,
					getString(R.string.removeUser_description),
					getString(R.string.icon_cartooni_trash),
					R.color.badge_red,
					R.string.yes,
					R.string.no,
					false, false,
					new DialogCallback() {
						@Override
						public void onAccept() {
							removeUserConfirmed();
						}
					});
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Shows the loading dialog and takes the user id from the current session profile.
	 * hideProgress in the request callbacks closes the dialog.
	 */
	private void removeUserConfirmed()
	{
		progressDialog = DialogFactory.createLoadingDialog(o());
		removeUserRequest(AppSession.getInstance().getProfile().getId());
	}

	/**
	 * First of two requests. Conversations are deleted through the port client, and only on
	 * success does logOutUser issue the account removal through the main client. Either failure
	 * closes the progress dialog and shows a retry toast, leaving local data untouched.
	 */
	private void removeUserRequest(int userId)
	{
		BoomApiClient.getPortInstance().deleteUserConversations(userId, new Callback<Object>() {
			@Override
			public void success(Object o, Response response) {
				logOutUser();
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgress();
				try{
					ToastUtil.showMessage(getActivity(),
							getString(R.string.checkInternetConnectionAndRetry));
				}catch (Exception e){e.printStackTrace();}
			}
		});
	}

	private void logOutUser()
	{
		BoomApiClient.getMainInstance().removeUser(new Callback() {
			@Override
			public void success(Object o, Response response) {
				handleRemoveSuccess((Response) o, response);
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgress();
				try{
					ToastUtil.showMessage(getActivity(),
							getString(R.string.checkInternetConnectionAndRetry));
				}catch (Exception e){e.printStackTrace();}
			}

			// Categories are read before Profile.logOut and saved again afterwards, so the
			// category list survives the session being cleared. The draws disk cache and AppData
			// are then reset, and the activity returns to its default page.
			public void handleRemoveSuccess(Response resResponse, Response response)
			{
				hideProgress();
				try {
					ToastUtil.showMessage(getActivity(), getString(R.string.removeUser_successfully));
				}catch (Exception e){e.printStackTrace();}

				try {
					//Clear app data
					List<Category> allCategories = AppSession.getInstance().getAllCategories();
					Profile.logOut();
					AppSession.getInstance().sortAndSaveCategories(allCategories);
					LastDrawsCache.getInstance().clearDiskCache(BoomApp.getAppContext());
					AppData.getInstance().setAppData(new AppData());
					if(getActivity() != null && getActivity() instanceof MainActivity)
							((MainActivity)getActivity()).hideCoinNumber();
					((MainActivity)getActivity()).showDefaultPage();
				}catch (Exception e){e.printStackTrace();}
			}
		});
	}

	private void hideProgress(){try{if(progressDialog != null)progressDialog.dismiss();}catch (Exception e){e.printStackTrace();}}

	@Override
	public int getTitleResId() {
		return R.string.settings;
	}

	// Counts the enabled notification types; the label is empty when all seven are enabled
	private String buildNotificationCountText()
	{
		int enableCount = 0;
		if(AppPreferences.isChatNotification(getActivity()))
			enableCount++;
		if(AppPreferences.isVisitNotification(getActivity()))
			enableCount++;
		if(AppPreferences.isSayHelloNotification(getActivity()))
			enableCount++;
		if(AppPreferences.isUploadPhotoNotification(getActivity()))
			enableCount++;
		if(AppPreferences.isDailyNotification(getActivity()))
			enableCount++;
		if(AppPreferences.isFriendRequestNotification(getActivity()))
			enableCount++;
		if(AppPreferences.isDrawLikedNotification(getActivity()))
			enableCount++;
		// Sets the icon as a side effect: the unmuted icon when at least one type is on. For
		// example, four of seven enabled gives the unmuted icon and the label 4/7, and none
		// enabled gives the muted icon and 0/7, with both numbers passed through NumberFormatter.
		if(enableCount > 0)
			notificationIcon.setText(getString(R.string.icon_material_unMute2));
		else
			notificationIcon.setText(getString(R.string.icon_material_mute));
		return ((enableCount == 7) ? "" : NumberFormatter.format(String.valueOf(enableCount)) + "/" + NumberFormatter.format(String.valueOf(7)));
	}

}
