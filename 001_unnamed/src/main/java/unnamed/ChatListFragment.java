/*
 * Shows the user's conversation list and the actions on it: opening a chat, selecting rows,
 * blocking, unblocking and deleting. Rows are filled at once from chat users cached in the local
 * database, then refreshed from the server, merged into the database and read back sorted. Taps
 * and long-presses arrive as EventBus events and switch between opening a chat and a multi-select
 * mode; the static selectionMode flag and the actionPending guard decide which happens. Block,
 * unblock and delete go through confirm dialogs and end in reloadList, which rebuilds the adapter
 * from the database. onCreateView registers with EventBus, onResume registers the update receiver
 * and reloads, onPause unregisters it and leaves selection mode, and onDestroy unregisters from
 * EventBus.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.Conversations;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.ConversationUserDetail;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatListFragment extends Fragment {

    /**
     * Set through setCallback and used to hide or show tabs and to report data changes. It stays
     * null until set; enterEditMode and exitEditMode call it inside try blocks, so a missing
     * callback only prints a stack trace.
     */
    private MessagesFragment2.NotificationsCallback callback;
    private ChatUserListAdapter adapter;
    /**
     * Holds the last sorted list read from the database. Most code replaces it with a new list
     * instead of changing it in place, and onDestroy clears it.
     */
    private List<ChatUser> chatUsers = new ArrayList<>();
    /**
     * Static, so every instance shares one value. It is set false when the view is created and
     * true on pause, and this class only ever writes it.
     */
    public static boolean paused = false;
    /**
     * Static flag that is true while rows are being multi-selected. onListItemClicked reads it to
     * choose between toggling a row and opening a chat. It is reset on pause, in reloadList, after
     * deleting and by the exit-selection event.
     */
    public static boolean selectionMode = false;
    /**
     * Stops two rapid taps from starting two chat opens. It is set just before openChatAt, cleared
     * on success, failure and no network, and cleared again in onResume so a lost response cannot
     * block taps for good.
     */
    private boolean actionPending = false;
    /**
     * Added to the list once as a footer. The disable-chat banner is inflated into it and emptied
     * with removeAllViews, so the footer view itself stays attached.
     */
    private RelativeLayout footerLayout;
    private boolean visibleToUser;
    private ListView listView;
    /**
     * onDestroy removes every pending callback and message posted to this handler.
     */
    private Handler handler = new Handler();
    private NoDataPage noDataPage;
    private ProgressView progressView;
    /**
     * Assigned only in openChatAt. dismissLoading catches the exception thrown while it is still
     * null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built once when the fields are set up, so each inflated footer banner reuses the same
     * listener that opens the settings page.
     */
    private View.OnClickListener footerClickListener = btnReadClick();
    /**
     * Counts failed conversation loads in a row. Success and giving up both set it back to 0.
     */
    private int retryCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        paused = false;
        // EventBus throws if the same subscriber registers twice. The unregister is in onDestroy,
        // not on view teardown, so a re-created view can find this fragment still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        progressView = (ProgressView) view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.user_list);
        // A fresh adapter for each view. reloadList later replaces it again and re-attaches the
        // new one to the list.
        adapter = new ChatUserListAdapter(getActivity());
        try {
            footerLayout = new RelativeLayout(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerLayout.setLayoutParams(params);
            footerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.global_padding), 0, 0);
            // The footer is added before setAdapter because older Android versions reject
            // addFooterView once an adapter is set.
            listView.addFooterView(footerLayout);
            listView.setAdapter(adapter);
            // The disable-chat banner appears only when chat is disabled in the app data and the
            // adapter already has rows.
            if (AppData.getInstance().disableChat) {
                if (adapter.getCount() > 0) {
                    showDisableChatFooter();
                }
            }
        } catch (Exception e) {
            // Any failure in the footer setup is printed and skipped, so the fragment still
            // returns its view.
            e.printStackTrace();
        }
    }

    /**
     * Reuses the shared no-data page for the empty inbox. The icon font is loaded from assets on
     * each call, and the button is hidden because there is nothing to do.
     */
    private void showEmptyView() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
        noDataPage.setIconTypeface(typeface);
        noDataPage.setIcon(R.string.icon_cartooni_message2);
        noDataPage.setText(R.string.inbox_is_empty);
        noDataPage.hideButton();
        noDataPage.setVisibility(View.VISIBLE);
    }

    /**
     * Same page as the empty view, with failure text and a retry button whose listener calls
     * loadChatList again.
     */
    private void showErrorView() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
        noDataPage.setIconTypeface(typeface);
        noDataPage.setIcon(R.string.icon_cartooni_message2);
        noDataPage.setText(R.string.update_chat_list_failed);
        noDataPage.setButtonText(getString(R.string.retry));
        noDataPage.setCustomButtonIcon(R.string.icon_refresh);
        noDataPage.setButtonBackground(R.drawable.popup_btn_blue_selector);
        noDataPage.setButtonClickListener(btnTryAgainClick());
        noDataPage.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener btnTryAgainClick() {
        return view -> onRetryClick(view);
    }

    /**
     * The clicked view is not used; a retry is a full reload, cache phase included.
     */
    private void onRetryClick(View view) {
        loadChatList();
    }

    /**
     * Asks the server for the tapped user's details before opening a chat, so the friend status
     * and block flag come from the server and not only from the cached row. The loading dialog and
     * actionPending are cleared in both callbacks. A success merges the server fields into the
     * local ChatUser, then either opens the chat or explains why it can't: a block toast, a friend
     * request prompt, or the enable-chat dialog when this user's own chat is disabled.
     */
    private void openChatAt(int position) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The dialog stays up until either Retrofit callback runs dismissLoading.
            loadingDialog = DialogFactory.createLoadingDialog(getFragmentManager());
            ChatUser chatUser = adapter.getChatUser(position);
            BoomApiClient.getMainInstance().getUserInfo(chatUser.userId, new Callback<UserSerializer>() {

                @Override
                public void success(UserSerializer userSerializer, Response response) {
                    dismissLoading();
                    actionPending = false;
                    try {
                        // The stored row is used when one exists, so local fields the server does
                        // not send are kept; otherwise a new ChatUser is built from the tapped
                        // row's id and name.
                        ChatUser user = BoomDatabase.getInstance().getChatUser(chatUser.userId);
                        if (user == null) {
                            user = new ChatUser(chatUser.userId, chatUser.getName(), null, false, 0);
                        }
                        user.userId = chatUser.userId;
                        user.setUserName(userSerializer.getUsername());
                        user.setName(userSerializer.getDisplayName());
                        user.setSex(userSerializer.getSex());
                        user.setAvaterLink(userSerializer.getAvatarLink());
                        user.setGCMId(userSerializer.getGCMId());
                        // The friend status string sets the blocked flag and chooses the branch
                        // below. For example "block" sets the flag to true and shows the "you
                        // blocked this user" toast.
                        String friend = userSerializer.getFriend();
                        if (friend.equals("block")) {
                            user.setIsBlocked(true);
                        } else {
                            user.setIsBlocked(false);
                        }
                        // This reads the app data returned with the other user. If their chat is
                        // disabled, only a toast is shown and nothing else in the block runs.
                        if (userSerializer.getAppData().disableChat) {
                            ToastUtil.showMessage(getActivity(), getString(R.string.disableChatToast));
                        } else {
                            // The user is saved to the database only in the default branch. Every
                            // other status changes the in-memory object and leaves the stored row
                            // as it was.
                            switch (friend) {
                                case "block":
                                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.meBlockedUser), 1);
                                    break;
                                case "block_me":
                                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.otherUserBlockedMe, user.getName()), 1);
                                    break;
                                // Both statuses show the same dialog, whose button opens the other
                                // user's profile.
                                case "not_friend":
                                case "sent_rq":
                                    showNotFriendDialog(user.userId);
                                    break;
                                case "received_rq":
                                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.firstAcceptFriend), 1);
                                    ((MainActivity) getActivity()).showUserProfile(false, chatUser.userId);
                                    break;
                                // Any status not listed above, including one this code doesn't
                                // name, counts as allowed to chat and is passed on to the chat
                                // screen.
                                default:
                                    // Reads this device's own app data, unlike the per-user check
                                    // above. If chat is disabled locally, the user is sent toward
                                    // settings instead.
                                    if (AppData.getInstance().disableChat) {
                                        showEnableChatDialog();
                                    } else {
                                        BoomDatabase.getInstance().saveChatUser(user);
                                        openChat(user, friend);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // actionPending is cleared first so the next tap can try again. A not-found
                    // error is shown as a deleted user, and every other error as a connection
                    // failure.
                    actionPending = false;
                    dismissLoading();
                    if (RetrofitErrorHandler.isNotFound(error)) {
                        ToastUtil.showMessageWithColor(getActivity(), getString(R.string.userDeleted), 1);
                    } else {
                        ToastUtil.showMessage(getActivity(), getString(R.string.server_connecting_failed));
                    }
                }
            });
        } else {
            // No request is made when the network is down, so the guard is cleared here right
            // away.
            ToastUtil.showMessage(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
            actionPending = false;
        }
    }

    /**
     * Only the first button has a handler, which opens the profile of the given user id.
     */
    private void showNotFriendDialog(int userId) {
        DialogFactory.createTextDialog(getFragmentManager(), getString(R.string.not_friend_dialog_title),
                getString(R.string.not_friend_dialog_description), "",
                getString(R.string.not_friend_dialog_button), R.drawable.popup_btn_green_selector,
                true, new DialogCallback() {
                    @Override
                    public void onFirstButtonClick() {
                        ((MainActivity) getActivity()).showUserProfile(false, userId);
                    }
                });
    }

    /**
     * The second button opens the settings page. isAdded and the activity type are checked because
     * the dialog can outlive the fragment's attachment.
     */
    private void showEnableChatDialog() {
        try {
            DialogFactory.createDialogWithTitle(getFragmentManager(), R.string.dialog_enable_chat,
                    getString(R.string.dialog_enable_chat_description),
                    getString(R.string.icon_cartooni_message3),
                    null, R.string.dialog_enable_chat_button, true, false,
                    new DialogCallback() {
                        @Override
                        public void onSecondButtonClick() {
                            if (isAdded() && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showSettingsPage(true);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the chat screen with the user's id, name, avatar, sex, friend status and GCM id. The
     * slide transition is set right after startActivity so it applies to this launch.
     */
    private void openChat(ChatUser user, String friendStatus) {
        startActivity(ChatDetailActivity.createIntent(getActivity(), user.getUserId(), user.getName(), user.getAvaterLink(), 1, user.getSex(), friendStatus, user.getGCMId()));
        getActivity().overridePendingTransition(R.anim.slide_in_back_from_right, R.anim.slide_out_back_to_left);
    }


    /**
     * The catch covers a null loadingDialog, as when loadChatList calls this before any chat was
     * opened.
     */
    private void dismissLoading() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the footer container but keeps it in the list, so showDisableChatFooter can fill it
     * again. The footer count check skips the work if it was never attached.
     */
    private void removeFooter() {
        if (listView != null && listView.getFooterViewsCount() > 0) {
            try {
                footerLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the footer first so repeated calls don't stack banners, then inflates the banner
     * layout into it and notifies the adapter so the list lays out again.
     */
    private void showDisableChatFooter() {
        removeFooter();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.footer_layout, null);
        footerLayout.addView(view);
        adapter.notifyDataSetChanged();

        final RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
        final TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.disableChat));

        final TextView titleIcon = (TextView) view.findViewById(R.id.title_icon);
        titleIcon.setText(getString(R.string.icon_material_disable_chat));
        titleIcon.setTextColor(getResources().getColor(R.color.badge_red));

        final TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(getString(R.string.disableChatDescription));

        final RelativeLayout button = (RelativeLayout) view.findViewById(R.id.button);
        ViewUtils.tintBackground(getResources(), button, R.color.app_blue, R.drawable.special_chat_button_bg);

        // The cast assumes the banner's parent background is a GradientDrawable. It gets a 1dp
        // app-blue stroke to match the tinted button.
        GradientDrawable d = (GradientDrawable) parentLayout.getBackground();
        d.setStroke(AppUtils.dpToPx(getResources(), 1), getResources().getColor(R.color.app_blue));

        final TextView btnTxt = (TextView) view.findViewById(R.id.txtFooterButtonTitle);
        final TextView btnIcon = (TextView) view.findViewById(R.id.txtFooterButtonIcon);
        btnTxt.setText(getString(R.string.settings));
        btnIcon.setText(getString(R.string.icon_material_setting));

        // The parent is made visible when the bounce starts, so the banner appears only once it is
        // animating; the animation runs for 600 ms.
        YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                parentLayout.setVisibility(View.VISIBLE);
            }

        }).duration(600).playOn(parentLayout);
        // The main button opens settings through the shared listener, and the close button only
        // removes the banner.
        view.findViewById(R.id.btnRipple).setOnClickListener(footerClickListener);
        view.findViewById(R.id.footer_closeButton).setOnClickListener(v -> onFooterCloseClick(v));
    }

    private View.OnClickListener btnReadClick() {
        return view -> onEnableChatClick(view);
    }

    private void onFooterCloseClick(View view) {
        removeFooter();
    }

    /**
     * Marks the fragment paused, reports that the chat list is no longer up, and unregisters the
     * receiver added in onResume. It then leaves edit mode and drops any selection, so the list
     * comes back in normal mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        AppPreferences.setChatListUp(getActivity(), false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        exitEditMode();
        if (adapter != null) {
            adapter.clearSelection();
        }
        selectionMode = false;
    }

    /**
     * Guarded the same way as the enable-chat dialog, since the click can arrive after the
     * fragment is detached.
     */
    private void onEnableChatClick(View view) {
        if (isAdded() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSettingsPage(true);
        }
    }

    /**
     * Works in two phases. First it shows cached rows from the database at once, or the spinner if
     * there are none. Then it fetches the conversations for this profile, turns each
     * conversation's JSON detail and last-message strings into a ChatUser for the other
     * participant, and updates or inserts that user in the database. Last it reads the sorted list
     * back, so row order comes from the database and not from the server's order.
     */
    private void loadChatList() {
        try {
            // Closes any loading dialog left from opening a chat before the list reloads.
            dismissLoading();
            noDataPage.setVisibility(View.INVISIBLE);
            List<ChatUser> chatList = BoomDatabase.getInstance().getChatUsersSorted();
            if (chatList != null && chatList.size() > 0) {
                adapter.setUsers(chatList);
            } else {
                showLoadingProgress();
            }
            // The profile id is both the request argument and the key getOtherUser uses to pick
            // the participant who isn't this user.
            Profile profile = BoomDatabase.getInstance().getProfile();
            BoomApiClient.getPortInstance().getUserConversations(profile.getId(), new Callback<List<Conversations>>() {
                @Override
                public void success(List<Conversations> conversationses, Response response) {
                    try {
                        dismissLoading();
                        retryCount = 0;
                        if (conversationses != null && conversationses.size() > 0) {
                            Gson gson = new Gson();
                            // Replaced with a fresh list here, though it is overwritten by the
                            // database read after the loop.
                            chatUsers = new ArrayList<>();
                            for (Conversations conversations : conversationses) {
                                ConversationUserDetail conversationDetail = gson.fromJson(conversations.getDetail(), ConversationUserDetail.class);
                                // Defaults for a conversation with no last message: empty text and
                                // date 0.
                                String lastMessage = "";
                                long lastMessageDate = 0;
                                // Gson returns null for null or empty JSON, which leaves the
                                // defaults above in place.
                                ChatRequestBody chatObject = gson.fromJson(conversations.getLastMessage(), ChatRequestBody.class);
                                if (chatObject != null) {
                                    lastMessage = chatObject.getWsChat().getMessage();
                                    lastMessageDate = chatObject.getWsChat().getSentDate();
                                }
                                ChatUser chatUser = conversationDetail.getOtherUser(profile.getId())
                                        .setLastMessage(lastMessage)
                                        .setLastMessageDate(lastMessageDate);
                                // The conversation id is stored so deleteSelected can later delete
                                // the conversation on the server.
                                chatUser.conversationId = conversations.getId();
                                // An existing row is updated in place so fields the server doesn't
                                // send are kept; a new user is inserted.
                                ChatUser oldUser = BoomDatabase.getInstance().getChatUser(chatUser.userId);
                                if (oldUser != null) {
                                    oldUser.updateChatUser(chatUser.getName(), chatUser.getAvaterLink(), chatUser.getSex(), chatUser.getGCMId(), lastMessage, conversations.getId(), lastMessageDate);
                                    BoomDatabase.getInstance().updateChatUser(oldUser);
                                } else {
                                    BoomDatabase.getInstance().saveChatUser(chatUser);
                                }
                            }
                            hideLoadingProgress();
                            chatUsers = BoomDatabase.getInstance().getChatUsersSorted();
                            adapter.setUsers(chatUsers);
                        } else {
                            hideLoadingProgress();
                            // An empty server reply shows the empty page only if no cached rows
                            // were already displayed.
                            if (adapter.getCount() <= 0) {
                                showEmptyView();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Each retry calls loadChatList again, which re-reads the cache and sends a
                    // new request. With the counter starting at 0, a server that keeps failing
                    // gets four requests: failures at 0, 1 and 2 raise it to 3, and the fourth
                    // failure takes the else branch and sets it back to 0.
                    try {
                        // Retry up to three times before reporting the failure
                        if (retryCount < 3) {
                            AppLogger.info("Retrying, counter is : " + retryCount);
                            retryCount++;
                            loadChatList();
                        } else {
                            retryCount = 0;
                            dismissLoading();
                            hideLoadingProgress();
                            // When cached rows are on screen they stay visible and a retry dialog
                            // is offered; with nothing to show, the error page takes over the list
                            // area.
                            if (adapter.getCount() > 0) {
                                showRetryDialog();
                            } else {
                                showErrorView();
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

    /**
     * This runs from an async callback, so the dialog is built only while the fragment is
     * attached.
     */
    private void showRetryDialog() {
        try {
            if (isAdded()) {
                DialogFactory.createDefaultDialog(getFragmentManager(), R.string.chat_list_title,
                        R.string.update_chat_list_failed, null, R.string.retry, true, false,
                        new DialogCallback() {
                            @Override
                            public void onSecondButtonClick() {
                                loadChatList();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the no-data page first so the spinner and the page never show together.
     */
    private void showLoadingProgress() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);
            progressView.start();
            progressView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoadingProgress() {
        try {
            progressView.stop();
            progressView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears actionPending, marks the chat list as up, cancels the primary notification and
     * listens for "updateMessageList" local broadcasts. The no-data page is hidden when rows are
     * already loaded, and then the list is always reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        actionPending = false;
        try {
            AppPreferences.setChatListUp(getActivity(), true);
            NotificationBuilder.cancelPrimaryNotification(getActivity());
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("updateMessageList"));
            if (adapter != null && adapter.getCount() > 0) {
                if (noDataPage != null) {
                    noDataPage.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadChatList();
    }

    /**
     * Clears the list and the handler's pending work, unregisters from EventBus (the pair of the
     * register in onCreateView) and empties the adapter before the superclass call.
     */
    @Override
    public void onDestroy() {
        try {
            if (chatUsers != null) {
                chatUsers.clear();
            }
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            if (adapter != null) {
                adapter.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Registered only between onResume and onPause. Each broadcast re-reads the sorted users from
     * the database with no network request.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                chatUsers = BoomDatabase.getInstance().getChatUsersSorted();
                adapter.setUsers(chatUsers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must be called before any edit-mode change if the tab show and hide calls are to take
     * effect; until then they fail inside try blocks.
     */
    public void setCallback(MessagesFragment2.NotificationsCallback callback) {
        this.callback = callback;
    }

    /**
     * Records whether this fragment is the shown page. The EventBus handlers below ignore
     * selection and option events while it is false, so only the visible fragment acts on them.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        this.visibleToUser = visible;
        super.setMenuVisibility(visible);
    }

    /**
     * Handles toolbar button codes while this fragment is attached and visible. Code 3 asks to
     * block or unblock the first selected user, depending on their stored flag. Code 2 asks to
     * delete. Code 5 clears the selection and selection flag but stays in edit mode. Code 1 also
     * redraws the list and exits edit mode.
     */
    @Subscribe
    public void onSelectedPositionActions(SelectionEvent event) {
        try {
            if (isAdded() && visibleToUser) {
                switch (event.getButtonPressed()) {
                    case 3:
                        // Only the first selected position is used; onListItemClicked shows the
                        // block button only when exactly one row is selected.
                        if (BoomDatabase.getInstance().isChatUserBlocked(adapter.getChatUser(adapter.getSelectedItems().get(0)).getUserId())) {
                            showUnblockConfirm();
                        } else {
                            showBlockConfirm();
                        }
                        break;
                    case 2:
                        showDeleteConfirm();
                        break;
                    case 5:
                        selectionMode = false;
                        adapter.clearSelection();
                        break;
                    case 1:
                        adapter.clearSelection();
                        adapter.notifyDataSetChanged();
                        selectionMode = false;
                        exitEditMode();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onMoreOptionItemClicked(ActionEvent event) {
        try {
            if (isAdded() && visibleToUser) {
                // Dispatches more-options actions by name. "showBlockUser" opens the lucky wheel
                // page on the host activity, "deleteAll" asks for confirmation or shows an
                // empty-list toast, and "selectAll" selects every row.
                switch (event.getAction()) {
                    case "showBlockUser":
                        try {
                            ((MainActivity) getActivity()).showLuckyWheelPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "deleteAll":
                        if (adapter.getCount() > 0) {
                            showDeleteAllConfirm();
                        } else {
                            ToastUtil.showMessage(getActivity(), getString(R.string.list_is_empty));
                        }
                        break;
                    case "selectAll":
                        try {
                            if (adapter.getCount() > 0) {
                                // Only positions not already selected are selected, so no row is
                                // selected twice. For example, with 4 rows and row 2 already
                                // selected, rows 0, 1 and 3 are added.
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (!adapter.selectedPositions.contains(i)) {
                                        adapter.selectItem(i);
                                    }
                                }
                                enterEditMode();
                                selectionMode = true;
                                // Block applies to a single user only, so the button is hidden
                                // once more than one row is selected.
                                if (adapter.getSelectedItems().size() > 1) {
                                    ((MainActivity) getActivity()).hideBlockButton();
                                }
                                ((MainActivity) getActivity()).setSelectedCount(adapter.getSelectedItems().size());
                            } else {
                                ToastUtil.showMessage(getActivity(), getString(R.string.list_is_empty));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onUpdateList(FriendEvent event) {
        // Acts only on events whose value is 236 and reloads the adapter's users; every other
        // value is ignored.
        if (event.getValue() == 236) {
            try {
                if (adapter != null) {
                    adapter.reloadUsers();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the host to the selection toolbar and hides the tabs. A host that isn't
     * MainActivity or a null callback throws, and the exception is only printed.
     */
    private void enterEditMode() {
        try {
            ((MainActivity) getActivity()).hideMoreOptionsInstant();
            ((MainActivity) getActivity()).animateSelectedToolbarIn();
            callback.onHideTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses enterEditMode. It is called from pause, delete, reload and deselecting the last
     * row, so it has to cope with edit mode already being off.
     */
    private void exitEditMode() {
        try {
            ((MainActivity) getActivity()).hideSelectedToolbar();
            callback.onShowTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unblocks on the server first. Only after a success is the local blocked flag cleared and the
     * list rebuilt, which also leaves selection mode. A failure only shows a toast, so the local
     * state still matches the server.
     */
    private void unblockUser(int userId) {
        LoadingDialog dialog = DialogFactory.createLoadingDialog(getFragmentManager());
        BoomApiClient.getMainInstance().unblockFriend(userId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse friendRequestResponse, Response response) {
                dismissDialog(dialog);
                try {
                    BoomDatabase.getInstance().setChatUserBlocked(userId, false);
                    reloadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.server_connecting_failed), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like unblockUser, but a success also deletes the stored visits for that user and shows a
     * confirmation toast before the list is rebuilt.
     */
    private void blockUser(int userId) {
        LoadingDialog dialog = DialogFactory.createLoadingDialog(getFragmentManager());
        BoomApiClient.getMainInstance().blockFriend(userId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse friendRequestResponse, Response response) {
                dismissDialog(dialog);
                try {
                    BoomDatabase.getInstance().setChatUserBlocked(userId, true);
                    BoomDatabase.getInstance().deleteVisitsByUserId(userId);
                    ToastUtil.showMessage(getActivity(), getString(R.string.userBlockedToast));
                    reloadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.server_connecting_failed), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * "Yes" is the first button and runs the block; "No" and cancel still rebuild the list, so the
     * selection and edit mode are cleared either way.
     */
    private void showBlockConfirm() {
        DialogFactory.createDialogWithLayout(getFragmentManager(), Integer.valueOf(R.string.dialog_block),
                Integer.valueOf(R.string.dialog_block_description), getString(R.string.icon_cartooni_lock),
                Integer.valueOf(R.string.yes), R.drawable.popup_btn_gray_selector,
                Integer.valueOf(R.string.no), R.drawable.popup_btn_green_selector,
                false, false, new DialogCallback() {
                    @Override
                    public void onFirstButtonClick() {
                        // The selected position is read when the button is clicked, not when the
                        // dialog is built.
                        blockUser(adapter.getChatUser(adapter.getSelectedItems().get(0)).userId);
                    }

                    @Override
                    public void onSecondButtonClick() {
                        reloadList();
                    }

                    @Override
                    public void onCancel() {
                        reloadList();
                    }
                });
    }

    /**
     * The message includes the first selected user's name; the buttons work the same way as in
     * showBlockConfirm.
     */
    private void showUnblockConfirm() {
        DialogFactory.createDialogWithLayout(getFragmentManager(), Integer.valueOf(R.string.dialog_unblock),
                getString(R.string.doyouwant_unblock,
                        adapter.getChatUser(adapter.getSelectedItems().get(0)).getName()),
                getString(R.string.icon_cartooni_unlock),
                Integer.valueOf(R.string.yes), R.drawable.popup_btn_gray_selector,
                Integer.valueOf(R.string.no), R.drawable.popup_btn_green_selector,
                false, false, new DialogCallback() {
                    @Override
                    public void onFirstButtonClick() {
                        unblockUser(adapter.getChatUser(adapter.getSelectedItems().get(0)).userId);
                    }

                    @Override
                    public void onSecondButtonClick() {
                        reloadList();
                    }

                    @Override
                    public void onCancel() {
                        reloadList();
                    }
                });
    }

    /**
     * Takes the dialog as a parameter so each block or unblock request closes its own loading
     * dialog, not the shared loadingDialog field.
     */
    private void dismissDialog(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the plural message when more than one row is selected. Confirming deletes the rows,
     * rebuilds the list from the database and leaves edit mode, in that order.
     */
    private void showDeleteConfirm() {
        String message;
        if (adapter != null && adapter.getSelectedItems().size() > 1) {
            message = getString(R.string.doyouwant_delete_users);
        } else {
            message = getString(R.string.doyouwant_delete_user);
        }

        DialogFactory.createDialogWithLayout(getFragmentManager(), Integer.valueOf(R.string.dialog_delete), message,
                getString(R.string.icon_cartooni_trash), Integer.valueOf(R.string.yes), R.drawable.popup_btn_gray_selector,
                Integer.valueOf(R.string.no), R.drawable.popup_btn_green_selector, false, false, new DialogCallback() {
                    @Override
                    public void onFirstButtonClick() {
                        try {
                            deleteSelected();
                            reloadList();
                            exitEditMode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSecondButtonClick() {
                        reloadList();
                    }

                    @Override
                    public void onCancel() {
                        reloadList();
                    }
                });
    }

    /**
     * Confirming deletes all chat users and chats from the local database only; this path makes no
     * server call. The adapter is emptied and the no-data page shown directly, without a reload.
     */
    private void showDeleteAllConfirm() {
        DialogFactory.createDialogWithLayout(getFragmentManager(), Integer.valueOf(R.string.dialog_delete),
                Integer.valueOf(R.string.doyouwant_delete_all_user), getString(R.string.icon_cartooni_trash),
                Integer.valueOf(R.string.yes), R.drawable.popup_btn_gray_selector,
                Integer.valueOf(R.string.no), R.drawable.popup_btn_green_selector,
                false, false, new DialogCallback() {
                    @Override
                    public void onFirstButtonClick() {
                        try {
                            BoomDatabase.getInstance().deleteAllChatUsers();
                            BoomDatabase.getInstance().deleteAllChats();
                            adapter.setUsers(new ArrayList<ChatUser>());
                            adapter.notifyDataSetChanged();
                            noDataPage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSecondButtonClick() {
                        reloadList();
                    }

                    @Override
                    public void onCancel() {
                        reloadList();
                    }
                });
    }

    /**
     * Builds a new adapter rather than updating the old one, which drops any selection the old
     * adapter held. It fills the adapter from the sorted database list, re-attaches it to the
     * list, notifies the callback and exits edit mode.
     */
    private void reloadList() {
        try {
            selectionMode = false;
            adapter = new ChatUserListAdapter(getActivity());
            chatUsers = new ArrayList<>();
            chatUsers = BoomDatabase.getInstance().getChatUsersSorted();
            adapter.addUsers(chatUsers);
            listView.setAdapter(adapter);
            if (callback != null) {
                callback.onDataChanged();
            }
            exitEditMode();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the selected positions from highest to lowest; for example [4, 1, 7] becomes [7, 4,
     * 1]. Each row sends a server delete for its conversation and deletes the local user and their
     * chats. Each row has its own try, so one failure doesn't stop the rest. The adapter isn't
     * rebuilt here; the caller's reloadList does that.
     */
    private void deleteSelected() {
        try {
            if (adapter != null) {
                List<Integer> selectedItems = adapter.getSelectedItems();
                Collections.sort(selectedItems);
                Collections.reverse(selectedItems);
                for (int position : selectedItems) {
                    try {
                        // Both ids are read from the adapter before the database rows are removed.
                        int userId = adapter.getChatUser(position).userId;
                        deleteConversation(adapter.getChatUser(position).conversationId);
                        BoomDatabase.getInstance().deleteChatUser(userId);
                        BoomDatabase.getInstance().deleteChatsByUser(userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                selectionMode = false;
                actionPending = false;
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                // Shows the empty page only if the adapter has no rows left.
                if (adapter.getCount() == 0) {
                    showEmptyView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: both callbacks are empty, so local deletion goes ahead whatever the server
     * returns.
     */
    private void deleteConversation(String conversationId) {
        BoomApiClient.getPortInstance().deleteConversation(conversationId, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Handles row clicks in three modes. A long-press enters selection mode and selects the row. A
     * tap during selection toggles the row. Any other tap opens the chat, unless an open is
     * already pending. The block button is shown only when exactly one row is selected, labelled
     * from that user's stored blocked flag; for example selecting rows 0 and 2 hides it, and
     * deselecting 2 shows it again for row 0.
     */
    @Subscribe
    public void onListItemClicked(ItemClickEvent event) {
        try {
            if (event.isLongClick()) {
                enterEditMode();
                selectionMode = true;
                // A long-press on a row that is already selected keeps it selected instead of
                // toggling it.
                if (!adapter.isSelected(event.getPosition())) {
                    adapter.selectItem(event.getPosition());
                }
                if (adapter.getSelectedItems().size() == 0) {
                    ((MainActivity) getActivity()).showBlockButton();
                } else {
                    if (adapter.getSelectedItems().size() > 1) {
                        ((MainActivity) getActivity()).hideBlockButton();
                    } else {
                        if (adapter.getSelectedItems().size() == 1) {
                            if (BoomDatabase.getInstance().isChatUserBlocked(adapter.getChatUser(adapter.getSelectedItems().get(0)).getUserId())) {
                                ((MainActivity) getActivity()).setUnblockLabel();
                            } else {
                                ((MainActivity) getActivity()).setBlockLabel();
                            }
                            ((MainActivity) getActivity()).showBlockButton();
                        }
                    }
                }
                ((MainActivity) getActivity()).setSelectedCount(adapter.getSelectedItems().size());
                adapter.notifyDataSetChanged();
            } else if (selectionMode) {
                try {
                    // A tap on a selected row deselects it, and the toolbar is updated from the
                    // count that remains.
                    if (adapter.isSelected(event.getPosition())) {
                        adapter.deselectItem(event.getPosition());
                        // Deselecting the last row leaves selection mode completely.
                        if (adapter.getSelectedItems().size() == 0) {
                            exitEditMode();
                            selectionMode = false;
                        } else if (adapter.getSelectedItems().size() == 1) {
                            ((MainActivity) getActivity()).showBlockButton();
                            if (BoomDatabase.getInstance().isChatUserBlocked(adapter.getChatUser(adapter.getSelectedItems().get(0)).getUserId())) {
                                ((MainActivity) getActivity()).setUnblockLabel();
                            } else {
                                ((MainActivity) getActivity()).setBlockLabel();
                            }
                        } else if (adapter.getSelectedItems().size() > 1) {
                            ((MainActivity) getActivity()).hideBlockButton();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A tap on an unselected row adds it; the block button is hidden once more
                        // than one row is selected.
                        adapter.selectItem(event.getPosition());
                        if (adapter.getSelectedItems().size() > 1) {
                            ((MainActivity) getActivity()).hideBlockButton();
                        }
                    }
                    ((MainActivity) getActivity()).setSelectedCount(adapter.getSelectedItems().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!actionPending) {
                actionPending = true;
                openChatAt(event.getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
