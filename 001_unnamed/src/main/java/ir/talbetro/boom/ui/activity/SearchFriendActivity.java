/*
 * Drives one friend match from the invite to the game start. onCreate reads the intent, sends the
 * invite, starts the invite timeout and connects the socket. joinFriend fires once the socket is
 * up and the friend's consent is known. The listener's room event then leads to onFriendFound,
 * which fetches words on the master side and starts the start poll after 3 s. All delayed work
 * runs on one handler, which showEndDialog and finish clear, so any end state stops the retries,
 * polls and timeouts. finish tears the socket down unless GameActivity takes it over.
 */
package ir.talbetro.boom.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.service.gamesocket.GameSocketService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.AvatarLoader;
import unnamed.BoomApiClient;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.GameListener;
import unnamed.InviteToPlayHandler;
import unnamed.LoadingDialog;
import unnamed.PlayingState;
import unnamed.SearchFriendDataTask;
import unnamed.SearchFriendItem;
import unnamed.SearchFriendTask3;
import unnamed.SearchFriendTask4;
import unnamed.SoundPlayer;

/**
 * Friend-match screen: invites a friend (or answers an accepted invite), waits for the friend on
 * the game socket, exchanges the round's words and starts GameActivity once both sides are ready.
 * The word exchange and the start follow SearchUserActivity.
 */
public class SearchFriendActivity extends BaseFragmentActivity {

    final String logTag = SearchFriendActivity.class.getSimpleName();

