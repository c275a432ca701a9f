package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.Message;
import com.google.gson.Gson;
import io.socket.client.IO;
import io.socket.client.Manager;
import ir.talbetro.boom.model.db.ChatModel;
import java.lang.reflect.Field;
import unnamed.AppSession;
import io.socket.client.Socket;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.WsChat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.BoomApiClient;

/** Chat between two friends, through the chat service's socket to the stand-in's chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {
    private RobolectricHost host;
    private LoginResponse me;
    private LoginResponse friend;

    @Before
    public void setUp() throws Exception {
        tearDown();
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        String phone = "0915" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        me = TestAccounts.register(phone.substring(0, 11));
        friend = TestAccounts.register("0916" + phone.substring(4, 11));
        TestAccounts.signIn(friend);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().sendFriendRequest(me.user.getId(), "", callback));
        TestAccounts.signIn(me);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().approveFriendship(friend.user.getId(), callback));
    }

    /** Ends the chat service as the process end would, so the next test's user joins afresh. */
    @After
    public void tearDown() {
        if (ChatService.getInstance() != null) {
            ChatService.getInstance().onDestroy();
        }
    }

    /** Opens the chat with the friend from the main screen and waits until the chat service has joined. */
    private ChatDetailActivity openChat() {
        MainActivity main = host.launchUntil(MainActivity.class);
        host.start(ChatDetailActivity.createIntent(main, friend.user.getId(), friend.user.getDisplayName(), "", 0, 1, "friend", ""));
        ChatDetailActivity chat = host.runUntil(ChatDetailActivity.class, 5_000);
        long end = System.currentTimeMillis() + 20_000;
        while ((ChatService.getInstance() == null || !ChatService.getInstance().isConnected()) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("the chat service did not connect", ChatService.getInstance().isConnected());
        host.run(500);
        return chat;
    }

    /** The friend's own link to the chat server, as the friend's device holds it. */
    private Socket friendSocket() throws Exception {
        Socket socket = IO.socket("http://chat-server.example:" + BoomApp.getAppVersion() + "/");
        CountDownLatch joined = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> {
            socket.emit("join", new Gson().toJson(new ChatRequestBody(friend.user.getId(), friend.token)));
            joined.countDown();
        });
        socket.connect();
        assertTrue("the friend did not join the chat server", joined.await(10, TimeUnit.SECONDS));
        return socket;
    }

    /** The friend sends a message; returns the text of the last message from the friend that the app stored within the time. */
    private String friendSays(Socket friendSocket, String text) {
        friendSocket.emit("new message", new Gson().toJson(new ChatRequestBody(new WsChat(System.nanoTime(), text, "Friend"),
                "", friend.user.getId(), "", me.user.getId(), friend.token)));
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            host.run(100);
            ChatModel last = AppSession.getInstance().getLastChatModel(friend.user.getId());
            if (last != null && text.equals(last.getMessage())) {
                break;
            }
        }
        ChatModel last = AppSession.getInstance().getLastChatModel(friend.user.getId());
        return last == null ? null : last.getMessage();
    }

    /** A9: a signed-in user's start brings the chat link up, and the socket brings it back after a drop. */
    @Test
    public void theChatLinkIsUpAfterStartAndAfterADrop() throws Exception {
        host.launchUntil(MainActivity.class);
        Socket friendSocket = friendSocket();
        assertEquals("hello", friendSays(friendSocket, "hello"));

        Field field = ChatService.class.getDeclaredField("socket");
        field.setAccessible(true);
        Field engine = Manager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        ((io.socket.engineio.client.Socket) engine.get(((Socket) field.get(ChatService.getInstance())).io())).close();
        host.run(300);
        assertTrue(ChatService.getInstance().isDisconnected());
        host.run(2_500);
        assertEquals("back again", friendSays(friendSocket, "back again"));
        friendSocket.close();
    }

    @Test
    public void aMessageSentIsStoredOnTheServer() {
        ChatDetailActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.textchat)).setText("salam");
        chat.findViewById(R.id.sendBtn).performClick();
        host.run(2_000);

        List<Message> messages = TestAccounts.await(callback -> BoomApiClient.getPortInstance()
                .getConversationMessages(me.user.getId(), friend.user.getId(), callback));
        assertTrue(messages.get(0).getMessage().contains("salam"));
    }

    /** The character counter slides in with the first character and out when the text box is cleared. */
    @Test
    public void clearingTheTextBoxHidesTheCounter() {
        ChatDetailActivity chat = openChat();
        EditText box = (EditText) chat.findViewById(R.id.textchat);
        TextView counter = (TextView) chat.findViewById(R.id.counter);
        box.setText("salam");
        host.run(1_000);
        assertEquals(View.VISIBLE, counter.getVisibility());

        box.setText("");
        host.run(1_000);
        assertEquals(View.INVISIBLE, counter.getVisibility());
        assertFalse(chat.isFinishing());
    }
}
