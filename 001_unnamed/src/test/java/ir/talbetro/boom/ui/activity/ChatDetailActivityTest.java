/*
 * Drives the chat screen end to end against a running StandInServer. setUp registers two accounts
 * that differ only in their prefix, makes them friends, and signs in as "me". The friend is played
 * by a separate socket.io client that this test opens. The helpers share the fields host, friend,
 * friendSocket and heard, and they expect a set order: openChat brings the app's ChatService up
 * before friendJoins connects the friend. Most helpers poll: each loop runs the Robolectric host
 * in short slices until a condition holds or a deadline passes. tearDown closes every socket and
 * event bus registration so that nothing carries over into the next test.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.Gson;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.Message;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.store.FreeCoinItem;
import ir.talbetro.boom.model.store.StoreResponse;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingServiceTest;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import retrofit.RetrofitError;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.BoomDatabase;
import unnamed.NumberWordCodec;

/**
 * Chat between two friends, through the chat service's socket to the stand-in's chat server; the
 * friend is played by the test over its own socket. A tall screen, so the placeholder layout's list
 * has room for its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatDetailActivityTest {
    /**
     * The Robolectric host that starts screens, runs the main looper and reports which activity is
     * current.
     */
    private RobolectricHost host;
    /**
     * The signed-in account whose app is under test; setUp signs in as it last, so API calls made
     * after setUp are made as this account.
     */
    private LoginResponse me;
    /**
     * The other account. The test plays it through friendSocket and signs in as it briefly when an
     * action must come from the friend's side.
     */
    private LoginResponse friend;
    /**
     * Stays null until friendJoins runs, which is why tearDown checks it before closing.
     */
    private Socket friendSocket;
    /** The chat screens the test opened, which stay subscribed to the app's event bus until let go. */
    private final List<ChatDetailActivity> chats = new ArrayList<>();
    /** The events the friend's socket heard, each as "event: payload". */
    private final List<String> heard = new ArrayList<>();

    /**
     * Every test begins with fresh accounts, so that friend lists, credits and keys from an
     * earlier test cannot leak into it.
     */
    @Before
    public void setUp() throws Exception {
        // Runs the cleanup first, in case an earlier test left a chat service, socket or event bus
        // registration in this process.
        tearDown();
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // Yields "0915" followed by an 8-digit number from 10000000 to 19999999. For example,
        // 1234567 gives "091511234567", which is twelve characters long.
        String phone = "0915" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        // From the example, "me" takes the first 11 characters, "09151123456".
        me = TestAccounts.register(phone.substring(0, 11));
        // From the example, the friend becomes "0916" plus the same seven digits, "09161123456",
        // so the two accounts in a run never clash.
        friend = TestAccounts.register("0916" + phone.substring(4, 11));
        // Signed in as the friend, so the request below goes from the friend to me.
        TestAccounts.signIn(friend);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().sendFriendRequest(me.user.getId(), "", callback));
        // Switches back to me to approve. The session then stays as me for the rest of the test.
        TestAccounts.signIn(me);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().approveFriendship(friend.user.getId(), callback));
    }

    /** Ends the chat service as the process end would, so the next test's user joins afresh. */
    @After
    public void tearDown() {
        // getInstance is null when no screen ever started the service, so the check avoids calling
        // onDestroy on nothing.
        if (ChatService.getInstance() != null) {
            ChatService.getInstance().onDestroy();
        }
        if (friendSocket != null) {
            friendSocket.close();
        }
        // Chat screens register themselves on the default EventBus. Without this loop they would
        // stay registered and also receive the next test's events.
        for (ChatDetailActivity chat : chats) {
            if (EventBus.getDefault().isRegistered(chat)) {
                EventBus.getDefault().unregister(chat);
            }
        }
    }

    /**
     * Opens a chat with the friend from the given activity, passing the friend's status ("friend"
     * or "block" in these tests). Each screen is recorded so that tearDown can unregister it.
     */
    private ChatDetailActivity startChat(Activity from, String friendStatus) {
        ChatDetailActivity chat = (ChatDetailActivity) host.start(ChatDetailActivity.createIntent(from, friend.user.getId(),
                friend.user.getDisplayName(), "", 0, 1, friendStatus, ""));
        chats.add(chat);
        return chat;
    }

    /** Opens the chat with the friend from the main screen and waits until the chat service has joined. */
    private ChatDetailActivity openChat(String friendStatus) throws Exception {
        // Starts from the main screen, because that is where the chat service is brought up.
        ChatDetailActivity chat = startChat(host.launchUntil(MainActivity.class), friendStatus);
        // Gives the chat service up to 20 s to connect, advancing the looper 100 ms at a time.
        long end = System.currentTimeMillis() + 20_000;
        while ((ChatService.getInstance() == null || !ChatService.getInstance().isConnected()) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        // Fails here with a clear message instead of later with silent timeouts.
        assertTrue("the chat service did not connect", ChatService.getInstance().isConnected());
        // The friend joins only after my side is connected, so messages between the two cannot
        // arrive before either end is listening.
        friendJoins();
        // Lets the app handle whatever the server sends once the join is done.
        host.run(500);
        return chat;
    }

    /** The friend's own link to the chat server, as the friend's device holds it. */
    private void friendJoins() throws Exception {
        // A separate socket.io client with its own connection. It shares nothing with the app's
        // ChatService socket.
        friendSocket = IO.socket("http://chat-server.example:" + BoomApp.getAppVersion() + "/");
        CountDownLatch joined = new CountDownLatch(1);
        // Sends the friend's join as soon as the connection opens. The latch then releases the
        // test thread, which is waiting on it below.
        friendSocket.on(Socket.EVENT_CONNECT, args -> {
            friendSocket.emit("join", new Gson().toJson(new ChatRequestBody(friend.user.getId(), friend.token)));
            joined.countDown();
        });
        // Records every payload of these two events. The callbacks run on socket.io's thread, not
        // the test thread.
        for (String event : new String[] {"new message", "delete message"}) {
            friendSocket.on(event, args -> {
                // Locked because the socket thread adds to heard while the test thread reads it in
                // friendHears.
                synchronized (heard) {
                    heard.add(event + ": " + args[0]);
                }
            });
        }
        // connect returns at once; the latch below is what makes the wait real.
        friendSocket.connect();
        // Waits at most 10 s. Note that the latch counts down once the join has been emitted, not
        // when the server confirms it.
        assertTrue("the friend did not join the chat server", joined.await(10, TimeUnit.SECONDS));
    }

    /** Runs until the friend's socket has heard the event with the text, or the time is up. */
    private boolean friendHears(String event, String text) {
        // Polls for up to 10 s, running the app for 100 ms between checks so that it can send what
        // the friend is waiting for.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Reads under the same lock the socket callbacks write under, so no added line is
            // missed partway through.
            synchronized (heard) {
                for (String line : heard) {
                    // The payload is raw JSON, so a substring check is enough to find message text
                    // or a field such as "deleted":true.
                    if (line.startsWith(event + ": ") && line.contains(text)) {
                        return true;
                    }
                }
            }
            host.run(100);
        }
        return false;
    }

    /** The friend sends a message to me over its socket. */
    private void friendSays(String text) {
        // The nanoTime value serves as the message's client-side number, so each message the
        // friend sends carries a different one.
        friendSocket.emit("new message", new Gson().toJson(new ChatRequestBody(new WsChat(System.nanoTime(), text, "Friend"),
                "", friend.user.getId(), "", me.user.getId(), friend.token)));
    }

    /** Runs until the current screen shows the text (its dialogs included), or the time is up. */
    private boolean shows(String text) {
        // Polls for up to 5 s. It looks at the current activity's visible texts, which also cover
        // any dialogs showing above it.
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            for (String shown : RobolectricHost.visibleTexts(host.current())) {
                if (shown.contains(text)) {
                    return true;
                }
            }
            host.run(100);
        }
        return false;
    }

    /** Taps the shown view with the text once it shows (LoginActivityTest.click). */
    private void tap(String text) {
        // Fails with the missing text named, rather than letting the click helper search in vain.
        assertTrue("not shown: " + text, shows(text));
        LoginActivityTest.click(host.current(), text);
        // Gives the tap's dialog or request half a second to appear before the next step.
        host.run(500);
    }

    /**
     * Types into the chat box and presses send, the same way a user would. The second of looper
     * time lets the message go out and the list update.
     */
    private void send(ChatDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.textchat)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
        host.run(1_000);
    }

    /** The key store's title (stand-in data, type 7). */
    private static final String KEY_STORE = "کلیدها";

    /**
     * Reads my chat credit from the server, not the app's copy. That lets a test prove the server
     * really charged for a message.
     */
    private int serverChatCredit() {
        return TestAccounts.<UserSerializer>await(callback -> BoomApiClient.getMainInstance().getUserInfo(me.user.getId(), callback)).chatCount;
    }

    /** A signed-in user's start brings the chat link up, and the socket brings it back after a drop. */
    @Test
    public void theChatLinkIsUpAfterStartAndAfterADrop() throws Exception {
        // Only the main screen is opened here, never a chat screen; the test checks that the
        // service alone stores incoming messages.
        host.launchUntil(MainActivity.class);
        friendJoins();
        friendSays("hello");
        // Passes when the app has stored the friend's message, even though no chat screen is
        // showing it.
        assertTrue(storedFromFriend("hello"));

        // The app's socket and socket.io's transport engine are private. Reflection reaches them
        // so that the transport itself can be cut.
        Field socket = ChatService.class.getDeclaredField("socket");
        socket.setAccessible(true);
        Field engine = Manager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        // The Manager returned by io() owns the engine; closing the engine's transport looks to
        // socket.io like a lost network, not a deliberate disconnect.
        Socket chatSocket = (Socket) socket.get(ChatService.getInstance());
        CountDownLatch dropped = new CountDownLatch(1);
        // Registered before the close, so that a disconnect arriving quickly on socket.io's thread
        // cannot be missed.
        chatSocket.once(Socket.EVENT_DISCONNECT, arguments -> dropped.countDown());
        ((io.socket.engineio.client.Socket) engine.get(chatSocket.io())).close();
        // The drop reaches the client on socket.io's own thread, and the link comes back after its reconnection delay.
        host.until(() -> dropped.getCount() == 0 && ChatService.getInstance().isConnected() ? true : null, 20_000);
        // Gives the rejoin time to reach the server before the friend speaks, so that the second
        // message is routed to the reconnected socket.
        host.run(2_500);
        friendSays("back again");
        assertTrue(storedFromFriend("back again"));
    }

    /**
     * Polls for up to 5 s for the app's last stored message from the friend to equal the text
     * exactly. It returns false on timeout so that the caller's assert can fail.
     */
    private boolean storedFromFriend(String text) {
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            ChatModel last = AppSession.getInstance().getLastChatModel(friend.user.getId());
            if (last != null && text.equals(last.getMessage())) {
                return true;
            }
            host.run(100);
        }
        return false;
    }

    /**
     * The counter slides in with the first character and out when the box is cleared; an empty
     * send does nothing; a message goes out with its ticks, one comes in as a row.
     */
    @Test
    public void messagesGoBothWaysWithTheirTicks() throws Exception {
        // The "friend" status gives the ordinary chat state, with sending allowed.
        ChatDetailActivity chat = openChat("friend");
        EditText box = (EditText) chat.findViewById(R.id.textchat);
        View counter = chat.findViewById(R.id.counter);
        box.setText("salam");
        // The counter slides in with an animation, so a second passes before its visibility is
        // checked.
        host.run(1_000);
        assertEquals(View.VISIBLE, counter.getVisibility());
        box.setText("");
        host.run(1_000);
        assertEquals(View.INVISIBLE, counter.getVisibility());
        // Row count before the empty send, so the test can show that an empty box adds no row.
        int rows = ((ListView) chat.findViewById(R.id.thischat_list)).getAdapter().getCount();
        chat.findViewById(R.id.sendBtn).performClick();
        host.run(1_000);
        // An empty send must neither close the screen nor add a row.
        assertFalse(chat.isFinishing());
        assertEquals(rows, ((ListView) chat.findViewById(R.id.thischat_list)).getAdapter().getCount());

        send(chat, "salam");
        assertTrue(friendHears("new message", "salam"));
        // Reads the conversation back through the second API client, which shows the message
        // reached the server and not only the friend's socket.
        List<Message> messages = TestAccounts.await(callback -> BoomApiClient.getPortInstance()
                .getConversationMessages(me.user.getId(), friend.user.getId(), callback));
        assertTrue(messages.get(messages.size() - 1).getMessage().contains("salam"));
        // The sent icon appears once the server has taken the message.
        assertTrue(shows(chat.getString(R.string.icon_custom_send)));

        // The friend acknowledges delivery over its socket, with its own id first and mine second.
        // The app should then switch the row to the delivered icon.
        friendSocket.emit("message delivery", new Gson().toJson(new ChatRequestBody(friend.user.getId(), me.user.getId())));
        assertTrue(shows(chat.getString(R.string.icon_custom_delivered)));
        friendSays("khubi?");
        // A message coming in over the socket appears as a new row on the open screen.
        assertTrue(shows("khubi?"));
    }

    /** The sticker popup; a free sticker is sent for a chat credit, a locked one with no keys offers the key store. */
    @Test
    public void aStickerIsSentAndALockedOneOffersTheKeyStore() throws Exception {
        ChatDetailActivity chat = openChat("friend");
        // Server-side credit before the sticker, to compare against after it is sent.
        int credit = serverChatCredit();
        chat.findViewById(R.id.btnShowEmoji).performClick();
        host.run(1_000);
        // Robolectric keeps the most recent popup window, and the sticker grid lives in that popup
        // rather than in the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no sticker popup", popup != null && popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.strickerGridView);
        View free = null;
        View locked = null;
        // Free stickers are drawn fully opaque and locked ones faded. The loop keeps the first
        // sticker of each kind it finds.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View sticker = grid.getChildAt(i);
            free = free == null && sticker.getAlpha() == 1f ? sticker : free;
            locked = locked == null && sticker.getAlpha() < 1f ? sticker : locked;
        }
        free.performClick();
        // A sticker message carries the sticker's media path, not text, so the test matches on
        // that path.
        assertTrue(friendHears("new message", "/media/stickers/"));
        host.run(1_000);
        // Waits a second before reading the credit, so that the server's charge is in place.
        assertEquals(credit - 1, serverChatCredit());

        locked.performClick();
        // With no keys, a locked sticker leads to the key store instead of being sent.
        assertTrue(shows(KEY_STORE));
    }

    /** Deleting my message with no keys offers keys; with keys one is spent and the message goes on both sides. */
    @Test
    public void aMessageIsDeletedForBothWithAKey() throws Exception {
        ChatDetailActivity chat = openChat("friend");
        // Sends a message of my own, because the delete offer is only tested on my own row here.
        send(chat, "oops");
        assertTrue(friendHears("new message", "oops"));
        host.run(500);
        // Tapping the row asks whether to delete it; the test then confirms with yes.
        tap("oops");
        tap(chat.getString(R.string.yes));
        assertTrue(shows(KEY_STORE));
        // Closes the key store offer, so the next tap lands on the chat and not on the dialog.
        for (DialogFragment dialog : RobolectricHost.dialogs(chat)) {
            dialog.dismiss();
        }

        // The buyStoreItem call runs as me. After it, the same delete steps are repeated and this
        // time succeed.
        TestAccounts.<StoreResponse>await(callback -> BoomApiClient.getMainInstance().buyStoreItem(71, callback));
        tap("oops");
        tap(chat.getString(R.string.yes));
        // The friend's socket receives the delete event with the deleted flag set, which shows the
        // message is removed on the friend's side too.
        assertTrue(friendHears("delete message", "\"deleted\":true"));
        host.run(1_000);
        // The row disappears from my screen as well.
        assertFalse(RobolectricHost.visibleTexts(chat).contains("oops"));
        // The key count is read from the local database, as the app records it after spending the
        // key.
        assertEquals(4, BoomDatabase.getInstance().getKeyCount2());
    }

    /**
     * No unblock button among friends; the delete-friend footer after eleven messages that got no
     * answer; the blocked state with its unblock button; the other user's block stops sending.
     */
    @Test
    public void theFooterAndBlockedStatesFollowTheirRules() throws Exception {
        // Bought before the chat opens, so the app loads it with the rest of the user's state.
        TestAccounts.<StoreResponse>await(callback -> BoomApiClient.getMainInstance().buyStoreItem(1, callback));
        ChatDetailActivity chat = openChat("friend");
        assertFalse(chat.findViewById(R.id.btnUnblockUser).isShown());
        // Eleven messages that get no answer meet the rule for the delete-friend footer. There are
        // 200 ms between sends so that each one goes out separately.
        for (int i = 0; i < 11; i++) {
            ((EditText) chat.findViewById(R.id.textchat)).setText("hi " + i);
            chat.findViewById(R.id.sendBtn).performClick();
            host.run(200);
        }
        // Waiting for the last message confirms that all eleven reached the friend.
        assertTrue(friendHears("new message", "hi 10"));
        chat.finish();
        // The footer is decided when the chat opens, so the test reopens the chat to see it.
        chat = startChat(chat, "friend");
        assertTrue(shows(chat.getString(R.string.delete_user_footer_dialog)));
        chat.findViewById(R.id.btnRipple).performClick();
        host.run(1_500);
        // The delete button removes the friendship at the server, so my friend list then has
        // nothing in it.
        assertEquals(0, TestAccounts.<FriendListResponse>await(callback -> BoomApiClient.getMainInstance().getFriendsList(1, 20, callback)).getTotalCount());
        chat.finish();

        // Opened with the "block" status, which shows the unblock button.
        chat = startChat(chat, "block");
        host.run(500);
        assertTrue(chat.findViewById(R.id.btnUnblockUser).isShown());
        chat.findViewById(R.id.btnUnblockUser).performClick();
        host.run(1_500);
        // Unblocking hides the button again on the same screen.
        assertFalse(chat.findViewById(R.id.btnUnblockUser).isShown());
        chat.finish();

        chat = startChat(chat, "friend");
        // Switches to the friend so that the block comes from the friend's side, then back to me
        // so that the send below is mine.
        TestAccounts.signIn(friend);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().blockFriend(me.user.getId(), callback));
        TestAccounts.signIn(me);
        // Sends the block push directly to the app's messaging service, as a push to this device
        // would arrive. The ids are strings, as push data carries them.
        chat.startService(new Intent(chat, MyFirebaseMessagingService.class)
                .putExtra("action", "action_block")
                .putExtra("receiverId", String.valueOf(me.user.getId()))
                .putExtra("senderId", String.valueOf(friend.user.getId())));
        host.run(1_000);
        send(chat, "hey");
        // A refused message stays in the box; a sent one would have cleared it.
        assertEquals("the message was not refused", "hey", ((EditText) chat.findViewById(R.id.textchat)).getText().toString());
    }

    /** The friend paying for my message (its push) marks it delivered and says so. */
    @Test
    public void aMessageTheFriendPaidForIsMarkedDelivered() throws Exception {
        ChatDetailActivity chat = openChat("friend");
        send(chat, "pay for me");
        // The local id of the message just sent. The push refers to it by that id.
        int id = AppSession.getInstance().getLastChatModel(friend.user.getId()).getId();

        // A push whose wsChat part names the message by that id.
        MyFirebaseMessagingServiceTest.deliver(host, chat, "action_pay_for_me_delivered", me, friend.user.getId(), "wsChat", "{\"id\":" + id + "}");

        // The toast's text is read from its message view.
        assertEquals(chat.getString(R.string.otherUserPaied), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // The message's state in the app's local store after the push is handled.
        assertEquals(4, AppSession.getInstance().getChatModelById(id).getState());
    }

    /** Tapping the title opens the friend's profile on the main screen. */
    @Test
    public void theFriendsProfileOpensFromTheChat() throws Exception {
        ChatDetailActivity chat = openChat("friend");
        chat.findViewById(R.id.activityTitle).performClick();
        // Opening the profile switches to the main screen, which is why the test waits for
        // MainActivity.
        MainActivity main = host.runUntil(MainActivity.class, 5_000);
        assertNotNull(main);
        assertTrue(shows(friend.user.getDisplayName()));
    }

    /**
     * The popup ad shows 1.5 s after the chat opens; short of coins for chats, the store's coin
     * packages offer a video, which plays to its end and gives its coins.
     */
    @Test
    public void thePopupAdShowsAndAVideoGivesCoins() throws Exception {
        // Both purchases are made as me, before the chat opens.
        TestAccounts.<StoreResponse>await(callback -> BoomApiClient.getMainInstance().buyStoreItem(12, callback));
        // My coin balance after the purchase, as the server returns it. This is the starting
        // figure for the video award.
        int coins = TestAccounts.<StoreResponse>await(callback -> BoomApiClient.getMainInstance().buyStoreItem(1, callback)).getCoin();
        ChatDetailActivity chat = openChat("friend");
        long end = System.currentTimeMillis() + 5_000;
        // The first-time ad flag is cleared when the popup ad shows. The test polls for up to 5 s,
        // which leaves room for the 1.5 s delay.
        while (AppPreferences.isAdShowFirstTime(chat) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertFalse("no popup ad", AppPreferences.isAdShowFirstTime(chat));

        // The chat icon opens the store's dialog. Its list fills asynchronously, so the test polls
        // until the first row exists.
        chat.findViewById(R.id.txtChatIcon).performClick();
        View chats = null;
        long until = System.currentTimeMillis() + 5_000;
        while (chats == null && System.currentTimeMillis() < until) {
            host.run(100);
            for (DialogFragment dialog : RobolectricHost.dialogs(chat)) {
                ListView items = (ListView) dialog.getDialog().findViewById(R.id.storeItemsList);
                // Keeps the clickable part of the first row from whichever open dialog has the
                // list.
                chats = items != null && items.getChildCount() > 0 ? items.getChildAt(0).findViewById(R.id.parent) : chats;
            }
        }
        assertNotNull("no store", chats);
        // Picking that row opens the coin packages dialog. The loop below looks for its video
        // button in any open dialog.
        chats.performClick();
        host.run(2_000);
        View video = null;
        for (DialogFragment dialog : RobolectricHost.dialogs(chat)) {
            video = video != null ? video : dialog.getDialog().findViewById(R.id.btnSeeVideoContainer);
        }
        assertNotNull("no coin packages", video);
        video.performClick();
        // Three seconds let the video play to its end and the award be saved.
        host.run(3_000);
        // Once: only the chat, which asked for the video, credits it; the main screen below does not.
        assertEquals(coins + NumberWordCodec.decodeNumber(FreeCoinItem.SHOW_VIDEO_AWARD), BoomDatabase.getInstance().getCoin2());
    }
}
