/*
 * Runs a one-to-one chat screen with a single receiver. It shows cached messages from
 * BoomDatabase, then replaces them with the server's conversation, and sends new text or stickers
 * through the ChatService socket. A send goes sendChatText → sendChatThroughService →
 * onChatSentResult: each ChatModel is saved locally first, and its numeric state then changes as
 * the service and EventBus events report back. The incoming and updated chat listeners, the local
 * broadcast receivers and the chat-screen preference flags are set in onResume and removed in
 * onPause, while EventBus stays registered from onCreate to onDestroy. The toolbar mirrors the
 * chat and key balances, stickers and message deletion spend keys, and friendStatus gates every
 * send and is changed by block and delete-friend results.
 */
package ir.talbetro.boom.ui.activity;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.DeleteMessage;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.Message;
import ir.talbetro.boom.model.rest.UpdateStoreItemResponse;
import ir.talbetro.boom.model.store.FreeCoinItem;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.ConversationUserDetail;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AchievementManager;
import unnamed.AdHelper;
import unnamed.AnimatorEndListener;
import unnamed.AppUtils;
import unnamed.AvatarLoader;
import unnamed.BillingManager;
import unnamed.BlockEvent;
import unnamed.BoomApiClient;
import unnamed.BoomDatabase;
import unnamed.ChatAdapter;
import unnamed.ChatFocusEvent;
import unnamed.ChatIdEvent;
import unnamed.ChatListFragment;
import unnamed.CoinDialog;
import unnamed.CoinUpdatedEvent;
import unnamed.Counter;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DialogRestoredEvent;
import unnamed.DialogTagEvent;
import unnamed.RewardEvent;
import unnamed.FriendEvent;
import unnamed.SoftKeyboardHelper;
import unnamed.LoadingDialog;
import unnamed.AppLogger;
import unnamed.MessageRef;
import unnamed.NamedFlag;
import unnamed.NotificationBuilder;
import unnamed.NumberFormatter;
import unnamed.NumberWordCodec;
import unnamed.AppPreferences;
import unnamed.PushBroadcastReceiver;
import unnamed.PushNotificationHandler;
import unnamed.ConnectionListener;
import unnamed.RetrofitErrorHandler;
import unnamed.SocketStatus;
import unnamed.SoundPlayer;
import unnamed.StartStopListener;
import unnamed.StatusEvent;
import unnamed.ChatNotifier;
import unnamed.ToastUtil;
import unnamed.CoinUpdateRequestEvent;
import unnamed.ViewUtils;

public class ChatDetailActivity extends BaseAppCompatActivity {