    /**
     * accepted is true when this side accepted the friend's invite; then the friend is already
     * waiting and the join is sent at once. Otherwise an invite goes out and the join waits for
     * the friend's answer.
     */
    public static Intent newIntent(Context context, int catId, int friendId, String friendUserName, String friendGcmId,
                                   boolean accepted) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        intent.putExtra("catId", catId);
        intent.putExtra("friendId", friendId);
        intent.putExtra("friendUserName", friendUserName);
        intent.putExtra("friendGcmId", friendGcmId);
        intent.putExtra("accepted", accepted);
        return intent;
    }

    /**
     * An invite is answered within three minutes or counts as unanswered.
     */
    private static final long INVITE_TIMEOUT = 1000 * 60 * 3;

    /**
     * The handler is created with the activity, so posted tasks run on the UI thread. It is the
     * single queue that showEndDialog and finish clear.
     */
    final Handler handler = new Handler();
    int categoryId;
    /**
     * The category the words come from; it differs from categoryId only for a league.
     */
    private Integer wordsCategoryId;
    private boolean isRandomCategory;
    int friendId;
    private String friendGcmId;
    private boolean accepted;
    /**
     * Set when the friend's own invite arrives, which tells the inviter that the friend has
     * accepted.
     */
    boolean friendAccepted;
    Profile myProfile;
    UserSerializer enemyUser;

    /**
     * These flags are shared with the socket listener, the fetch callbacks and the start poll,
     * which read them to choose the next step.
     */
    boolean socketConnected, joinSent, enemyFound, isMaster, disconnected;
    boolean myReady, enemyReady, gameStarted, roundStarted;
    /**
     * isCancelling blocks a late join and the waiting animation once the screen is closing.
     */
    private boolean gameStarting, isCancelling;
    String roomId;
    RandomWords myRandomWords, enemyRandomWords;
    /**
     * retryCount counts word-fetch failures and infoRetryCount counts profile-fetch failures. Each
     * allows three tries in all.
     */
    int retryCount = 0;
    int infoRetryCount = 0;
    /**
     * The start poll gives up 30 s after this time.
     */
    long monitorDeadline;
    LoadingDialog activeDialog;
    private final int waitingSoundId = R.raw.waiting_for_friend;

    private final GameListener socketListener = new SearchFriendActivity$7(this);
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final Runnable inviteTimeoutRunnable = SearchFriendTask3.create(this);

    private ImageView myAvatar, friendAvatar;
    private TextView myNameText, friendNameText, statusText, categoryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A screen recreated after being killed has lost its socket state; it just closes.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // A missing extra gives category 0 and friend 0.
        categoryId = intent.getIntExtra("catId", 0);
        friendId = intent.getIntExtra("friendId", 0);
        friendGcmId = intent.getStringExtra("friendGcmId");
        accepted = intent.getBooleanExtra("accepted", false);
        wordsCategoryId = categoryId;
        Category category = AppSession.getInstance().getCategoryById(categoryId);
        // For an unknown category the words come from categoryId and isRandomCategory stays false.
        if (category != null) {
            // As in SearchUserActivity, a league's words come from the category it points at.
            if (category.isLeague()) {
                wordsCategoryId = category.getCategoryLeague();
                isRandomCategory = AppSession.getInstance().getCategoryById(wordsCategoryId).isRandomCategory();
            } else isRandomCategory = category.isRandomCategory();
        }
        // Written back into the intent because startGame passes this same intent to GameActivity.
        intent.putExtra("isRandomCategory", isRandomCategory);

        setContentView(R.layout.activity_search_friend);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Resets the counter that onTimeout compares with 13, so retries from earlier sessions do
        // not count.
        AppPreferences.setSocketRetryCount(this, 0);
        // Registered before the invite goes out, so the friend's answer can reach the subscribers
        // below.
        EventBus.getDefault().register(this);
        myProfile = AppSession.getInstance().getProfile();
        findViews();
        SoundPlayer.getInstance().playMusic(waitingSoundId, true, true);
        handler.postDelayed(SearchFriendTask4.create(this), 500L);

        // The profile fetch, the invite and the socket start run side by side. The join still
        // waits for both the socket and the friend's consent.
        fetchFriendInfo();
        sendInvite();
        // Only the inviter waits for an answer; the accepting side already has one.
        if (!accepted) handler.postDelayed(inviteTimeoutRunnable, INVITE_TIMEOUT);
        connectSocket();
    }

    private void findViews() {
        myAvatar = (ImageView) findViewById(R.id.searchFriend_myAvatar);
        friendAvatar = (ImageView) findViewById(R.id.searchFriend_friendAvatar);
        myNameText = (TextView) findViewById(R.id.searchFriend_myName);
        friendNameText = (TextView) findViewById(R.id.searchFriend_friendName);
        statusText = (TextView) findViewById(R.id.searchFriend_status);
        categoryText = (TextView) findViewById(R.id.searchFriend_category);
        findViewById(R.id.searchFriend_cancel).setOnClickListener(view -> cancelAndFinish());

        myNameText.setText(myProfile.getDisplayName());
        friendNameText.setText(getIntent().getStringExtra("friendUserName"));
        statusText.setText(getString(R.string.friend_waiting_top_title));
        Category category = AppSession.getInstance().getCategoryById(categoryId);
        if (category != null) categoryText.setText(getString(R.string.from_category_label, category.getName()));
        // A failed avatar load is logged and the screen carries on.
        try {
            AvatarLoader.loadImage(this, myAvatar, myProfile.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The inviter's invite asks the friend to play; the accepting side's invite, with
     * startPlaying set, tells the inviter that the friend is on the way.
     */
    private void sendInvite() {
        InviteToPlayHandler.sendInviteWithStartPlaying(myProfile.getId(), myProfile.getDisplayName(), myProfile.getGCMId(),
                friendGcmId, myProfile.getUsername(), myProfile.getAvatar(), myProfile.getAge(), myProfile.getSex(),
                myProfile.getStateAndTownName(), friendId, categoryId, accepted);
    }

    final void fetchFriendInfo() {
        // Each call makes a new callback. Failures come back here through its retry until
        // infoRetryCount reaches 3.
        BoomApiClient.getMainInstance().getPlayUserInfo(myProfile.getToken(), friendId, new SearchFriendActivity$11(this));
    }

    final void showFriendInfo() {
        // Called only after a non-null response has set enemyUser.
        friendNameText.setText(enemyUser.getDisplayName());
        try {
            AvatarLoader.loadImage(this, friendAvatar, enemyUser.getAvatarLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void connectSocket() {
        GameSocketService.playerToken = myProfile.getTokenWithoutPrefix();
        GameSocketService.setListener(socketListener);
        // A service that is already running is treated as connected, so the join goes out at once
        // instead of waiting for the connect callback.
        if (GameSocketService.isServiceRunning(this)) {
            socketConnected = true;
            joinFriend();
        } else GameSocketService.startGameSocketService(this);
    }

    /**
     * The join pairs this player with the friend on the server; it goes out once the socket is up
     * and the friend has accepted (or this side accepted).
     */
    final void joinFriend() {
        // Example: the inviter's socket connects first, and this call returns because
        // friendAccepted is false. When the friend's invite arrives, openItem sets friendAccepted
        // and calls again, and the join goes out. joinSent then makes any later call do nothing.
        if (socketConnected && (accepted || friendAccepted) && !joinSent && !isCancelling) {
            joinSent = true;
            AppLogger.log(logTag, "sending friend join request for " + friendId);
            statusText.setText(getString(R.string.friend_waiting_bottom_title));
            GameSocketService.getInstance().sendFriendJoinRequest(myProfile.getId(), friendId, categoryId);
        }
    }

    final void expireLastRoom() {
        // The current room wins over the stored one. The stored id is cleared so that a room is
        // expired only once.
        String lastRoomId = roomId != null ? roomId : AppPreferences.getLastRoomId(this);
        if (!TextUtils.isEmpty(lastRoomId)) {
            GameSocketService.getInstance().sendExpireRoomRequest(myProfile.getToken(), myProfile.getId(), lastRoomId, false);
            AppPreferences.setLastRoomId(this, null);
        }
    }

    /**
     * The friend is in the room: the waiting stops and, after the VS is shown, both sides are told
     * to start and the start monitor runs.
     */
    final void onFriendFound() {
        // The invite timeout is dropped so it cannot end a match that has already been found.
        handler.removeCallbacks(inviteTimeoutRunnable);
        SoundPlayer.getInstance().pauseMusic(waitingSoundId);
        SoundPlayer.getInstance().loadSound(R.raw.oponet_found, false);
        stopAnimators();
        statusText.setText(getString(R.string.wait_for_response));
        YoYo.with(Techniques.BounceIn).duration(500L).playOn(friendAvatar);
        // Only the master fetches words; the friend waits for them on the socket.
        if (isMaster) fetchRandomWords();
        handler.postDelayed(() -> startMatch(), 3000L);
    }

    private void startMatch() {
        GameSocketService.getInstance().sendStartGameEvent();
        monitorDeadline = System.currentTimeMillis() + 1500;
        handler.postDelayed(new SearchFriendActivity$9(this), 1500L);
    }

    /**
     * Only the master fetches the words; the friend receives them over the socket.
     */
    final void fetchRandomWords() {
        // A random category sends no category id. Otherwise the words category is sent, which for
        // a league is the category it points at, together with the room key set by the socket
        // listener.
        BoomApiClient.getMainInstance().getNewRandomWords(isRandomCategory ? null : wordsCategoryId,
                GameSocketService.roomKey, new SearchFriendActivity$23(this));
    }

    final void checkFriendConnection() {
        AppUtils.checkInternet(new SearchFriendActivity$41(this));
    }

    /**
     * True only if the friend's words exist, the start modes differ and both words are equal.
     */
    final boolean wordsMatch() {
        // Example: the master holds mode 1, the friend's copy holds mode 0, and both guessWord1
        // and guessWord2 are equal, so the match can start. Two copies that both hold mode 1 would
        // not match.
        return enemyRandomWords != null && myRandomWords != null
                && myRandomWords.startMode != enemyRandomWords.startMode
                && myRandomWords.guessWord1.equals(enemyRandomWords.guessWord1)
                && myRandomWords.guessWord2.equals(enemyRandomWords.guessWord2);
    }

    final void startGame() {
        // Set before finish() so the socket GameActivity uses stays open.
        gameStarting = true;
        Intent intent = GameActivity.newIntent(this, getIntent(), myRandomWords.startMode,
                myRandomWords.guessWord1, myRandomWords.wordId1, myRandomWords.guessWord2,
                myRandomWords.wordId2, myRandomWords.sender1, myRandomWords.sender2,
                myRandomWords.wordImage1, myRandomWords.wordImage2, enemyUser, true, roundStarted);
        // finish runs before startActivity. With gameStarting set, finish skips the socket
        // teardown but still clears the handler, which stops the start poll.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        finish();
        startActivity(intent);
    }

    /**
     * A dialog whose only button closes this screen.
     */
    final void showEndDialog(int title, int message) {
        SoundPlayer.getInstance().pauseMusic(waitingSoundId);
        // Clearing every pending task stops the retries, the poll and the invite timeout, so
        // nothing starts a game or opens a second dialog behind this one.
        handler.removeCallbacksAndMessages(null);
        // Any earlier dialog is dismissed first, so only one is shown at a time.
        dismissDialog();
        // Both the button and any dismissal close the screen.
        activeDialog = DialogFactory.createDefaultDialog(getSupportFragmentManager(), title, message, R.string.ok,
                null, false, false, new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
    }

    final void dismissDialog() {
        if (activeDialog != null) {
            try {
                // A dismiss that throws is logged, and the reference is still cleared.
                activeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activeDialog = null;
        }
    }

    final void cancelAndFinish() {
        // Set first so that no join goes out while the cancel is on its way.
        isCancelling = true;
        if (GameSocketService.isServiceRunning(this) && GameSocketService.getInstance() != null) {
            GameSocketService.getInstance().sendCancelGame("SearchFriendActivity");
            // The 500 ms delay lets the cancel go out before finish tears the socket down.
            handler.postDelayed(() -> finish(), 500L);
        } else finish();
    }

    private void stopAnimators() {
        // The list is cleared, so a second call does nothing.
        for (ValueAnimator animator : animators) animator.cancel();
        animators.clear();
    }

    @Subscribe
    public void onInviteToPlayReceived(SearchFriendItem item) {
        // EventBus may deliver on another thread, so the item is handled on the handler's UI
        // thread.
        handler.post(SearchFriendDataTask.create(this, item));
    }

    /**
     * The friend turning the invite down, or being in another game, ends the wait.
     */
    @Subscribe
    public void onPlayingStateChanged(PlayingState state) {
        if (state.getSenderId() == friendId && !enemyFound) {
            // A busy friend and a declining friend are handled the same way and differ only in the
            // message.
            handler.post(() -> showEndDialog(R.string.search_friend_title,
                    state.isPlaying() ? R.string.search_friend_busy : R.string.search_friend_declined));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The in-game flag is on only while this screen is in front.
        AppPreferences.setInGame(this, true);
        // The waiting music resumes only while the friend is still awaited.
        if (!enemyFound) SoundPlayer.getInstance().resumeMusic(waitingSoundId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPreferences.setInGame(this, false);
        SoundPlayer.getInstance().pauseMusic(waitingSoundId);
    }

    @Override
    public void onBackPressed() {
        // After the friend is found, Back is ignored unless the socket has timed out.
        if (!enemyFound || disconnected) cancelAndFinish();
    }

    @Override
    public void finish() {
        // isCancelling blocks any late join, and the cleared handler drops every queued task.
        isCancelling = true;
        handler.removeCallbacksAndMessages(null);
        SoundPlayer.getInstance().releaseAll();
        // The socket is kept only for GameActivity.
        if (!gameStarting) {
            if (GameSocketService.getInstance() != null) GameSocketService.getInstance().pauseListener();
            // The disconnect runs 200 ms later.
            GameSocketService.disconnectAndDestroyWithDelay(this, 200);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The check is needed because onCreate finishes before registering when the screen is
        // recreated.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        stopAnimators();
        dismissDialog();
        super.onDestroy();
    }

    // Tasks reached through the unnamed SearchFriend* helpers.

    /**
     * The receiver's copy of the words goes to the server check 250 ms after it arrives.
     */
    public static void myRandomWords(SearchFriendActivity activity) {
        GameSocketService.getInstance().sendRandomWordsCheck(activity.myRandomWords);
    }

    /**
     * The master sends its words to the friend.
     */
    public static void enemyRandomWords(SearchFriendActivity activity) {
        GameSocketService.getInstance().sendRandomWordsToOpponent(activity.myRandomWords);
    }

    /**
     * The invite's wait ran out with no answer from the friend.
     */
    public static void pendingRunnables(SearchFriendActivity activity) {
        // If the friend is already in the room, the timeout does nothing.
        if (!activity.enemyFound) {
            if (GameSocketService.getInstance() != null) GameSocketService.getInstance().sendCancelGame("SearchFriendActivity");
            activity.showEndDialog(R.string.search_friend_title, R.string.search_friend_no_answer);
        }
    }

    /**
     * The friend's avatar pulses while this side waits.
     */
    public static void animators(SearchFriendActivity activity) {
        // Nothing starts once the friend is found or the screen is closing.
        if (activity.enemyFound || activity.isCancelling) return;
        // Each axis scales from 1 to 1.15 and back every 1200 ms, without end, until stopAnimators
        // cancels it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.friendAvatar, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.friendAvatar, "scaleY", 1f, 1.15f, 1f);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1200L);
            animator.start();
            // Kept in the list so that onFriendFound and onDestroy can cancel them.
            activity.animators.add(animator);
        }
    }

    /**
     * An invite from the awaited friend means they are coming; invites from anyone else are
     * answered with "friend is playing".
     */
    public static void openItem(SearchFriendActivity activity, SearchFriendItem item) {
        // The friend's own invite is the answer to this side's invite.
        if (item.getSenderId() == activity.friendId) {
            activity.friendAccepted = true;
            // Removing the timeout keeps a no-answer dialog from ending the wait after the friend
            // has accepted.
            activity.handler.removeCallbacks(activity.inviteTimeoutRunnable);
            activity.joinFriend();
        } else {
            try {
                // The reply carries the sender and their invite id; a failed send is only logged.
                InviteToPlayHandler.sendActionViaDelivery(item.getSenderId(), "action_friend_is_playing", item.getInviteId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
