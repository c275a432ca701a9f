package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import ir.talbetro.boom.Peer;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.websocket.UserEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.GridChooseDialog;
import unnamed.ProfileFragmentTest;

/** Playing with a friend: the invite from the friend's profile, the friend's answer, one room, the match start. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {
    private RobolectricHost host;
    private LoginResponse me;
    private Peer friend;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        String phone = "0913" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        me = TestAccounts.register(phone.substring(0, 11));
        LoginResponse other = TestAccounts.register("0914" + phone.substring(4, 11));
        TestAccounts.befriend(other, me);
        friend = new Peer(other);
    }

    @After
    public void tearDown() {
        friend.close();
        if (ChatService.getInstance() != null) {
            ChatService.getInstance().onDestroy();
        }
    }

    @Test
    public void aFriendInvitedFromTheProfileAcceptsAndTheMatchStarts() throws Exception {
        MainActivity main = host.launchUntil(MainActivity.class);
        host.until(() -> ChatService.getInstance() != null && ChatService.getInstance().isConnected() ? true : null, 20_000);
        ProfileFragmentTest.openProfile(host, main, friend.id());
        main.findViewById(R.id.play_btn).performClick();
        host.run(1_000);
        GridChooseDialog picker = null;
        for (DialogFragment dialog : RobolectricHost.dialogs(main)) {
            if (dialog instanceof GridChooseDialog) {
                picker = (GridChooseDialog) dialog;
            }
        }
        assertNotNull("no category picker", picker);
        GridView grid = picker.getDialog().findViewById(R.id.popup_gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertNotNull("the friend match screen did not open", host.runUntil(SearchFriendActivity.class, 5_000));

        PushNotificationData invite = new Gson().fromJson(host.until(() -> friend.chat("play invite"), 10_000), PushNotificationData.class);
        assertEquals((int) me.user.getId(), invite.senderId);
        int catId = Integer.parseInt(invite.categoryId);
        friend.joinFriend(me.user.getId(), catId);
        PushNotificationData answer = new PushNotificationData();
        answer.action = "action_invite_to_play";
        answer.senderId = friend.id();
        answer.receiverId = me.user.getId();
        answer.categoryId = invite.categoryId;
        answer.startPlaying = true;
        friend.emitChat("play invite", answer);

        JsonObject found = new JsonParser().parse(host.until(() -> friend.game("foundUser"), 10_000)).getAsJsonObject();
        JsonObject room = new JsonParser().parse(found.get("body").getAsString()).getAsJsonObject();
        assertTrue("the friend, waiting first, leads the room", room.get("master").getAsBoolean());
        RandomWords words = new RandomWords();
        words.startMode = 1;
        words.guessWord1 = "sib";
        words.guessWord2 = "gol";
        friend.sendEvent(room.get("room").getAsString(), UserEvent.EventType.sendRandomWords, words);
        friend.sendEvent(room.get("room").getAsString(), UserEvent.EventType.randomWordsCheck, words);
        friend.sendEvent(room.get("room").getAsString(), UserEvent.EventType.startGame, "");

        Intent game = SearchUserActivityTest.awaitStartedActivity(15_000);
        assertNotNull("the match did not start", game);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(friend.id(), (int) ((UserSerializer) game.getSerializableExtra("enemyInfo")).getId());
    }
}