    /**
     * Main-thread handler for delayed work. onPause and onDestroy drop every callback queued on
     * it, including the ad popup, the delayed scrolls and a sticker retry posted by
     * PendingStickerCallback, which reaches it through package access.
     */
    Handler handler = new Handler();
    private ChatAdapter chatAdapter;
    /**
     * Static and public, so it points at the input of whichever instance last ran bindViews.
     */
    public static EditText messageInput;
    private View sendButton;
    private PicHolder avatarView;
    private TextView sayHelloView;
    private NoDataPage noDataPage;
    private RelativeLayout footerContainer;
    private ListView chatList;
    private RelativeLayout scrollToBottomContainer;
    private TextView scrollToBottomIconView;
    private Profile myProfile;
    private ChatUser otherUser;
    private String receiverName;
    private int receiverId;
    private int sex;
    private String receiverAvatarLink;
    private String friendStatus;
    private TextView notificationCountView;
    private TextView connectivityView;
    private String fcmToken;
    private String conversationId;
    /**
     * Character limit shown by the counter. With 5 characters typed it reads 275/280, and at
     * exactly 280 it switches to the overflow style and shows a toast.
     */
    private final int maxMessageLength = 280;
    public int mode = 1;
    private TextView counterView;
    private TextView keyCountView;
    private TextView chatCountView;
    private TextView keyPlusView;
    private TextView chatPlusView;
    private RelativeLayout rootLayout;
    private SoftKeyboardHelper keyboardHelper;
    private AppCompatImageView emojiButton;
    private TextView keyboardButton;
    private Button unblockButton;
    private ProgressView progressView;
    private LoadingDialog pendingDialog;
    /**
     * Creation time in milliseconds. onDialogLost ignores DialogTagEvents stamped earlier, so a
     * dialog lost by an older screen is not shown again here.
     */
    private long createdAt;
    /**
     * Latest lost dialog event, held until onPostResume handles it and then cleared.
     */
    private DialogTagEvent pendingDialogEvent;
    private int fromActivity;
    private PushBroadcastReceiver msgBannerReceiver;
    /**
     * State for the blank-input check in setupMessageWatcher. The flags mark input that started
     * with a space or a newline, the two counts track how many blank characters or consecutive
     * newlines were typed, and lastTextLength is the length from the previous change, used to
     * detect deletions.
     */
    private boolean trailingSpaceFlag = false;
    private boolean trailingNewlineFlag = false;
    /**
     * True while the counter is slid out of view. It is set on empty input and cleared when the
     * slide-in starts, so the counter animates in only once per non-empty stretch.
     */
    private boolean counterHidden = true;
    private int newlineCount = 0;
    private int spaceCount = 0;
    private int lastTextLength = 0;
    /**
     * Set by showKeyboard and cleared by hideKeyboard. The keyboard helper's onStart reads it to
     * choose which of the two toggle buttons to show.
     */
    private boolean inputFocused = false;
    private boolean scrollButtonVisible;
    /**
     * Every animator in this list is cancelled, and the list cleared, in onDestroy.
     */
    private List<ValueAnimator> runningAnimators = new ArrayList<>();

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends only when the socket is usable and the receiver is a friend. checkCanSend runs
            // first and short-circuits, so an offline user sees only the connection toast and not
            // the friend dialog.
            if (checkCanSend() && checkFriendStatus()) {
                try {
                    // An empty input sends nothing, whatever state the button is in.
                    if (messageInput.getText().toString().length() > 0) {
                        sendButton.setEnabled(false);
                        String message = messageInput.getText().toString();
                        // Trailing spaces and newlines are trimmed unless the text is exactly
                        // three characters long. For example "hi\n\n" is sent as "hi".
                        if (message.length() != 3) {
                            message = trimTrailingNewlines(message);
                        }
                        // The text is captured before the input is cleared. Clearing fires the
                        // watcher with length 0, which slides the counter away; the button is
                        // re-enabled right after the send call returns.
                        messageInput.setText("");
                        sendChatText(message, false);
                        sendButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Local broadcast "updateChatDetailNotif", registered only between onResume and onPause. It
     * refreshes the toolbar badge of pending messages from other users.
     */
    BroadcastReceiver chatUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationCount();
        }
    };
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
            // Failure only shows the check-connection toast; success does nothing.
            ToastUtil.showMessage(ChatDetailActivity.this, getString(R.string.checkInternetConnection));
        }
    };
    /**
     * Set as ChatNotifier's chat-detail listener in onResume. Chats from any other user are
     * ignored, and the UI work runs through runOnUiThread so the adapter and list are touched on
     * the main thread.
     */
    private IncomingChatListener incomingChatListener = new IncomingChatListener() {

        @Override
        public void onIncomingChat(final WsChat chatModel, final int userId) {
            if (receiverId == userId) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Builds the received model from the socket chat's id, text, message id
                        // and sent date.
                        final ChatModel chat = ChatModel.createReceivedChat(userId,
                                chatModel.getId(),
                                chatModel.getMessage(),
                                chatModel.messageId,
                                chatModel.getSentDate());

                        // Adapter changes are synchronized on the adapter here, as in the send
                        // path.
                        synchronized (chatAdapter) {
                            chatAdapter.addMessage(chat);
                        }

                        scrollToBottomDelayed();
                        // An arriving message removes any footer, such as the delete-friend offer.
                        // Delivery and failed-chat bookkeeping for this conversation then runs.
                        clearFooter();
                        sendPendingChats();
                        resendAllChats();
                    }
                });

            }
        }
    };
    /**
     * Installed as PushNotificationHandler's chat listener in onResume, and also called directly
     * by resendAllChats. isPaid only adds a toast.
     */
    private ChatUpdateListener chatUpdateListener = new ChatUpdateListener() {

        @Override
        public void onChatUpdated(final ChatModel chatModel, final int userId, final boolean isPaid) {
            if (receiverId == userId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (chatAdapter) {
                            chatAdapter.updateMessage(chatModel);
                        }

                        if (isPaid) {
                            ToastUtil.showMessage(ChatDetailActivity.this,
                                    getString(R.string.otherUserPaied));
                        }
                    }
                });
            }
        }
    };

    /**
     * Opens MainActivity with the action showProfile for the receiver. The intent is the same as
     * in openUserProfile, but without its exception guard.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ChatDetailActivity.this, MainActivity.class);
            intent.setAction("showProfile");
            intent.putExtra("userId", receiverId);
            startActivity(intent);
        }
    };

    private void onAvatarClick(View view) {
        openUserProfile();
    }

    private void onShowKeyboardClick(View view) {
        showKeyboard();
    }

    private void onHideKeyboardClick(View view) {
        hideKeyboard();
    }

    private void onAddFriendClick(View view) {
        addFriend();
    }

    private void onScrollToBottomClick(View view) {

        // The scroll-to-bottom button fades out over 500 ms before the list scrolls and the
        // visibility flag clears.
        YoYo.with(Techniques.FadeOut)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scrollToLastAfterLayout();
                        scrollButtonVisible = false;
                    }
                })
                .duration(500)
                .playOn(scrollToBottomContainer);
    }

    /**
     * These extra keys must match the ones onCreate reads. friend is the status string that
     * checkFriendStatus checks: friend, sent_rq, not_friend, block or block_me.
     */
    public static Intent createIntent(Context context, int receiverId, String receiverName, String receiverAvatarLink, int from, int sex, String friend, String fcmToken) {


        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("receiverId", receiverId);
        intent.putExtra("receiverName", receiverName);
        intent.putExtra("receiverAvatarLink", receiverAvatarLink);
        intent.putExtra("fromActivity", from);
        intent.putExtra("sex", sex);
        intent.putExtra("friend", friend);
        intent.putExtra("FcmToken", fcmToken);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_detail);
        mode = 1;
        // Stamped before EventBus registration so that onDialogLost can compare event times
        // against it.
        createdAt = System.currentTimeMillis();
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.receiverId = getIntent().getIntExtra("receiverId", 0);
            this.receiverName = getIntent().getStringExtra("receiverName");
            this.receiverAvatarLink = getIntent().getStringExtra("receiverAvatarLink");
            this.fromActivity = getIntent().getIntExtra("fromActivity", 0);
            this.sex = getIntent().getIntExtra("sex", 0);
            this.friendStatus = getIntent().getStringExtra("friend");
            this.fcmToken = getIntent().getStringExtra("FcmToken");
            // otherUser is built only when the intent carries extras.
            this.otherUser = new ChatUser(receiverId, receiverName, receiverAvatarLink, sex, fcmToken);
        }

        // Restored by hand here so the fields are set before the views are bound; the framework
        // also calls onRestoreInstanceState after onStart. friendStatus and the token are not in
        // the bundle and come from the intent, which Android keeps when the activity is recreated.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        // Loaded before setupToolbar, because updateChatCountView reads the golden package time
        // from myProfile.
        myProfile = BoomDatabase.getInstance().getProfile();
        setupToolbar();
        bindViews();

        // Must follow bindViews, because the helper takes rootLayout and messageInput, which are
        // null until then.
        setupKeyboardHelper();
        ChatListFragment.paused = true;

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        try {
            // Shows AdHelper's counter popup 1.5 s later. If the screen pauses first, onPause's
            // removeCallbacksAndMessages cancels it.
            handler.postDelayed(() ->
                unregisterAdListener(), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterAdListener() {
        try {
            AdHelper.getInstance().showCounterPopup(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the receiver fields, the conversation id learnt from the server and the entry
        // screen. The keys differ from the intent extras (receiverAvatar, from), and
        // onRestoreInstanceState reads these same keys.
        outState.putInt("receiverId", receiverId);
        outState.putString("receiverName", receiverName);
        outState.putString("receiverAvatar", receiverAvatarLink);
        outState.putString("conversationId", conversationId);
        outState.putInt("from", fromActivity);
        outState.putInt("sex", sex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.receiverId = savedInstanceState.getInt("receiverId");
        this.receiverName = savedInstanceState.getString("receiverName");
        this.receiverAvatarLink = savedInstanceState.getString("receiverAvatar");
        this.conversationId = savedInstanceState.getString("conversationId");
        this.fromActivity = savedInstanceState.getInt("from");
        this.sex = savedInstanceState.getInt("sex");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setupKeyboardHelper() {
        // The helper's onStart shows the keyboard button and hides the emoji button only when
        // inputFocused is set; onStop always brings back the emoji button. Only the visible button
        // of the two is left clickable.
        keyboardHelper = new SoftKeyboardHelper(this, rootLayout, messageInput);
        keyboardHelper.setListener(new StartStopListener() {
            @Override
            public void onStart() {
                if (inputFocused) {
                    keyboardButton.setClickable(true);
                    emojiButton.setClickable(false);
                    keyboardButton.setVisibility(View.VISIBLE);
                    emojiButton.setVisibility(View.INVISIBLE);
                } else {
                    keyboardButton.setClickable(false);
                    emojiButton.setClickable(true);
                    keyboardButton.setVisibility(View.INVISIBLE);
                    emojiButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStop() {
                keyboardButton.setClickable(false);
                emojiButton.setClickable(true);
                keyboardButton.setVisibility(View.INVISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        avatarView = (PicHolder) findViewById(R.id.avatarPicHolder);
        avatarView.setOnClickListener(avatarClickListener);
        sayHelloView = (TextView) findViewById(R.id.txtSaySomething);

        noDataPage = (NoDataPage) findViewById(R.id.noData);
        progressView = (ProgressView) findViewById(R.id.progress);

        messageInput = (EditText) findViewById(R.id.textchat);
        emojiButton = (AppCompatImageView) findViewById(R.id.btnShowEmoji);
        unblockButton = (Button) findViewById(R.id.btnUnblockUser);
        keyboardButton = (TextView) findViewById(R.id.btnShowKeyboard);
        keyboardButton.setText(getString(R.string.icon_keyboard));

        chatList = (ListView) findViewById(R.id.thischat_list);

        counterView = (TextView) findViewById(R.id.counter);

        // The adapter gets the receiver and otherUser plus two callbacks. One takes a message id
        // and opens confirmDeleteMessage; the other handles an avatar click and opens the profile.
        chatAdapter = new ChatAdapter(ChatDetailActivity.this,
                receiverId,
                otherUser, messageId -> confirmDeleteMessage(messageId),
                view -> onAvatarClick(view));
        // A wrapping RelativeLayout is added as the one footer and kept for the screen's lifetime.
        // Later footers are inflated into it, and clearFooter only empties it. It is added before
        // setAdapter, which ListView requires below API 19.
        footerContainer = new RelativeLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerContainer.setLayoutParams(params);
        chatList.addFooterView(footerContainer);
        chatList.setAdapter(chatAdapter);
        scrollToBottomContainer = (RelativeLayout) findViewById(R.id.scrollToBottomContainer);
        scrollToBottomIconView = (TextView) findViewById(R.id.scrollToButtonIcon);
        FloatingActionButton fabScrollToBottom = (FloatingActionButton) findViewById(R.id.btnScrollToBottom);

        // The scroll is queued 100 ms ahead so it runs after the list has laid out.
        scrollToBottomDelayed();
        setupMessageWatcher();
        sendButton = findViewById(R.id.sendBtn);

        sendButton.setOnClickListener(sendClickListener);

        emojiButton.setOnClickListener(view -> onShowKeyboardClick(view));

        keyboardButton.setOnClickListener(view -> onHideKeyboardClick(view));

        unblockButton.setOnClickListener(view -> onAddFriendClick(view));

        fabScrollToBottom.setOnClickListener(view -> onScrollToBottomClick(view));
    }


    private void openUserProfile() {
        try {
            Intent intent = new Intent(ChatDetailActivity.this, MainActivity.class);
            intent.setAction("showProfile");
            intent.putExtra("userId", receiverId);
            ChatDetailActivity.this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkFriendStatus() {

        try {
            // Returns true only for friend. sent_rq and not_friend open the not-friend dialog,
            // block shows the unblock button, block_me shows a toast and hides that button, and
            // any other value is refused. A null status makes the switch throw; the exception is
            // caught, so the method then returns true.
            switch (friendStatus) {
                case "sent_rq":
                    showNotFriendDialog();
                    return false;
                case "not_friend":
                    showNotFriendDialog();
                    return false;
                case "block":
                    showBlockedState();
                    return false;
                case "block_me":
                    ToastUtil.showMessage(ChatDetailActivity.this,
                            getString(R.string.otherUserBlockedMe, otherUser.getName()));
                    unblockButton.setVisibility(View.GONE);
                    return false;
                case "friend":
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void showKeyboard() {
        // Toggles the helper's popup with the input focused and swaps to the keyboard button. It
        // also records inputFocused for the helper's onStart and posts ChatFocusEvent.
        messageInput.requestFocus();
        keyboardHelper.togglePopup();
        emojiButton.setClickable(false);

        keyboardButton.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.INVISIBLE);

        keyboardButton.setClickable(true);
        inputFocused = true;

        EventBus.getDefault().post(new ChatFocusEvent());
    }

    private void hideKeyboard() {
        // Reverses showKeyboard: it hides the popup, brings back the emoji button and clears
        // inputFocused, while focus stays on the input.
        keyboardButton.setClickable(false);
        keyboardButton.setVisibility(View.INVISIBLE);
        emojiButton.setVisibility(View.VISIBLE);

        keyboardHelper.hidePopup();

        messageInput.requestFocus();

        emojiButton.setClickable(true);

        inputFocused = false;
    }

    private void updateConversationUser(ChatUser chatUser) {
        try {
            // Runs only once conversationId is known, which saveLoadedMessages sets from server
            // messages. It sends the id, name, avatar and sex of both users as one JSON body, and
            // either result is only logged.
            if (!TextUtils.isEmpty(conversationId)) {

                ChatUser profileUser = new ChatUser(myProfile.getId(),
                        myProfile.getDisplayName(),
                        myProfile.getAvatar(),
                        myProfile.getSex());

                ChatUser chaterUser = new ChatUser(chatUser.getUserId(),
                        chatUser.getName(),
                        chatUser.getAvaterLink(),
                        chatUser.getSex());

                ConversationUserDetail conversationUserDetail = new ConversationUserDetail(profileUser, chaterUser);

                BoomApiClient.getPortInstance().updateUserConversations(conversationId, new Gson().toJson(conversationUserDetail), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        AppLogger.info("Chat Detail Updated");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.info("Chat Detail Not Updated");

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void otherUserBlockMe(BlockEvent blocker) {
        // Only updates friendStatus. The block_me toast appears the next time checkFriendStatus
        // runs, such as on the next send or resume.
        if (blocker.getBlockerId() == otherUser.getUserId()) {
            friendStatus = "block_me";
        }
    }

    @Subscribe
    public void onStickerItemSelected(NamedFlag event) {
        try {
            // An enabled sticker is sent as a chat when the local chat count is positive;
            // otherwise the store opens with the out-of-chat text. A disabled sticker is paid for
            // with a key first.
            if (event.isEnabled()) {


                if (BoomDatabase.getInstance().getChatCount2() > 0) {
                    sendChatText(event.getLabel(), false);
                } else {
                    showOutOfChatDialog(true);
                }
            } else {
                buyKeyForSticker(event.getLabel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onMessageSent(MessageRef messageRef) {
        try {
            // EventBus's default mode delivers on the poster's thread, so the adapter work is
            // posted to the main thread.
            runOnUiThread(() -> updateSentMessage(messageRef));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSentMessage(MessageRef messageRef) {

        try {
            // Replaces the local chat id with the server message id in the adapter.
            chatAdapter.updateMessageId(messageRef.getChatId(), messageRef.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onMessageNotSent(ChatIdEvent chatEvent) {
        try {
            runOnUiThread(() -> markMessageNotSent(chatEvent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markMessageNotSent(ChatIdEvent chatEvent) {
        try {
            // Sets the chat's adapter state back to 0, the same value markChatFailed writes.
            chatAdapter.updateMessageState(chatEvent.getChatId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void connectionChanged(final SocketStatus status) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Hides the toolbar banner while the socket is connected. Otherwise the
                        // text depends on network availability: connecting when the network is up,
                        // waiting for internet when it is not. onResume also calls this directly
                        // with a disconnected status.
                        if (status.isSocketConnected()) {
                            connectivityView.setVisibility(View.GONE);
                        } else {
                            if (AppUtils.isNetworkAvailable(ChatDetailActivity.this)) {
                                connectivityView.setText(getString(R.string.connecting));
                            } else {
                                connectivityView.setText(getString(R.string.connectinginternet));
                            }
                            connectivityView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showBlockedState() {
        clearFooter();
        try {
            // The styled label builder may return null or throw; both cases fall back to the plain
            // unblock text. All caps is turned off on API 14 and above so the text keeps the case
            // of its spans.
            SpannableStringBuilder buttonText = ViewUtils.buildStyledTitle(ChatDetailActivity.this,
                    getString(R.string.dialog_unblock),
                    R.string.font_iransans,
                    getResources().getDimension(R.dimen.app_loginBtn_textSize),
                    getString(R.string.icon_cartooni_unlock),
                    R.string.font_icon_cartoony,
                    getResources().getDimension(R.dimen.icon_font_medium)
            );

            if (buttonText != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 14) {
                        unblockButton.setAllCaps(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                unblockButton.setText(buttonText);
            } else {
                unblockButton.setText(getString(R.string.dialog_unblock));
            }


            if (Build.VERSION.SDK_INT >= 14) {
                unblockButton.setAllCaps(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                unblockButton.setText(getString(R.string.dialog_unblock));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The unblock button and the toast appear whatever happened while styling the label.
        unblockButton.setVisibility(View.VISIBLE);
        ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.userIsBlocked), Toast.LENGTH_LONG);
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chatToolbar);
        setSupportActionBar(toolbar);


        // Each toolbar count view is found before its update method runs, since those methods
        // write to the fields directly. For each balance, both the icon and the number container
        // open the same store dialog.
        TextView activityTitleView = (TextView) toolbar.findViewById(R.id.activityTitle);

        // Small screens get a 15 dip title.
        if (ViewUtils.isSmallScreen(this)) {
            activityTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        activityTitleView.setText(receiverName);
        activityTitleView.setOnClickListener(view -> onProfileIconClick(view));

        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCount);
        updateNotificationCount();

        connectivityView = (TextView) toolbar.findViewById(R.id.connectivityStatus);

        chatCountView = (TextView) toolbar.findViewById(R.id.chatNumber);
        chatPlusView = (TextView) toolbar.findViewById(R.id.txtChatPlus);
        View chatIconView = toolbar.findViewById(R.id.txtChatIcon);
        chatIconView.setOnClickListener(view -> onBuyChatClick(view));
        View chatCountContainerView = toolbar.findViewById(R.id.chatNumberContainer);

        chatCountContainerView.setOnClickListener(view -> onRetryBuyChatClick(view));
        updateChatCountView();

        keyCountView = (TextView) toolbar.findViewById(R.id.keyNumber);
        keyPlusView = (TextView) toolbar.findViewById(R.id.txtKeyPlus);
        View keyIconView = toolbar.findViewById(R.id.txtKeyIcon);

        keyIconView.setOnClickListener(view -> onBuyKeyClick(view));
        View keyNumberContainer = toolbar.findViewById(R.id.keyNumberContainer);
        keyNumberContainer.setOnClickListener(view -> onRetryBuyKeyClick(view));

        updateKeyCountView();
        // The navigation icon is removed; the layout's own backBtn handles going back.
        toolbar.setNavigationIcon(null);
        toolbar.findViewById(R.id.backBtn).setOnClickListener(view -> onBackClick(view));
    }

    private void onProfileIconClick(View view) {
        openUserProfile();
    }

    private void onBuyChatClick(View view) {
        showOutOfChatDialog(false);
    }

    private void onRetryBuyChatClick(View view) {
        showOutOfChatDialog(false);
    }

    private void onBuyKeyClick(View view) {
        showNotEnoughTokenDialog(false);
    }

    private void onRetryBuyKeyClick(View view) {
        showNotEnoughTokenDialog(false);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    private void finishWithTransition() {
        // Entry screen 1 slides out to the right; every other value slides down with a fade.
        switch (fromActivity) {
            case 1:
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            default:
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);

        }

        finish();
    }

    private void refreshChatCount() {
        // Fetches the chat balance after a paid send and stores it. The store opens with the
        // out-of-chat text once the balance drops below 3, for example when 2 are left. Failures
        // are ignored, so the local count stays as it was.
        BoomApiClient.getMainInstance().updateChatStoreItem(new Callback<UpdateStoreItemResponse>() {

            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                BoomDatabase.getInstance().setChatCount(updateStoreItemResponse.getChatCount());
                if (updateStoreItemResponse.getChatCount() < 3) {
                    showOutOfChatDialog(true);
                }
                updateChatCountView();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void updateChatCountView() {

        int count = BoomDatabase.getInstance().getChatCount2();
        chatCountView.setText(NumberFormatter.format(String.valueOf(count)));

        // While the golden package time is still in the future, the number is hidden and the plus
        // view shows a white infinity icon. Otherwise 2 chats give a pulsing green plus, 7 give a
        // white plus, and 12 give no plus.
        if (myProfile.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0) {
            chatPlusView.setText(getString(R.string.icon_cartooni_infinity));
            chatPlusView.setTextColor(ContextCompat.getColor(this, R.color.white));
            chatPlusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            chatCountView.setVisibility(View.GONE);
            chatPlusView.setVisibility(View.VISIBLE);
        } else {
            if (count < 3) {
                chatCountView.setVisibility(View.VISIBLE);
                chatPlusView.setVisibility(View.VISIBLE);
                chatPlusView.setTextColor(getResources().getColor(R.color.app_green2));
                YoYo.with(Techniques.Pulse)
                        .duration(1000)
                        .delay(500)
                        .playOn(chatPlusView);
            } else if (count < 10) {
                chatCountView.setVisibility(View.VISIBLE);
                chatPlusView.setVisibility(View.VISIBLE);
                chatPlusView.setTextColor(getResources().getColor(R.color.white));
            } else {
                chatCountView.setVisibility(View.VISIBLE);
                chatPlusView.setVisibility(View.GONE);
            }
        }

    }

    public void buyKeyForSticker(final String text) {
        // Pays one key through updateTokenStoreItem and only then sends the text as a sticker,
        // which skips the chat balance check. It is public so PendingStickerCallback can retry it.
        pendingDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
        BoomApiClient.getMainInstance().updateTokenStoreItem(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                try {
                    dismissDialog(pendingDialog);
                    // Sent before the new key count is stored. isSticker true also keeps
                    // refreshChatCount from running.
                    sendChatText(text, true);
                    BoomDatabase.getInstance().setKeyCount(updateStoreItemResponse.getKeyCount());
                    updateKeyCountView();
                    ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.sticker_bought_buy_key), Toast.LENGTH_LONG);

                    try {
                        SoundPlayer.getInstance().loadSound(R.raw.pay_key, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With fewer than 2 keys left, the key store opens without the bottom text.
                    if (updateStoreItemResponse.getKeyCount() < 2) {
                        showNotEnoughTokenDialog(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(pendingDialog);
                    // A payment-required failure stores the sticker text in preferences.
                    // PendingStickerCallback reads it when the key store closes and retries if
                    // keys are then available.
                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        AppPreferences.setStickerMustSend(ChatDetailActivity.this, text);
                        showNotEnoughTokenDialog(true);
                    } else {
                        ToastUtil.showMessage(ChatDetailActivity.this,
                                getString(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    final void updateKeyCountView() {

        // Package-private so PendingStickerCallback can refresh it. With 0 or 1 key the plus is
        // green and pulses, with 2 to 4 the plus is shown in whatever color it already had, and
        // with 5 or more it turns white and is hidden.
        int count = BoomDatabase.getInstance().getKeyCount2();
        keyCountView.setText(NumberFormatter.format(String.valueOf(count)));

        if (count < 2) {
            keyPlusView.setVisibility(View.VISIBLE);
            keyPlusView.setTextColor(getResources().getColor(R.color.app_green2));
            YoYo.with(Techniques.Pulse)
                    .duration(1000)
                    .delay(500)
                    .playOn(keyPlusView);
        } else if (count < 5) {
            keyPlusView.setVisibility(View.VISIBLE);
        } else {
            keyPlusView.setTextColor(getResources().getColor(R.color.white));
            keyPlusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(() -> disableImmersive());
        try {
            // Without network the banner shows the offline text. With network, a missing service
            // is started or a disconnected one is reconnected, and the banner shows connecting
            // until a SocketStatus event reports the connection.
            if (!AppUtils.isNetworkAvailable(this)) {
                connectionChanged(new SocketStatus(false));
            } else {
                if (ChatService.getInstance() == null) {
                    ChatService.start(this);
                    connectionChanged(new SocketStatus(false));
                } else {
                    if (ChatService.getInstance().isDisconnected()) {
                        ChatService.getInstance().reconnect();
                        connectionChanged(new SocketStatus(false));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Marks the chat screen as up and stores the receiver id in preferences; onPause
            // writes false and -1 back.
            AppPreferences.setChatDetailUp(this, true);
            AppPreferences.setSnederId(this, receiverId);

            // Set here and cleared in onPause, so incoming chats and updates reach this screen
            // only while it is resumed.
            ChatNotifier.setChatDetailListener(incomingChatListener);
            PushNotificationHandler.setChatListener(chatUpdateListener);

            resendIfStuck();
            updateChatCountView();
            NotificationBuilder.cancelPrimaryNotification(ChatDetailActivity.this);

            // Both receivers are registered on each resume and unregistered on each pause.
            // msgBannerReceiver is created fresh each time, so the one unregistered is the one
            // just registered.
            LocalBroadcastManager.getInstance(this).registerReceiver(chatUpdateReceiver, new IntentFilter("updateChatDetailNotif"));

            msgBannerReceiver = new PushBroadcastReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(msgBannerReceiver, new IntentFilter("showMsgBannerAction"));

            EventBus.getDefault().post(new ChatFocusEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            checkShowFriendFooter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Messages load only for a friend; otherwise checkFriendStatus shows the matching dialog
        // or notice.
        if (checkFriendStatus()) {
            loadMessages();
        }
    }

    private void disableImmersive() {
        try {
            ViewUtils.disableImmersiveMode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Lost dialogs are restored here, after the fragments have resumed, rather than in
        // onResume, so that the show transaction is accepted.
        showPendingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops every queued handler callback before onResume's registrations are reversed below.
        handler.removeCallbacksAndMessages(null);

        AppPreferences.setChatDetailUp(this, false);
        AppPreferences.setSnederId(this, -1);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgBannerReceiver);
        ChatNotifier.setChatDetailListener(null);
        PushNotificationHandler.setChatListener(null);
    }

    @Override
    protected void onDestroy() {

        try {
            handler.removeCallbacksAndMessages(null);

            keyboardHelper.hidePopup();
            for (ValueAnimator runningAnimator : runningAnimators) {
                runningAnimator.cancel();
            }
            runningAnimators.clear();
            if (chatAdapter != null) {
                chatAdapter.clearMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregistered outside the try, so a failure in the cleanup above cannot leave this
        // activity subscribed.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void scrollToLastAfterLayout() {
        // Jumps to the last row first, then smooth-scrolls there 100 ms later once layout has
        // settled. getCount includes the footer, so the last row is the footer container.
        chatList.setSelection(chatList.getCount() - 1);
        chatList.setSmoothScrollbarEnabled(true);
        chatList.postDelayed(() -> smoothScrollToLast(), 100);
    }

    private void smoothScrollToLast() {
        chatList.smoothScrollToPosition(chatList.getCount() - 1);
    }

    private void scrollToBottomDelayed() {
        // Deferred 100 ms so that a just-changed adapter is laid out before the jump.
        chatList.postDelayed(() -> scrollToLast(), 100);
    }

    private void scrollToLast() {
        chatList.setSelection(chatList.getCount() - 1);
    }


    public void setupMessageWatcher() {

        // Each change updates three things: the send button state, the remaining-characters
        // counter and the limit on blank input.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String lastChar = null;
                String text = s.toString();
                int length = text.length();

                // Empty input slides the counter down by its own height over 300 ms, then makes it
                // invisible and transparent. counterHidden lets the next character slide it back
                // in.
                if (length == 0) {
                    counterHidden = true;
                    sendButton.setEnabled(false);
                    ObjectAnimator counterAnimator = ObjectAnimator.ofFloat(counterView,
                            "translationY",
                            0,
                            counterView.getHeight());

                    counterAnimator.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Drawable background = counterView.getBackground();
                            background.setAlpha(0);
                            counterView.setTextColor(Color.TRANSPARENT);
                            counterView.setVisibility(View.INVISIBLE);
                        }
                    });

                    counterAnimator.setDuration(300).start();
                }

                if (length > 0) {
                    lastChar = text.substring(length - 1, length);

                    // The slide-in happens once per non-empty stretch. Its listener makes the
                    // counter opaque and visible as the 500 ms animation starts.
                    if (counterHidden) {
                        counterView.setTextColor(getResources().getColor(R.color.gray110));
                        counterView.setBackgroundResource(R.drawable.text_chat_counter_bg);

                        ObjectAnimator counterAnimator = ObjectAnimator.ofFloat(counterView,
                                "translationY",
                                counterView.getHeight(),
                                0);

                        counterAnimator.addListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                Drawable background = counterView.getBackground();
                                background.setAlpha(255);
                                counterView.setTextColor(Color.BLACK);
                                counterView.setVisibility(View.VISIBLE);
                            }
                        });

                        counterAnimator.setDuration(500).start();
                        counterHidden = false;
                    }

                    // Below the limit the counter shows the remaining count over the limit, so
                    // length 5 gives 275/280. At exactly 280 it turns white on the overflow
                    // background and a toast appears; above 280 neither branch changes it.
                    if (length < maxMessageLength) {
                        counterView.setTextColor(getResources().getColor(R.color.gray110));
                        counterView.setBackgroundResource(R.drawable.text_chat_counter_bg);
                        String message = (maxMessageLength - s.length() + "/" + maxMessageLength);
                        message = NumberFormatter.format(message);
                        counterView.setText(message);
                    } else if (maxMessageLength - s.length() == 0) {
                        counterView.setTextColor(getResources().getColor(R.color.white));
                        counterView.setBackgroundResource(R.drawable.text_chat_counter_bg_overflow);
                        String message = NumberFormatter.format("0/" + maxMessageLength);
                        counterView.setText(message);
                        ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.chatInputCharLimit), Toast.LENGTH_SHORT);
                    }
                }

                // Keep the send button disabled while the input consists of leading blank characters
                if (lastTextLength > length) {
                    // On a deletion the newline count is undone before the space count. Once both
                    // are zero, the flags clear and sending is allowed again.
                    lastTextLength = length;
                    if (newlineCount > 0) {
                        newlineCount--;
                    } else if (spaceCount > 0) {
                        spaceCount--;

                    }

                    if (spaceCount != 0 || newlineCount != 0) {
                    } else {
                        trailingSpaceFlag = false;
                        trailingNewlineFlag = false;
                        sendButton.setEnabled(true);
                    }
                } else if (lastChar != null && lastChar.equals(" ") && length == 1) {
                    // A first character that is a space or a newline starts a blank prefix; it is
                    // counted and flagged, and sending is disabled.
                    lastTextLength = length;
                    trailingSpaceFlag = true;
                    sendButton.setEnabled(false);
                    spaceCount++;
                } else if (lastChar != null && lastChar.equals("\n") && length == 1) {
                    lastTextLength = length;
                    trailingNewlineFlag = true;
                    sendButton.setEnabled(false);
                    newlineCount++;
                } else if (lastChar != null && lastChar.equals("\n") && trailingSpaceFlag) {
                    // While the prefix started with a space, further spaces and newlines extend it
                    // and keep sending disabled.
                    lastTextLength = length;
                    sendButton.setEnabled(false);
                    newlineCount++;
                } else if (lastChar != null && lastChar.equals(" ") && trailingSpaceFlag) {
                    lastTextLength = length;
                    sendButton.setEnabled(false);
                    spaceCount++;
                } else if (lastChar != null && lastChar.equals("\n")) {
                    // Any other newline adds to the run of consecutive newlines, and the third one
                    // in a row is removed by a synthetic delete key. That change then takes the
                    // deletion branch, so "a\n\n" is kept while a third newline is deleted again.
                    newlineCount++;
                    lastTextLength = length;
                    if (newlineCount > 2) {
                        messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                } else if (length > maxMessageLength) {
                } else {
                    // An ordinary character ends any blank prefix: the newline run resets, the
                    // flags clear and sending is allowed. spaceCount is not reset here.
                    lastTextLength = length;
                    newlineCount = 0;
                    trailingSpaceFlag = false;
                    trailingNewlineFlag = false;
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showEmptyState() {
        try {
            // Acts only when the database holds no chats with this receiver. It clears the
            // adapter, hides the error page and the spinner, loads the receiver's avatar, then
            // bounces in the avatar at 400 ms and the greeting at 800 ms.
            List<ChatModel> chatModels = BoomDatabase.getInstance().getChatsByUser(receiverId);
            if (chatModels.size() <= 0) {
                chatAdapter.clearMessages();
                noDataPage.setVisibility(View.INVISIBLE);
                hideLoading();
                AvatarLoader.loadPicHolderImageDefault(this, avatarView, receiverAvatarLink, sex);
                avatarView.postDelayed(() -> animateAvatarIn(), 400);


                sayHelloView.postDelayed(() -> animateSayHiIn(), 800);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void animateAvatarIn() {
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Scale is reset to 1 and the view made visible as the bounce starts, so
                        // it stays hidden until then.
                        avatarView.setScaleX(1);
                        avatarView.setScaleY(1);
                        avatarView.setVisibility(View.VISIBLE);
                    }
                })
                .duration(1000)
                .playOn(avatarView);
    }

    private void animateSayHiIn() {
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        sayHelloView.setVisibility(View.VISIBLE);
                    }
                })
                .duration(1000)
                .playOn(sayHelloView);
    }


    public void hideAvatarAndSayHi() {
        avatarView.setVisibility(View.GONE);
        sayHelloView.setVisibility(View.GONE);
    }

    public int getAvatarVisibility() {
        return avatarView.getVisibility();
    }

    public void updateNotificationCount() {
        // Counts pending messages from other conversations: the total pending minus this
        // receiver's unviewed ones. With 120 pending and 10 from this receiver the badge reads 99+
        // in a 10 dip font, and a result of 0 or less hides it.
        int pendingCount = BoomDatabase.getInstance().getTotalPendingCount() -
                (int) BoomDatabase.getInstance().countUnviewedChatsByUser(receiverId);

        if (pendingCount > 0 && pendingCount <= 99) {

            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            notificationCountView.setText(NumberFormatter.format(String.valueOf(pendingCount)));
        } else if (pendingCount > 99) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            notificationCountView.setText(NumberFormatter.format("99+"));
        } else {
            notificationCountView.setVisibility(View.INVISIBLE);
            notificationCountView.setText("");
        }
    }


    private String trimTrailingNewlines(String input) {
        int length = input.length();
        boolean trimmed;
        String result = input;
        // Walks back from the end while the last character is a newline or a space, cutting one
        // more character off the input at each step. "ok \n" becomes "ok", and an all-blank string
        // becomes empty.
        while (length > 0) {
            trimmed = false;
            String subString = input.substring(length - 1, length);
            if (subString.equals("\n") || subString.equals(" ")) {
                trimmed = true;
                result = input.substring(0, length - 1);
            }
            if (!trimmed) {
                break;
            }
            length--;
        }
        return result;
    }

    private boolean checkCanSend() {
        boolean result = false;
        // Reports the first blocking reason as a toast: no network, no chat service, or a
        // disconnected service. Unlike sendChatThroughService, it does not start or reconnect the
        // service.
        if (!AppUtils.isNetworkAvailable(ChatDetailActivity.this)) {
            ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.checkInternetConnectionAndRetry), Toast.LENGTH_LONG);
        } else if (ChatService.getInstance() == null) {
            ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.connectToChatService), Toast.LENGTH_LONG);
        } else if (ChatService.getInstance().isDisconnected()) {
            ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.connectingToChatService), Toast.LENGTH_LONG);
        } else {
            result = true;
        }
        return result;
    }

    public void sendChatText(final String text, final boolean isSticker) {

        // The greeting is hidden on the first send after showEmptyState showed it.
        if (avatarView.getVisibility() == View.VISIBLE) {
            hideAvatarAndSayHi();
        }

        ChatModel model = ChatModel.createSentChat(receiverId, text);
        // Saved before it is shown, so later getChatModelById lookups by this id find the row when
        // the send result arrives.
        BoomDatabase.getInstance().saveChat(model);
        synchronized (chatAdapter) {
            chatAdapter.addMessage(model);
            scrollToLastAfterLayout();
            WsChat chatModel = new WsChat(model.id, model.message, myProfile.getDisplayName());

            chatModel.setId(model.getId());
            chatModel.setSentDate(model.getDate());

            // State 2 is set on the adapter model only and not written to the database here;
            // onChatSentResult, markChatIfPending or markChatFailed then replaces it.
            model.setState(2);
            chatAdapter.updateMessage(model);
            sendChatThroughService(chatModel, isSticker, false);
            scrollToLastAfterLayout();
        }
    }

    public void resendChat(ChatModel model) {
        // Resends a stored chat. fromResend keeps the chat balance from being refreshed, and the
        // chat is never treated as a sticker.
        WsChat chatModel = new WsChat(model.id, model.message, myProfile.getDisplayName());
        chatModel.setId(model.getId());
        chatModel.setSentDate(model.getDate());
        sendChatThroughService(chatModel, false, true);
    }

    private void sendChatThroughService(WsChat chatModel, boolean isSticker, boolean fromResend) {
        // Each unusable-connection case shows a toast, starts or reconnects the service for a
        // later attempt, and marks the chat failed at once rather than queueing it.
        clearFooter();
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtil.showMessageWithColor(this, getString(R.string.checkInternetConnectionAndRetry), Toast.LENGTH_LONG);
            markChatFailed(chatModel);
        } else {
            if (ChatService.getInstance() == null) {
                ChatService.start(this);
                ToastUtil.showMessageWithColor(this, getString(R.string.connectToChatService), Toast.LENGTH_LONG);
                markChatFailed(chatModel);
            } else {
                if (ChatService.getInstance().isDisconnected()) {
                    ChatService.getInstance().reconnect();
                    ToastUtil.showMessageWithColor(this, getString(R.string.connectingToChatService), Toast.LENGTH_LONG);
                    markChatFailed(chatModel);
                } else {
                    final Profile profile = BoomDatabase.getInstance().getProfile();
                    // Allowed when a chat credit remains, a special package is active, or the text
                    // is a paid sticker.
                    if (profile.getChatCount() > 0 || profile.isSpecialPackageEnabled() || isSticker) {
                        AppLogger.debug("SPECIAL PACKAGE", "special package is enabled, returned");
                        ChatUser senderUser = new ChatUser(profile.getId(),
                                profile.getDisplayName(),
                                profile.getAvatar(),
                                profile.getSex());
                        ChatUser otherUserChat = new ChatUser(otherUser.getUserId(),
                                otherUser.getName(),
                                otherUser.getAvaterLink(),
                                otherUser.getSex()
                        );

                        ChatService.getInstance().sendMessage(senderUser, otherUserChat, chatModel, receiverId, fcmToken);

                        // Only a fresh, non-sticker send without the special package refreshes the
                        // chat balance from the server.
                        if (!fromResend) {
                            if (!isSticker) {
                                if (!profile.isSpecialPackageEnabled()) {
                                    refreshChatCount();
                                }
                            }
                        }
                        // Success is recorded as soon as sendMessage returns. Later MessageRef
                        // events and chatUpdateListener calls update the message further.
                        onChatSentResult(chatModel, true);
                    } else {
                        // With no credit the store opens, and the chat is marked failed unless it
                        // has already moved to a later state.
                        onChatSentResult(chatModel, false);
                    }
                }
            }
        }
    }

    private void markChatFailed(WsChat chatModel) {
        // Writes state 0 to both the database and the adapter so the stored row and the bubble
        // agree.
        ChatModel model = BoomDatabase.getInstance().getChatModelById(chatModel.getId());
        model.state = 0;
        BoomDatabase.getInstance().updateChatState(chatModel.getId(), 0);
        synchronized (chatAdapter) {

            chatAdapter.updateMessage(model);
        }
    }

    private void onChatSentResult(WsChat chat, boolean isSuccessful) {
        try {
            // A model deleted in the meantime is skipped. On success the chat becomes state 1 and
            // achievements count one more sent message; in either case the list scrolls to the
            // bottom 500 ms later.
            if (isSuccessful) {
                ChatModel model = BoomDatabase.getInstance().getChatModelById(chat.getId());
                if (isNullModel(model)) return;
                model.setState(1);
                BoomDatabase.getInstance().updateChatState(chat.getId(), 1);
                chatAdapter.updateMessage(model);
                refreshAppData();
            } else {
                showOutOfChatDialog(true);
                markChatIfPending(chat);
            }
            handler.postDelayed(() -> scrollToBottomSafely(), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scrollToBottomSafely() {
        try {
            scrollToBottomDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAppData() {
        try {
            AchievementManager.getInstance().incrementSendingMessage();
            AchievementManager.getInstance().updateBadges(AppData.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void markChatIfPending(WsChat chat) {

        ChatModel chatModel = BoomDatabase.getInstance().getChatModelById(chat.getId());
        if (isNullModel(chatModel)) return;
        // Leaves chats already at 1, 4, 5 or 6 alone, so a state set by an earlier result is kept.
        // Anything else, such as the 2 from sendChatText, becomes 0.
        if (chatModel.getState() != 1 &&
                chatModel.getState() != 4 &&
                chatModel.getState() != 5 &&
                chatModel.getState() != 6) {
            chatModel.state = 0;
            BoomDatabase.getInstance().updateChatState(chat.getId(), 0);
            synchronized (chatAdapter) {

                chatAdapter.updateMessage(chatModel);
            }
        }
    }

    private void sendPendingChats() {
        // Tells the service the receiver's messages were delivered, then gives this conversation's
        // pending chats state 5. If fetching the list throws, the list stays null and the loop's
        // error is caught, so no state changes.
        ChatService.getInstance().sendMessageDelivery(receiverId);
        List<ChatModel> nonDeliveredChats = null;
        try {
            nonDeliveredChats = BoomDatabase.getInstance().getPendingChats(receiverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (ChatModel model : nonDeliveredChats) {
                try {
                    BoomDatabase.getInstance().updateChatState((long) model.getId(), 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resendAllChats() {
        // Moves every failed chat of this conversation to state 4 in the database and passes each
        // one through chatUpdateListener so the adapter redraws it; nothing is sent here.
        List<ChatModel> nonSentChats = BoomDatabase.getInstance().getFailedChats(receiverId);
        for (ChatModel model : nonSentChats) {
            BoomDatabase.getInstance().updateChatState((long) model.getId(), 4);
            model.setState(4);
            chatUpdateListener.onChatUpdated(model, receiverId, false);
        }
    }

    private void resendIfStuck() {
        ChatModel model = BoomDatabase.getInstance().getLastChatModel(receiverId);
        if (model != null) {
            // If the newest chat with this receiver is at state 6, the delivery step in
            // sendPendingChats runs again on resume.
            if (model.getState() == 6) {
                sendPendingChats();
            }
        }
    }

    private void clearFooter() {
        try {
            // Empties the footer container but keeps it attached, so a later footer can be
            // inflated into it.
            if (chatList.getFooterViewsCount() > 0) {
                try {
                    footerContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showOutOfChatDialog(boolean showBottomText) {
        try {
            // Opens store package 1. The bottom text is shown only when the caller passes true,
            // and closing the dialog redraws the chat balance.
            String bottomText = "";
            if (showBottomText) {
                bottomText = getString(R.string.outOfChat);
            }
            DialogFactory.showStorePackage(this, getSupportFragmentManager(), bottomText, 1, false, true, new DialogCallback() {
                @Override
                public void onDialogClosed() {
                    updateChatCountView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotEnoughTokenDialog(boolean showBottomText) {

        try {
            String bottomText = "";
            if (showBottomText) {
                bottomText = getString(R.string.notEnoughToken);
            }
            // Opens store package 7 with PendingStickerCallback, which retries a sticker stored by
            // buyKeyForSticker once the dialog closes.
            DialogFactory.showStorePackage(this, getSupportFragmentManager(), bottomText, 7, false, true, new PendingStickerCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onDialogLost(DialogTagEvent event) {
        // Keeps only the newest event stamped at or after this activity's creation; an older
        // timestamp is ignored.
        if (event.getTimeStamp() >= createdAt) {
            pendingDialogEvent = event;
        }
    }

    private void showPendingDialog() {
        if (pendingDialogEvent != null) {
            try {
                // Only a CoinDialog is shown again, after which DialogRestoredEvent is posted. Any
                // other dialog is dropped, and the event is cleared in both cases.
                if (pendingDialogEvent.getDialog() instanceof CoinDialog) {
                    pendingDialogEvent.getDialog().show(getSupportFragmentManager(), pendingDialogEvent.getTag());
                    EventBus.getDefault().post(new DialogRestoredEvent());
                }
                pendingDialogEvent = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by incomingChatListener and handed to ChatNotifier.
     */
    public interface IncomingChatListener {
        void onIncomingChat(WsChat chat, int userId);
    }

    /**
     * Implemented by chatUpdateListener and handed to PushNotificationHandler.
     */
    public interface ChatUpdateListener {
        void onChatUpdated(ChatModel chatModel, int userId, boolean isPaid);
    }

    private boolean isNullModel(ChatModel model) {
        if (model == null) {
            return true;
        }
        return false;
    }


    private void checkShowFriendFooter() {
        try {
            // Offer removing the friend when the recent messages were all sent by me and nothing was ever received
            List<ChatModel> chats = BoomDatabase.getInstance().getChatsPage(receiverId, 12, 0);
            boolean emptyReceivedChat = false;
            if (chats != null) {
                // More than 10 of the latest 12 chats must be present with none received, so 11
                // sent chats qualify and 10 do not. The database check then rules out received
                // chats further back, and only a friend gets the footer.
                if (chats.size() > 10) {
                    emptyReceivedChat = true;
                    for (ChatModel chat : chats) {
                        if (chat.getSentOrReceived() == ChatModel.RECEIVED) {
                            emptyReceivedChat = false;
                            break;
                        }
                    }
                }
            }
            if (emptyReceivedChat) {
                if (!BoomDatabase.getInstance().hasReceivedChats(receiverId)) {
                    if (friendStatus.equals("friend")) {
                        try {
                            showDeleteFriendFooter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showDeleteFriendFooter() {
        clearFooter();
        // Inflates footer_layout into the footer container, notifies the adapter so the list lays
        // out the footer row again, then scrolls to it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.footer_layout, null);
        footerContainer.addView(view);
        synchronized (chatAdapter) {
            chatAdapter.notifyDataSetChanged();
        }
        scrollToLastAfterLayout();
        final RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        TextView footerTitle = (TextView) view.findViewById(R.id.title);
        footerTitle.setText(getString(R.string.delete_friend));

        TextView footerIcon = (TextView) view.findViewById(R.id.title_icon);
        footerIcon.setText(getString(R.string.icon_material_friend));
        footerIcon.setTextColor(getResources().getColor(R.color.badge_red));

        TextView footerDescription = (TextView) view.findViewById(R.id.description);
        footerDescription.setText(getString(R.string.delete_user_footer_dialog));

        RelativeLayout buttonLayout = (RelativeLayout) view.findViewById(R.id.button);
        ViewUtils.tintBackground(getResources(), buttonLayout, R.color.badge_red, R.drawable.special_chat_button_bg);
        // The parent's background must be a GradientDrawable for this cast. Its stroke becomes 1
        // dp of badge red.
        GradientDrawable gradientDrawable = (GradientDrawable) parent.getBackground();
        gradientDrawable.setStroke(AppUtils.dpToPx(getResources(), 1), getResources().getColor(R.color.badge_red));

        TextView txtFooterButtonTitle = (TextView) view.findViewById(R.id.txtFooterButtonTitle);
        TextView txtFooterButtonIcon = (TextView) view.findViewById(R.id.txtFooterButtonIcon);

        txtFooterButtonTitle.setText(getString(R.string.delete_friend));
        txtFooterButtonIcon.setText(getString(R.string.icon_material_friend));

        // parent becomes visible when the 600 ms bounce starts.
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorEndListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        parent.setVisibility(View.VISIBLE);
                    }
                })
                .duration(600)
                .playOn(parent);


        View rippleLayout = view.findViewById(R.id.btnRipple);
        // The red button calls deleteFriend; the close button only empties the footer.
        rippleLayout.setOnClickListener(deleteClickListener);

        FrameLayout footerCloseButton = (FrameLayout) view.findViewById(R.id.footer_closeButton);
        footerCloseButton.setVisibility(View.VISIBLE);
        footerCloseButton.setOnClickListener(v -> onFooterCloseClick(v));
    }

    private void onFooterCloseClick(View view) {
        clearFooter();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteFriend();
        }
    };

    private void dismissDialog(LoadingDialog dialog) {
        // Accepts null, and a failing dismiss is only logged.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showNotFriendDialog() {
        // The positive button opens the receiver's profile.
        DialogFactory.createTextDialog(getSupportFragmentManager(),
                getString(R.string.not_friend_dialog_title),
                getString(R.string.not_friend_dialog_description),
                "",
                getString(R.string.not_friend_dialog_button),
                R.drawable.popup_btn_green_selector,
                true,
                new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        openUserProfile();
                    }
                });
    }

    private void addFriend() {

        final LoadingDialog dialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());

        // Runs from the unblock button and calls unblockFriend. On success the local blocked flag
        // clears, the button hides and a StatusEvent is posted; friendStatus itself is left
        // unchanged.
        BoomApiClient.getMainInstance().unblockFriend(receiverId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                try {
                    dismissDialog(dialog);
                    BoomDatabase.getInstance().setChatUserBlocked(receiverId, false);
                    clearFooter();
                    unblockButton.setVisibility(View.GONE);
                    EventBus.getDefault().post(new StatusEvent("adv_search"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                    ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteFriend() {

        final LoadingDialog dialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());

        BoomApiClient.getMainInstance().deleteFriend(receiverId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                try {
                    // On success the friend row is removed, the stored profile's friend count
                    // drops by one, and friendStatus becomes not_friend so the next send opens the
                    // not-friend dialog. The loading dialog is dismissed after these updates.
                    BoomDatabase.getInstance().deleteFriend(receiverId);
                    Profile profile = BoomDatabase.getInstance().getProfile();
                    profile.setFriendCount(profile.getFriendCount() - 1);
                    // Writes the changed profile back under its own id.
                    BoomDatabase.getInstance().changeProfileId(profile, profile.getId());
                    friendStatus = "not_friend";
                    dismissDialog(dialog);
                    clearFooter();
                    EventBus.getDefault().post(new FriendEvent(238));
                    ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.friend_deleted_successfully, receiverName), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                    ToastUtil.showMessageWithColor(ChatDetailActivity.this, getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void showLoadError() {
        try {
            // Error page with a retry button that runs loadMessages again.
            Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_icon_cartoony));
            noDataPage.setIconTypeface(font);
            noDataPage.setIcon(R.string.icon_cartooni_message2);
            noDataPage.setText(R.string.update_chat_list_failed);
            noDataPage.setButtonText(getString(R.string.retry));
            noDataPage.setCustomButtonIcon(R.string.icon_refresh);
            noDataPage.setButtonBackground(R.drawable.popup_btn_blue_selector);
            noDataPage.setButtonClickListener(view -> onRetryLoadClick(view));
            noDataPage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRetryLoadClick(View view) {
        loadMessages();
    }

    private void showListRetryDialog() {
        // Used instead of the error page when the list already shows messages.
        DialogFactory.createDefaultDialog(getSupportFragmentManager(),
                R.string.chat_list_title,
                R.string.update_chat_list_failed,
                null,
                R.string.retry,
                true,
                false,
                new DialogCallback() {
                    @Override
                    public void onActionClick() {
                        loadMessages();
                    }
                }
        );
    }

    private void showLoading() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);
            progressView.start();
            progressView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            progressView.stop();
            progressView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts failed server loads for this activity. It is not reset on success, so at most three
     * retries happen over the activity's lifetime.
     */
    private int loadRetryCount = 0;

    private void loadMessages() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);
            // Shows cached chats at once, or a spinner when there are none, then asks the server
            // for the conversation. The server list replaces the cache, and an empty list deletes
            // the cache and shows the empty state.
            List<ChatModel> messages = BoomDatabase.getInstance().getChatsByUser(receiverId);
            if (messages != null && messages.size() > 0) {
                chatAdapter.clearMessages();
                chatAdapter.addMessages(messages);
                chatList.setSmoothScrollbarEnabled(true);
                scrollToBottomDelayed();
            } else showLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BoomApiClient.getPortInstance().getConversationMessages(
                    myProfile.getId(),
                    receiverId,
                    new Callback<List<Message>>() {
                        @Override
                        public void success(List<Message> messages, Response response) {
                            try {
                                hideLoading();
                                noDataPage.setVisibility(View.INVISIBLE);
                                if (messages != null && messages.size() > 0) {
                                    saveLoadedMessages(messages);
                                } else {
                                    BoomDatabase.getInstance().deleteChatsByUser(receiverId);
                                    showEmptyState();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                // Up to three retries call loadMessages again, which reloads from
                                // the database and sends the request again. After that, messages
                                // on screen get a retry dialog, a 404 shows the empty state, and
                                // anything else shows the error page.
                                if (loadRetryCount < 3) {
                                    AppLogger.info("Retrying, counter is : " + loadRetryCount);
                                    loadRetryCount++;
                                    loadMessages();
                                } else {
                                    hideLoading();
                                    if (chatAdapter.getCount() > 0) {
                                        showListRetryDialog();
                                    } else {
                                        if (RetrofitErrorHandler.isNotFound(error)) {
                                            showEmptyState();
                                        } else {
                                            showLoadError();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLoadedMessages(List<Message> response) {
        try {

            Gson gson = new Gson();

            List<ChatModel> chatModels = new ArrayList<>();
            // Each server message body is JSON for a ChatRequestBody. A body addressed to the
            // receiver was sent by this user and gets state 1, or 4 when the server marks it read;
            // any other body is a received chat. conversationId is overwritten by each message, so
            // the last one wins.
            for (Message message : response) {
                conversationId = message.getConversationId();
                ChatRequestBody requestBody = gson.fromJson(message.getMessage(), ChatRequestBody.class);
                if (requestBody.getRecieverId() == receiverId) {
                    int state = 1;
                    if (message.isRead()) {
                        state = 4;
                    }
                    ChatModel chatModel = ChatModel.createSentChat(receiverId,
                            requestBody.getWsChat().getMessage(),
                            message.getId(),
                            state,
                            requestBody.getWsChat().getSentDate());
                    chatModels.add(chatModel);
                } else {
                    ChatModel chatModel = ChatModel.createReceivedChat(receiverId,
                            requestBody.getWsChat().getId(),
                            requestBody.getWsChat().getMessage(),
                            message.getId(),
                            requestBody.getWsChat().getSentDate());
                    chatModels.add(chatModel);
                }
            }
            // The database rows and the adapter are both replaced in full, so local chats that are
            // missing from the server list are dropped.
            BoomDatabase.getInstance().deleteChatsByUser(receiverId);
            BoomDatabase.getInstance().saveChats(chatModels);
            chatAdapter.clearMessages();
            chatAdapter.addMessages(chatModels);
            chatList.setSmoothScrollbarEnabled(true);
            scrollToBottomDelayed();
            // Called after the loop above has set conversationId, which it needs.
            updateConversationUser(otherUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5788 goes to the billing purchase helper; if the helper does not handle
            // it, the super call runs a second time.
            case 5788:
                try {
                    if (!BillingManager.getInstance().getPurchaseHelper().handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);

                    } else {
                        AppLogger.info("onActivityResult handled by IABUtil.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void confirmDeleteMessage(final String messageId) {

        // Asks for confirmation only when the connection is usable. Yes spends a key and deletes
        // through the socket.
        if (checkCanSend()) {
            DialogFactory.createDialogWithLayout(
                    getSupportFragmentManager(),
                    R.string.deleteMessage,
                    getString(R.string.deleteMessage_description, otherUser.getName()),
                    getString(R.string.icon_cartooni_trash),
                    R.string.yes,
                    R.drawable.popup_btn_gray_selector,
                    R.string.no,
                    R.drawable.popup_btn_green_selector,
                    true,
                    false,
                    new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            deleteMessageOnServer(messageId);
                        }
                    });

        }
    }

    private void deleteMessageOnServer(final String messageId) {

        pendingDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
        // Pays a key first, then asks the service to delete. On success the loading dialog stays
        // up until handleDeleteResult dismisses it when the DeleteMessage event arrives; a
        // payment-required failure opens the key store.
        BoomApiClient.getMainInstance().updateTokenStoreItem(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {

                BoomDatabase.getInstance().setKeyCount(updateStoreItemResponse.getKeyCount());
                ChatService.getInstance().sendDeleteMessage(conversationId, messageId, myProfile.getId(), otherUser.userId);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(pendingDialog);
                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        showNotEnoughTokenDialog(true);
                    } else {
                        ToastUtil.showMessage(ChatDetailActivity.this,
                                getString(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateKeyCountFromServer() {
        // Used after a refused delete to resync the key count; failures are ignored.
        BoomApiClient.getMainInstance().updateTokenStoreItemWithFlag(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {

                try {

                    BoomDatabase.getInstance().setKeyCount(updateStoreItemResponse.getKeyCount());
                    updateKeyCountView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Subscribe
    public void onDeleteMessageResult(final DeleteMessage message) {
        try {

            AppLogger.debug("ChatDetail", "delete message event received, " + new Gson().toJson(message));
            // Logs the event as JSON and handles it on the main thread.
            runOnUiThread(() -> handleDeleteResult(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDeleteResult(final DeleteMessage message) {
        try {

            // A deletion from either side removes the message from the database and the adapter.
            // The dialog dismissal, toast, sound and key update happen only when this user sent
            // the request, and an empty list afterwards shows the empty state. A refused delete
            // resyncs the keys for the sender.
            if (message.isDeleted()) {
                BoomDatabase.getInstance().deleteChatByMessageId(message.getMessageId());
                chatAdapter.removeMessage(message.getMessageId());
                if (message.getSenderId() == myProfile.getId()) {
                    dismissDialog(pendingDialog);
                    ToastUtil.showMessage(this, getString(R.string.deleteMessage_success));
                    try {
                        SoundPlayer.getInstance().loadSound(R.raw.pay_key, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateKeyCountView();
                }

                if (chatAdapter.getCount() == 0) {
                    showEmptyState();
                }
            } else {
                if (message.getSenderId() == myProfile.getId()) {
                    updateKeyCountFromServer();
                    dismissDialog(pendingDialog);
                    ToastUtil.showMessage(this, getString(R.string.deleteMessage_failed));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onVideoShowed(RewardEvent tapsell) {
        try {
            AppLogger.debug("MainActivity", "Tapsell event called ...");

            // Only the coin ad zone rewards, asked for by this screen. An incomplete view shows a notice instead.
            AdHelper.AdZone zone = AdHelper.getInstance().parseAdZone(tapsell.getText());
            if (zone == AdHelper.AdZone.coin && AdHelper.rewardActivity == this) {
                if (tapsell.isChecked()) {
                    AppLogger.debug("MainActivity", "video watched compeletely");
                    rewardCoinsFromAd();
                } else {
                    ToastUtil.showMessage(ChatDetailActivity.this, getString(R.string.ad_not_compelete_coin));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rewardCoinsFromAd() {
        // Sets the coin-updated flag to 1 before the asynchronous update, which sets it back to 0
        // after the last failed retry. The dialog reads the flag when its posted runnable runs.
        AppPreferences.setHasCoinUpdated(this, 1);
        updateCoinFromServer();
        showAdCoinMessage();
    }

    /**
     * Counts coin-update retries for this instance; it is not reset on success.
     */
    private int coinRetryCount = 0;

    private void updateCoinFromServer() {
        AppLogger.debug("AdHelper", "Update Coin started . . .");

        // Asks the server to add the ad award. Up to three failures retry immediately; after that
        // a CoinUpdatedEvent with 0, a toast and a 0 flag follow.
        BoomApiClient.getMainInstance().addUserCoin(FreeCoinItem.SHOW_VIDEO_AWARD, true, new Callback<CoinResponse>() {
            @Override
            public void success(CoinResponse coinResponse, Response response) {

                try {
                    AppLogger.debug("AdHelper", "Update Finished Successfully, code is : " + response.getStatus());

                    try {
                        // The coin is stored only when Gson parsed the field as a Double, which
                        // Gson does for a JSON number in an Object field.
                        if (coinResponse.coin instanceof Double) {
                            BoomDatabase.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                        }
                        AppLogger.debug("AdHelper", "Coin is correct , " + coinResponse.coin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        EventBus.getDefault().post(new CoinUpdatedEvent(2));
                        AppLogger.debug("AdHelper", "Send Update Coin Event ...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // Posts the stored coin balance as a Counter event.
                        EventBus.getDefault().post(new Counter(BoomDatabase.getInstance().getCoin2()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (coinRetryCount < 3) {
                    AppLogger.debug("AdHelper", "Update Failed , retry");
                    coinRetryCount++;
                    updateCoinFromServer();
                } else {
                    AppLogger.debug("AdHelper", "Update Failed");

                    try {
                        EventBus.getDefault().post(new CoinUpdatedEvent(0));
                        ToastUtil.showMessage(ChatDetailActivity.this, getString(R.string.coin_updating_failed_text));
                        AppPreferences.setHasCoinUpdated(ChatDetailActivity.this, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }


    @Subscribe
    public void onUpdateCoin(CoinUpdateRequestEvent event) {
        // Any CoinUpdateRequestEvent triggers the same server update and shares coinRetryCount.
        updateCoinFromServer();
    }

    private void showAdCoinMessage() {
        try {
            // Posted to the handler so the value dialog shows the award decoded from
            // FreeCoinItem.SHOW_VIDEO_AWARD after the current event finishes; onPause drops it if
            // the screen pauses first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        DialogFactory.createValueDialog(
                                getSupportFragmentManager(),
                                NumberWordCodec.decodeNumber(FreeCoinItem.SHOW_VIDEO_AWARD),
                                5000,
                                true,
                                true,
                                AppPreferences.getHasCoinUpdated(ChatDetailActivity.this),
                                null
                        );
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
