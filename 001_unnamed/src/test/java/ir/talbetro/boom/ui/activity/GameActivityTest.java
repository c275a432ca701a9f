/*
 * Plays matches against the bot that StandInServer runs. The bot's timing is set by system
 * properties passed at start. playAgainstTheBot opens a match. playToTheGuessRound draws in round
 * 1, waits for the guess keyboard and lets the bot draw. guess then types the bot's word and waits
 * for the result screen. Other helpers find views: keys still available on the keyboard, texts
 * inside dialogs, and adapter rows. Together they also simulate touch strokes, socket drops and
 * toast checks. Every wait advances the Robolectric looper through the host. Other test classes
 * reuse the static helpers.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.google.gson.Gson;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.websocket.JoinGameRequest;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.DrawingView;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import android.widget.GridView;
import android.widget.ListView;
import java.util.List;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.ReportedDrawing;
import ir.talbetro.boom.model.rest.UserSerializer;
import unnamed.BoomApiClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppSession;
import unnamed.ItemStoreDialog;
import unnamed.NumberWordCodec;

/** The match against the stand-in's bot: both rounds, the tools, leaving, to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Created fresh before each test, for the running application.
     */
    private RobolectricHost host;

    /**
     * Each test gets a server whose bot plays after 1.5 s, and a new host.
     */
    @Before
    public void setUp() throws Exception {
        // A test that needs other bot timings restarts the server with its own settings.
        StandInServer.start("-Dstubserver.botPlayMs=1500");
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    /** Signs a new user in, taps play and random play, and runs until the match with the bot shows. */
    static GameActivity playAgainstTheBot(RobolectricHost host, String phone) {
        // Reuses the search screen's helper, which signs in a user for the phone number and starts
        // a random match.
        SearchUserActivityTest.tapRandomPlay(host, phone);
        GameActivity game = host.runUntil(GameActivity.class, 30_000);
        assertNotNull("the match did not open", game);
        return game;
    }

    /** A stroke drawn with a finger across the view. */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        // Every event shares one down time, so the view sees a single gesture.
        long t = SystemClock.uptimeMillis();
        // Sequence: a down event, five moves, and an up event 120 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move is interpolated i/5 of the way. For (10,10) to (200,200) the moves fall at
            // 48, 86, 124, 162 and 200 on each axis, every 20 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Taps the view of the dialogs that shows the text, or the view around it that takes the tap. */
    private static void tap(android.app.Activity activity, String text) {
        // Searches each dialog's whole window, not just its fragment view, so that titles and
        // buttons are included.
        for (android.support.v4.app.DialogFragment dialog : RobolectricHost.dialogs(activity)) {
            View view = RobolectricHost.find(dialog.getDialog().getWindow().getDecorView(), text);
            // Climbs from the text's view to the nearest ancestor that has a click listener. If it
            // reaches the top first, it clicks the topmost view it found.
            while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                return;
            }
        }
        // Thrown when nothing shows the text; tapWhenShown catches it to retry.
        throw new AssertionError("nothing shows " + text);
    }

    /** The row the list's adapter makes at the position, as the list shows it. */
    private static View row(android.widget.AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row bound to that position. This works
        // even if the list has not laid out the row, and clicking it runs the same listeners the
        // adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the text in a dialog once it shows. */
    private static void tapWhenShown(RobolectricHost host, android.app.Activity activity, String text) {
        // The failed attempt becomes null, which host.until treats as not done yet, for up to 10
        // s.
        host.until(() -> {
            try {
                tap(activity, text);
                return true;
            } catch (AssertionError notYet) {
                return null;
            }
        }, 10_000);
    }

    /** Opens the speed dial of the guess round (its main button) and taps its action that shows the label. */
    private static void tapHelp(GameActivity game, String label) {
        ViewGroup dial = game.findViewById(R.id.guess_word_helpBtn);
        // Child 1 is the dial's main button. Opening it first lets the action with the label be
        // clicked.
        dial.getChildAt(1).performClick();
        ((View) RobolectricHost.find(dial, label).getParent()).performClick();
    }

    /** The letter key on screen that the user can still tap, or null. */
    private static Button key(View view, String letter) {
        // Compares the key's text with the letter exactly, through contentEquals.
        return key(view, letter::contentEquals);
    }

    /** The key on screen that the user can still tap and whose letter passes the test, or null. */
    private static Button key(View view, java.util.function.Predicate<CharSequence> letter) {
        // A key counts only while it is shown and clickable. Keys already used fail this test and
        // are skipped, so repeated letters pick the next free key.
        if (view instanceof Button && view.isShown() && view.isClickable() && letter.test(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so the first matching key on screen is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), letter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays round 1, the user drawing and the bot guessing, and returns the bot's word once it has drawn it in round 2. */
    static String playToTheGuessRound(RobolectricHost host, GameActivity game) {
        // The first round starts 3.2 s after the screen opens.
        host.run(4_000);
        // Round 1: the user draws, the bot guesses the word letter by letter.
        stroke(game.findViewById(R.id.drawing), 10, 10, 200, 200);
        // The word for the guess round comes from the screen's launch intent. The bot will draw
        // that word in round 2.
        String word = game.getIntent().getStringExtra("guessWordRound2");
        long end = System.currentTimeMillis() + 30_000;
        // The guess keyboard appears once round 2 begins. The loop waits up to 30 s for a key with
        // the word's first letter, while the bot guesses round 1.
        while (key(game.getWindow().getDecorView(), word.substring(0, 1)) == null && System.currentTimeMillis() < end) {
            host.run(200);
        }
        // Round 2: the bot draws.
        host.run(4_000);
        // Returned so the caller can type it or use its letters.
        return word;
    }

    /** Plays both rounds, drawing and then guessing the bot's drawing letter by letter, and returns the result screen. */
    static ResultActivity playBothRounds(RobolectricHost host, GameActivity game) {
        return guess(host, game, playToTheGuessRound(host, game));
    }

    /** Taps the letters of the word on the keyboard and returns the result screen that follows. */
    private static ResultActivity guess(RobolectricHost host, GameActivity game, String word) {
        // Each key is looked up again after the previous tap, because used keys become
        // unavailable. Doubled letters therefore still find a key.
        for (int i = 0; i < word.length(); i++) {
            Button key = key(game.findViewById(R.id.user_guesschoose), word.substring(i, i + 1));
            assertNotNull("no key for " + word.charAt(i), key);
            key.performClick();
            host.run(400);
        }

        // The last correct letter ends the round; the result screen gets up to 20 s to open.
        ResultActivity result = host.runUntil(ResultActivity.class, 20_000);
        assertNotNull("the result screen did not open", result);
        return result;
    }

    @Test
    public void aMatchRunsBothRoundsToTheResultWithItsScoreAndFlags() {
        // Every test uses its own phone number, so each one plays as a new user.
        GameActivity game = playAgainstTheBot(host, "09123001701");
        String word = playToTheGuessRound(host, game);
        // A sticker sent in the second round shows in that round's box.
        game.findViewById(R.id.guess_btnOpenStickers).performClick();
        host.run(1_000);
        // The sticker grid is the view of the first open dialog; its first sticker is sent.
        row((GridView) RobolectricHost.dialogs(game).get(0).getView(), 0).performClick();
        host.run(500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.guess_showSendStickerContainer).getVisibility());
        ResultActivity result = guess(host, game, word);
        // The result screen sends the result; its answer is awaited within this test.
        host.run(3_000);
        Intent data = result.getIntent();
        // The result screen's intent carries the match's category, a score of 20 and three true
        // flags.
        assertEquals(game.categoryId, data.getIntExtra("catId", -1));
        assertEquals(20, data.getIntExtra("matchScore", 0));
        assertTrue(data.getBooleanExtra("firstResultFlag", false));
        assertTrue(data.getBooleanExtra("secondResultFlag", false));
        assertTrue(data.getBooleanExtra("thirdResultFlag", false));
    }

    /** A second into round 1, drops the game socket as a lost network does (no close handshake). */
    private void dropTheSocket(GameActivity game) throws Exception {
        // Waits for round 1 to start running, then lets it run a second before the drop.
        host.until(() -> game.roundRunning ? true : null, 15_000);
        host.run(1_000);
        java.lang.reflect.Field socket = GameSocketService.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // Reaches the private java_websocket client inside the app's own WebSocketClient wrapper.
        java.lang.reflect.Field client = unnamed.WebSocketClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((WebSocketClient) client.get(socket.get(GameSocketService.getInstance()))).closeConnection(1006, "dropped");
    }

    @Test
    public void aSocketDroppedMidMatchRejoinsAndTheMatchRunsToItsResult() throws Exception {
        GameActivity game = playAgainstTheBot(host, "09123001705");
        // The bot is about to guess; its letters come while the user is away.
        dropTheSocket(game);
        // Even with a drop in round 1, both rounds play out to a result.
        ResultActivity result = playBothRounds(host, game);
        assertTrue(result.getIntent().getBooleanExtra("secondResultFlag", false));
    }

    /** Whether a toast showing the text was shown. */
    private static boolean toastShown(String text) {
        // Checks every toast shown so far, not only the latest, matching the text of its message
        // view.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> text.contentEquals(((TextView) t.getView().findViewById(R.id.message)).getText()));
    }

    @Test
    public void theGameSocketResendsWhatADropLostAndLeavingExpiresTheRoom() throws Exception {
        GameActivity game = playAgainstTheBot(host, "09123001706");
        host.until(() -> game.roundRunning ? true : null, 15_000);
        // Drawn before the drop, so the server already has this stroke.
        stroke(game.findViewById(R.id.drawing), 10, 10, 200, 200);
        dropTheSocket(game);
        // Drawn while away: kept in the buffer and resent when the bot, back in touch, names the last it got.
        stroke(game.findViewById(R.id.drawing), 200, 10, 10, 200);
        // Waits for the synced toast, which shows that the resend finished. The reconnected toast
        // should have appeared along the way.
        host.until(() -> toastShown(game.getString(R.string.synced)) ? true : null, 15_000);
        assertTrue(toastShown(game.getString(R.string.player_connection_reconnected)));
        // Leaving the match expires its room: rejoining it is refused.
        game.onBackPressed();
        host.run(500);
        // Confirms leaving in the dialog that the back press raised.
        tap(game, game.getString(R.string.yes));
        assertNotNull(host.runUntil(ResultActivity.class, 10_000));
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // A raw websocket client of the test's own, unrelated to the app's socket, used to try
        // rejoining the room the match used.
        WebSocketClient socket = new WebSocketClient(new URI("ws://game-server.example:8080/chat")) {
            public void onOpen(ServerHandshake handshake) {}
            public void onMessage(String message) { answers.add(message); }
            public void onClose(int code, String reason, boolean remote) {}
            public void onError(Exception ex) {}
        };
        socket.connectBlocking(5, TimeUnit.SECONDS);
        Profile me = AppSession.getInstance().getProfile();
        // The join carries my token and id, the match's category, 1, and the room id of the match
        // that was left.
        socket.send(new Gson().toJson(new JoinGameRequest(me.getTokenWithoutPrefix(), me.getId(), game.categoryId, 1, game.currentRoomId)));
        // The server's first answer must report failure; the test waits for it at most 5 s.
        assertTrue(answers.poll(5, TimeUnit.SECONDS).contains("\"failure\""));
        socket.close();
    }

    @Test
    public void anOpponentSilentForSixPingsIsTakenForLost() throws Exception {
        // With these settings the bot neither plays nor pings within the test's time.
        StandInServer.start("-Dstubserver.botPlayMs=60000", "-Dstubserver.botPingMs=600000");
        GameActivity game = playAgainstTheBot(host, "09123001707");
        TextView banner = game.findViewById(R.id.drawConnectionLostDescription);
        // Six unanswered pings take 24 s; the round flags the bot still echoes as round 1 ends reset the count.
        host.until(() -> game.getString(R.string.players_connection_lost_desc).contentEquals(banner.getText()) ? true : null, 80_000);
    }

    @Test
    public void theDrawToolsSetTheBrushAndUndoRedoTheStroke() {
        GameActivity game = playAgainstTheBot(host, "09123001702");
        DrawingView drawing = game.findViewById(R.id.drawing);
        stroke(drawing, 10, 10, 200, 200);
        // The stroke count is read straight after drawing; undo and redo act at once, without
        // looper time.
        int strokes = drawing.getMPaths().size();
        assertTrue(strokes > 0);
        game.findViewById(R.id.matchActivity_undoSelector_btn).performClick();
        assertEquals(strokes - 1, drawing.getMPaths().size());
        game.findViewById(R.id.matchActivity_redoSelector_btn).performClick();
        assertEquals(strokes, drawing.getMPaths().size());
        game.findViewById(R.id.matchActivity_markerSelector_btn).performClick();
        assertEquals(DrawingView.DrawingMode.MARKER, drawing.getMode());
        game.findViewById(R.id.matchActivity_eraserSelector_btn).performClick();
        assertEquals(DrawingView.DrawingMode.SIMPLE_ERASING, drawing.getMode());
        game.findViewById(R.id.matchActivity_rulerSelector_btn).performClick();
        assertEquals(DrawingView.DrawingMode.LINE_DRAWING, drawing.getMode());
        game.findViewById(R.id.matchActivity_penSelector_btn).performClick();
        assertEquals(DrawingView.DrawingMode.PAINTING, drawing.getMode());
        game.findViewById(R.id.btnColorSelector).performClick();
        host.run(500);
        // The colour button brings the option pager to its first page.
        assertEquals(0, game.drawingOptionPager.getCurrentItem());
    }

    @Test
    public void backDuringTheMatchAsksAndLeavingCountsAsALoss() {
        GameActivity game = playAgainstTheBot(host, "09123001703");
        // Back during a match asks first; confirming leaves the match and opens the result screen.
        game.onBackPressed();
        host.run(500);
        tap(game, game.getString(R.string.yes));
        ResultActivity result = host.runUntil(ResultActivity.class, 10_000);
        assertNotNull("the result screen did not open", result);
        // The result screen sends the result; its answer is awaited within this test.
        host.run(3_000);
        assertTrue(result.getIntent().getBooleanExtra("userBackPressed", false));
        // The result records the back press, and its match log reads "forceLooseDecrease".
        assertEquals("forceLooseDecrease", result.getIntent().getStringExtra("matchLog"));
    }

    @Test
    public void cancelWhileSearchingStartsNoMatch() {
        SearchUserActivityTest.tapRandomPlay(host, "09123001704");
        SearchUserActivity search = host.runUntil(SearchUserActivity.class, 10_000);
        assertNotNull("the search screen did not open", search);
        // Cancelled once the bot is found, before its card shows.
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 50 ms, so the cancel lands just after the bot is found.
        while (!search.enemyFound && System.currentTimeMillis() < end) {
            host.run(50);
        }
        search.findViewById(R.id.cancelBtn).performClick();
        // Eight seconds give the search screen time to wind down and return to the main screen.
        host.run(8_000);
        // No match screen opened; the user is back on the main screen.
        assertTrue(host.current() instanceof MainActivity);
    }

    /** Plays into the draw round and taps the button of the draw screen. */
    private GameActivity tapInTheDrawRound(String phone, int button) {
        GameActivity game = playAgainstTheBot(host, phone);
        // Four seconds cover the 3.2 s before round 1, the user's draw round, starts.
        host.run(4_000);
        game.findViewById(button).performClick();
        host.run(1_000);
        return game;
    }

    @Test
    public void hintsWhileGuessingRevealALetterForCoinsAndSuggestTheWord() {
        GameActivity game = playAgainstTheBot(host, "09123001705");
        String word = playToTheGuessRound(host, game);
        // The local coin balance before buying the hint.
        int coins = AppSession.getInstance().getCoin();
        tapHelp(game, game.getString(R.string.help_char_text));
        // Waits until the local coins drop by the letter hint's price, decoded from the codec's
        // stored form.
        host.until(() -> AppSession.getInstance().getCoin() == coins - NumberWordCodec.decodeNumber("jFgA") ? true : null, 10_000);
        host.run(1_500);
        // The bought letter fills the first slot of the guess.
        assertTrue(game.getGuessText().startsWith(word.substring(0, 1)));

        // The suggestions list the word; picking it fills the word in and ends the round.
        tapHelp(game, game.getString(R.string.help_word_test));
        // Picking the word among the suggestions fills it in, and the round ends on the result
        // screen.
        tapWhenShown(host, game, word);
        assertNotNull("the result screen did not open", host.runUntil(ResultActivity.class, 20_000));
    }

    @Test
    public void wrongLettersGoBackToTheirKeysAHintedLetterStaysAndTheWordIsStillGuessed() {
        GameActivity game = playAgainstTheBot(host, "09123001711");
        String word = playToTheGuessRound(host, game);
        // The round opens with neither the wrong guess's labels nor any sticker box showing.
        for (int id : new int[] {R.id.guessAgainContainer, R.id.btnResetGuessContainer, R.id.draw_showStickerContainer,
                R.id.guess_showStickerContainer, R.id.draw_showSendStickerContainer, R.id.guess_showSendStickerContainer}) {
            // The resource name in the message says which view was wrongly visible.
            assertTrue(game.getResources().getResourceEntryName(id) + " shows", game.findViewById(id).getVisibility() != View.VISIBLE);
        }
        // A letter bought with the hint fills the first slot and stays there when tapped.
        tapHelp(game, game.getString(R.string.help_char_text));
        // The bought letter is in place once the guess text has length 1.
        host.until(() -> game.getGuessText().length() == 1 ? true : null, 10_000);
        host.run(500);
        // Tapping the hinted letter's slot gives the itIsHelpedButton toast and leaves the letter
        // in place.
        RobolectricHost.find(game.findViewById(R.id.user_guessWord_container), word.substring(0, 1)).performClick();
        host.run(1_000);
        assertTrue(toastShown(game.getString(R.string.itIsHelpedButton)));
        assertEquals(word.substring(0, 1), game.getGuessText());

        // Neither the first letter nor the second, which would finish a two-letter word.
        Button key = key(game.findViewById(R.id.user_guesschoose), typed -> !word.substring(0, 2).contains(typed));
        assertNotNull("no key for a letter other than the first two", key);
        String letter = key.getText().toString();
        key.performClick();
        host.run(1_000);
        // The typed letter goes into the next slot after the hinted one.
        assertEquals(word.substring(0, 1) + letter, game.getGuessText());

        // The filled slot is tapped: its letter goes back to the key it came from.
        RobolectricHost.find(game.findViewById(R.id.user_guessWord_container), letter).performClick();
        host.run(1_000);
        assertEquals(word.substring(0, 1), game.getGuessText());
        // Checks the same Button object, which shows the letter returned to the key it was typed
        // from.
        assertTrue("the key did not come back", key.isShown() && key.isClickable() && letter.contentEquals(key.getText()));

        // The other slots filled with letters that are not the word's make a wrong guess, which the clear tap gives back.
        List<Button> taken = new java.util.ArrayList<>();
        // Fills slots 1 to the end, each with a key that differs from the right letter for that
        // slot, so the full guess is wrong.
        for (int i = 1; i < word.length(); i++) {
            String right = word.substring(i, i + 1);
            taken.add(key(game.findViewById(R.id.user_guesschoose), typed -> !right.contentEquals(typed)));
            taken.get(i - 1).performClick();
            host.run(400);
        }
        // A wrong full guess shows both the reset and try-again controls.
        host.until(() -> game.findViewById(R.id.btnResetGuessContainer).isShown() && game.findViewById(R.id.guessAgainContainer).isShown() ? true : null, 5_000);
        // The panel button clears the wrong letters and keeps the hinted first letter.
        game.findViewById(R.id.btnShowGuessPanel).performClick();
        host.run(1_000);
        assertEquals(word.substring(0, 1), game.getGuessText());
        for (Button back : taken) {
            assertTrue("a key did not come back", back.isShown() && back.isClickable());
        }

        // Types the rest of the word after the hinted letter, which finishes the round and opens
        // the result screen.
        guess(host, game, word.substring(1));
    }

    @Test
    public void theHelpImageOfTheDrawRoundSpendsAStoredImageHelp() {
        // Assumed to be the image helps a new user starts with; the wait below expects one fewer.
        int helps = 1; // a new user's stored image helps, at the stand-in
        GameActivity game = tapInTheDrawRound("09123001710", R.id.btnShowHelpImage);
        // Passes once the stored image help count has dropped by one and the help image has
        // started to fade in.
        host.until(() -> AppSession.getInstance().getImageHelpCount() == helps - 1 && game.findViewById(R.id.helpImage).getAlpha() > 0 ? true : null, 10_000);
    }

    @Test
    public void aQuickChatLineAndAStickerReachTheBotWhichAnswersInKind() {
        GameActivity game = tapInTheDrawRound("09123001706", R.id.draw_btnOpenChat);
        // The first quick chat line, taken from the adapter.
        View first = row((ListView) game.findViewById(R.id.draw_chatListview), 0);
        String line = ((TextView) first.findViewById(R.id.txtChat)).getText().toString();
        first.findViewById(R.id.txtRippleView).performClick();
        // The bot answers in kind with the same line, which shows in the received-chat text.
        host.until(() -> line.contentEquals(game.drawReceivedChatText.getText()) ? true : null, 5_000);

        game.findViewById(R.id.draw_btnOpenStickers).performClick();
        host.run(1_000);
        GridView stickers = (GridView) RobolectricHost.dialogs(game).get(0).getView();
        // Sends the first sticker from the sticker dialog.
        row(stickers, 0).performClick();
        // The answer shows in the received-sticker box of the round then running.
        host.until(() -> game.drawStickerContainer.getVisibility() == View.VISIBLE
                || game.guessStickerContainer.getVisibility() == View.VISIBLE ? true : null, 10_000);
        // It fades after seven seconds, in whichever round it showed.
        host.run(8_500);
        // After 8.5 s neither box is visible.
        assertNotEquals(View.VISIBLE, game.drawStickerContainer.getVisibility());
        assertNotEquals(View.VISIBLE, game.guessStickerContainer.getVisibility());
    }

    @Test
    public void aReportOfTheBotsDrawingReachesTheStandIn() {
        GameActivity game = playAgainstTheBot(host, "09123001707");
        playToTheGuessRound(host, game);
        // Reported once the bot's drawing shows.
        host.until(() -> game.guessView.getMPaths().isEmpty() ? null : true, 10_000);
        // One second earlier than now, to allow for small differences between the server's clock
        // and the test's.
        long since = System.currentTimeMillis() - 1_000;
        ((ViewGroup) game.findViewById(R.id.guess_word_reportBtn)).getChildAt(1).performClick();
        // The last reason, "other", takes the user's own words.
        View other = host.until(() -> RobolectricHost.dialogs(game).isEmpty() ? null
                : RobolectricHost.find(RobolectricHost.dialogs(game).get(0).getView(), game.getString(R.string.other_report_types)), 10_000);
        // Climbs from the reason's label to the row that holds its radio button.
        while (other.findViewById(R.id.radioButton) == null) {
            other = (View) other.getParent();
        }
        other.findViewById(R.id.radioButton).performClick();
        View report = RobolectricHost.dialogs(game).get(0).getView();
        ((TextView) report.findViewById(R.id.edtOtherReports)).setText("scribbles, not the word");
        // Sends the report with the user's own words in the "other" text box.
        report.findViewById(R.id.popup_button).performClick();
        // The bot's id, from the opponent info passed to the match.
        int bot = ((UserSerializer) game.getIntent().getSerializableExtra("enemyInfo")).getId();
        // Each attempt makes a blocking request for the bot's reported drawings. It passes when
        // one is dated at or after since.
        host.until(() -> TestAccounts.<List<ReportedDrawing>>await(callback -> BoomApiClient.getMainInstance().getUserReportedDrawings(bot, callback))
                .stream().anyMatch(drawing -> drawing.getDate() >= since) ? true : null, 15_000);
    }

    @Test
    public void aLockedColourOpensItsStoreDialog() {
        GameActivity game = tapInTheDrawRound("09123001708", R.id.btnColorSelector);
        GridView colours = game.findViewById(R.id.draw_option_color_grid);
        View locked = null;
        // Checks rows in order and stops at the first whose lock is visible.
        for (int i = 0; i < colours.getCount() && locked == null; i++) {
            if (row(colours, i).findViewById(R.id.txtLock).getVisibility() == View.VISIBLE) {
                locked = row(colours, i).findViewById(R.id.colorParent);
            }
        }
        assertNotNull("no locked colour shows", locked);
        locked.performClick();
        // Tapping a locked colour opens an ItemStoreDialog rather than choosing the colour.
        host.until(() -> RobolectricHost.dialogs(game).stream().anyMatch(dialog -> dialog instanceof ItemStoreDialog) ? true : null, 5_000);
    }

    /** The opponent met in a match shows among the recent players on the search page. */
    @Test
    public void theOpponentOfAMatchShowsAmongTheRecentPlayers() {
        // Gives "0913" plus seven zero-padded digits. For example, 42 gives "09130000042", so each
        // run plays as a new user.
        GameActivity game = playAgainstTheBot(host, String.format("0913%07d", System.nanoTime() % 10_000_000L));
        String opponent = ((UserSerializer) game.getIntent().getSerializableExtra("enemyInfo")).getDisplayName();
        // Goes back to the main screen. The search page there should list the bot from this match
        // among recent players.
        MainActivity main = host.launchUntil(MainActivity.class);
        main.showSearchPage();
        host.until(() -> RobolectricHost.visibleTexts(main).contains(opponent) ? true : null, 10_000);
    }
}
