package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.CompetitionRandomWord;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;
import ir.talbetro.boom.model.rest.DrawCompetitionResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The drawing competitions: browsing and liking entries, entering each competition, drawing and sending an entry, the winners, and saving or sharing a drawing. */
@RunWith(RobolectricTestRunner.class)
public class DrawCompetitionFragmentTest {

    @Test
    public void drawOffersThreeWordsAPaidRefreshAndOpensTheDrawingScreen() throws Exception {
        MainActivity main = openCompetition(signIn());
        ChooseWordDialog dialog = tapDraw(main);
        int before = coins();

        GridView words = (GridView) dialog.getView().findViewById(R.id.popup_gridView);
        // The current adapter is kept so the wait below can tell when the refresh has replaced it.
        Object offered = words.getAdapter();
        dialog.getView().findViewById(R.id.popup_button).performClick();
        host.until(() -> words.getAdapter() != offered ? true : null, 20_000);
        assertEquals("the refresh did not cost coins", before - 20, coins());
        assertEquals(3, words.getAdapter().getCount());
        // Each getView call builds a new row: the word is read from one row and the click goes to
        // the parent of another, both at position 0 and so for the same item.
        String word = ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.wordName)).getText().toString();
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();

        assertNotNull("the drawing screen did not open", host.runUntil(DrawingActivity.class, 20_000));
        assertTrue(RobolectricHost.visibleTexts(host.current()).contains(word));
    }

    @Test
    public void withNoEnergyLeftTheWordOpensThePaymentOptions() throws Exception {
        LoginResponse login = signIn();
        // Five word requests are made straight through the API before the page opens. The test
        // counts on them using up the new user's energy, so the tap below is met by the buy-energy
        // popup and not by the drawing screen.
        for (int i = 0; i < 5; i++) {
            TestAccounts.<CompetitionRandomWord>await(callback -> BoomApiClient.getMainInstance().getRandomWordForCompetition("false", callback));
        }
        MainActivity main = openCompetition(login);
        ChooseWordDialog dialog = tapDraw(main);
        GridView words = (GridView) dialog.getView().findViewById(R.id.popup_gridView);
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();
        // shown matches the popup by its type and by one of its texts equalling the buy-energy
        // string.
        MessagePopupDialog offer = shown(main, MessagePopupDialog.class, main.getString(R.string.main_buy_energy));
        TextView buy = (TextView) offer.getDialog().findViewById(R.id.popup_leftButton);
        assertEquals(main.getString(R.string.main_buy_energy), buy.getText().toString());
        int before = coins();
        buy.performClick();

        assertNotNull("the drawing screen did not open", host.runUntil(DrawingActivity.class, 20_000));
        // Buying the energy costs 10 coins, read from the server once the drawing screen is up.
        assertEquals(before - 10, coins());
    }

    /** A user with one energy left draws an offered word; back on the page, a word from the kept words offers energy and starts no drawing. */
    @Test
    public void onceTheLastEnergyIsSpentTheKeptWordsOfferEnergy() throws Exception {
        LoginResponse login = signIn();
        // Four requests here against five in the test above: the test counts on one energy being
        // left for the first drawing.
        for (int i = 0; i < 4; i++) {
            TestAccounts.<CompetitionRandomWord>await(callback -> BoomApiClient.getMainInstance().getRandomWordForCompetition("false", callback));
        }
        MainActivity main = openCompetition(login);
        GridView words = (GridView) tapDraw(main).getView().findViewById(R.id.popup_gridView);
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();
        DrawingActivity drawing = host.runUntil(DrawingActivity.class, 20_000);
        assertNotNull("the drawing screen did not open", drawing);
        // The user leaves the drawing (its back button only offers what to do with it).
        drawing.finish();
        // Half a second lets MainActivity return to the front before the draw button is tapped
        // again.
        host.run(500);

        GridView kept = (GridView) tapDraw(main).getView().findViewById(R.id.popup_gridView);
        kept.getAdapter().getView(0, null, kept).findViewById(R.id.parent).performClick();
        // What host.run returns after two seconds must hold no DrawingActivity.
        assertFalse("the drawing started without energy", host.run(2_000).stream().anyMatch(DrawingActivity.class::isInstance));
        shown(main, MessagePopupDialog.class, main.getString(R.string.main_no_energy_title));
    }

    /** The page's entries fail to load (no server): the error page's retry button asks for them again. */
    @Test
    public void theRetryButtonOfTheLoadErrorPageLoadsTheEntriesAgain() throws Exception {
        signIn();
        MainActivity main = open(page -> {
            StandInServer.stop();
            page.showDrawCompetition(false);
        });
        View competition = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView();
        ir.talbetro.boom.ui.customui.NoDataPage error = (ir.talbetro.boom.ui.customui.NoDataPage) competition.findViewById(R.id.noDataPage);
        // Both the error page and its retry button must show, the sign that the failed load has
        // finished.
        host.until(() -> error.getVisibility() == View.VISIBLE && error.getButton().getVisibility() == View.VISIBLE ? true : null, 20_000);
        View loader = competition.findViewById(R.id.loading_screen);
        assertTrue(loader.getVisibility() != View.VISIBLE);

        error.getButton().performClick();
        // There is no host.run before this check, so the click itself must show the loader.
        assertEquals("the retry asked for nothing", View.VISIBLE, loader.getVisibility());
    }

    @Test
    public void anEntryDrawnWithTheBoughtHelpImageReachesTheCompetition() throws Exception {
        LoginResponse login = signIn();
        DrawingActivity drawing = drawTheFirstWord(openCompetition(login));
        // The word the screen was opened for, kept to find this user's entry on the server.
        String word = drawing.getIntent().getStringExtra("guessWordRound1");
        int before = coins();

        drawing.findViewById(R.id.btnShowHelpImage).performClick();
        // The help image counts as bought once the server's coins fall; afterHelp then becomes the
        // base for the entry's own cost.
        host.until(() -> coins() < before ? true : null, 20_000);
        int afterHelp = coins();
        // Item 0 of the action menu starts the send; the green dialog's button row confirms it.
        chooseAction(drawing, 0);
        shown(drawing, GreenButtonDialog.class, null).getDialog().findViewById(R.id.popup_buttonsContainer).performClick();

        // The entry reaches the competition.
        host.until(() -> TestAccounts.<DrawCompetitionListResponse>await(
                callback -> BoomApiClient.getMainInstance().getCompetitionDrawings(null, 0, callback)).getDraws().stream()
                .anyMatch(entry -> entry.getUserId() == login.user.getId() && word.equals(entry.getWord())) ? true : null, 20_000);
        // 10 coins for the entry, counted from the balance after the help image.
        assertEquals("the entry's cost", afterHelp - 10, coins());
    }

    @Test
    public void theEntriesPageAnEntryOpensFullScreenAndALikeReachesTheStandIn() throws Exception {
        // Two artists send 21 entries, more than the stand-in's page of 20.
        submitEntries(20, 1);
        // Signed in after submitEntries, since each artist there is signed in in turn and would
        // otherwise stay the active account.
        LoginResponse login = signIn();
        // Voting needs level 3: the rate a user gains by playing.
        TestAccounts.<ir.talbetro.boom.model.rest.ResultResponse>await(callback -> BoomApiClient.getMainInstance().updateRate(0, NumberWordCodec.encodeNumber(800), true, callback));
        MainActivity main = openCompetition(login);
        GridView grid = (GridView) main.findViewById(R.id.galleryGrid);
        // The test takes the first getNumColumns() positions as coming before the entries, so a
        // full first page of 20 fills numColumns + 20 places; with two columns, that is 22.
        host.until(() -> grid.getAdapter().getCount() >= grid.getNumColumns() + 20 ? true : null, 20_000);
        // Selecting the last item scrolls to the grid's end, which the test expects to load the
        // next page; the count then passes numColumns + 20 with the 21st entry.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        host.until(() -> grid.getAdapter().getCount() > grid.getNumColumns() + 20 ? true : null, 20_000);

        // Position numColumns + 1 is the second entry, which is why the slide show must open on
        // item 1.
        int position = grid.getNumColumns() + 1;
        // The entry's image id and score are kept to recognise it on the server, where the like
        // must raise its score by exactly one.
        DrawCompetitionModel entry = (DrawCompetitionModel) grid.getAdapter().getItem(position);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        host.run(1_000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.slideShowContainer).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.drawingSlideShowPager)).getCurrentItem());
        main.findViewById(R.id.likeButton).performClick();
        host.until(() -> TestAccounts.<DrawCompetitionListResponse>await(
                callback -> BoomApiClient.getMainInstance().getCompetitionDrawings(null, 0, callback)).getDraws().stream()
                .anyMatch(shown -> shown.getImageId() == entry.getImageId() && shown.getScore() == entry.getScore() + 1) ? true : null, 20_000);
    }

    @Test
    public void paintGivesTheDaysPaintingThenTheDrawingScreen() throws Exception {
        // enter signs a new user in, opens the painting page and taps its first button; the intent
        // must name a painting both by an id above 0 and by a url under paintings/.
        DrawingActivity painting = enter(page -> page.showPaintingCompetition(false));
        assertTrue(painting.getIntent().getIntExtra("painting_id", 0) > 0);
        assertTrue(painting.getIntent().getStringExtra("painting_url").contains("paintings/"));
    }

    @Test
    public void drawTopicGivesTheWeeksTopicThenTheDrawingScreen() throws Exception {
        DrawingActivity drawing = enter(page -> page.showTopicCompetition(false));
        // The topic_ranking list is fetched directly, so its topic id and word are what the
        // drawing screen must carry.
        DrawCompetitionListResponse topic = TestAccounts.await(
                callback -> BoomApiClient.getMainInstance().getCompetitionDrawings("topic_ranking", 0, callback));
        assertEquals(topic.getTopicId(), drawing.getIntent().getIntExtra("topic_id", 0));
        assertTrue(RobolectricHost.visibleTexts(drawing).contains(topic.getTopicWord()));
    }

    @Test
    public void theWinnersShowOnThePodiumAndTheFirstOpensTheirProfile() throws Exception {
        // One artist with three entries gives the winners list something to show; signIn comes
        // after, so the viewer is a different account.
        submitEntries(3);
        MainActivity main = openCompetition(signIn());
        main.findViewById(R.id.btnShowWinners).performClick();

        // On each poll the list is looked up afresh in the fragment now in mainContainer, and
        // returned once it is a ListView with an adapter.
        ListView podium = host.until(() -> {
            View list = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView().findViewById(R.id.notificationList);
            return list instanceof ListView && ((ListView) list).getAdapter() != null ? (ListView) list : null;
        }, 20_000);
        // The first winner the server returns is what row 0 of the podium must show.
        DrawCompetitionWinnerModel first = TestAccounts.<java.util.List<DrawCompetitionWinnerModel>>await(
                callback -> BoomApiClient.getMainInstance().getCompetitionWinners(null, callback)).get(0);
        View row = podium.getAdapter().getView(0, null, podium);
        assertEquals(first.getFullname(), ((TextView) row.findViewById(R.id.first_user_name)).getText().toString());
        row.findViewById(R.id.first_user_avatar).performClick();
        ProfileFragment profile = host.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ProfileFragment
                ? (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) : null, 20_000);
        // Tapping the avatar must put a ProfileFragment for that winner's user id in
        // mainContainer.
        assertEquals(first.getUserId(), profile.userId);
    }

    @Test
    public void theDrawingScreenKeepsItsBrushAndAPickedSizeOrColourChangesOnlyThat() throws Exception {
        DrawingActivity drawing = drawTheFirstWord(openCompetition(signIn()));
        // One second of looper time before the starting colour and sizes are read.
        host.run(1_000);
        DrawingView canvas = (DrawingView) drawing.findViewById(R.id.drawing);
        int colour = drawing.getResources().getColor(R.color.color_default);
        assertEquals("the brush colour at the start", colour, canvas.getPaintColor());
        assertEquals(drawing.getResources().getInteger(R.integer.pen_size_1), drawing.getPenSize());
        assertEquals(drawing.getResources().getInteger(R.integer.brush_size_4), drawing.getMarkerSize());

        ViewGroup options = (ViewGroup) drawing.findViewById(R.id.drawingOptionPager);
        GridView sizes = null;
        GridView colours = null;
        // The option pager's children are searched in turn; each ternary keeps the first grid
        // found, since findViewById gives null on a child without that id.
        for (int i = 0; i < options.getChildCount(); i++) {
            sizes = sizes != null ? sizes : (GridView) options.getChildAt(i).findViewById(R.id.brushSizeGridView);
            colours = colours != null ? colours : (GridView) options.getChildAt(i).findViewById(R.id.draw_option_color_grid);
        }
        int pen = drawing.getPenSize();
        int marker = drawing.getMarkerSize();
        // The last size is picked; the test requires the pen size or the marker size to differ
        // afterwards, and the colour to stay put.
        int last = sizes.getAdapter().getCount() - 1;
        sizes.performItemClick(sizes.getAdapter().getView(last, null, sizes), last, last);
        assertEquals("a picked size changed the colour", colour, canvas.getPaintColor());
        assertTrue("a picked size left the brush size", drawing.getPenSize() != pen || drawing.getMarkerSize() != marker);

        pen = drawing.getPenSize();
        marker = drawing.getMarkerSize();
        // Colour 0 is tapped through its colorParent view; the test expects it to differ from
        // color_default and to leave both sizes as they were.
        colours.getAdapter().getView(0, null, colours).findViewById(R.id.colorParent).performClick();
        assertTrue("a picked colour left the colour", canvas.getPaintColor() != colour);
        assertEquals("a picked colour changed the size", pen, drawing.getPenSize());
        assertEquals(marker, drawing.getMarkerSize());
    }

    @Test
    public void aPracticeDrawingIsSavedToPicturesAndShared() throws Exception {
        DrawingActivity drawing = drawTheFirstWord(openCompetition(signIn()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, Pictures lies in the external storage (Robolectric keeps the two apart).
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // Saved drawings are counted in a boom folder inside Pictures; list() is null while that
        // folder does not exist, and that counts as 0.
        java.io.File pictures = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "boom");
        int saved = pictures.list() == null ? 0 : pictures.list().length;

        // Item 1 of the action menu saves the drawing: one more file in the folder and a
        // media-scan broadcast for a file: uri show it was written and announced.
        chooseAction(drawing, 1);
        host.run(1_000);
        assertEquals(saved + 1, pictures.list().length);
        assertTrue("no media scan", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && "file".equals(scan.getData().getScheme())));
        chooseAction(drawing, 2);
        Intent chooser = null;
        // Up to 20 rounds of 100 ms of looper time, two seconds in all, for the share to start an
        // activity; the chooser must wrap an ACTION_SEND carrying the image as EXTRA_STREAM.
        for (int i = 0; i < 20 && chooser == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Replaced by every open call; tapDraw, shown and the tests' waits go through it, so it is
     * usable only after open.
     */
    private RobolectricHost host;

    private static LoginResponse signIn() throws Exception {
        StandInServer.start();
        LoginResponse login = TestAccounts.register(String.format("0914%07d", System.nanoTime() % 10_000_000));
        TestAccounts.signIn(login);
        TestAccounts.await(BoomApiClient.getMainInstance()::updateImageHelpStoreItem);
        return login;
    }

    private MainActivity openCompetition(LoginResponse login) {
        return open(main -> main.showDrawCompetition(false));
    }

    /**
     * A fresh host and MainActivity each time; the page step runs on the launched activity, which
     * then gets a second of looper time to load.
     */
    private MainActivity open(java.util.function.Consumer<MainActivity> page) {
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        page.accept(main);
        host.run(1_000);
        return main;
    }

    /** A new user enters the competition on the given page with its first button: the drawing screen. */
    private DrawingActivity enter(java.util.function.Consumer<MainActivity> page) throws Exception {
        signIn();
        open(page).findViewById(R.id.btnShowHelp).performClick();
        DrawingActivity drawing = host.runUntil(DrawingActivity.class, 20_000);
        assertNotNull("the drawing screen did not open", drawing);
        return drawing;
    }

    /** Entries sent to the word competition, as many as given by each new artist. */
    private static void submitEntries(int... perArtist) throws Exception {
        StandInServer.start();
        java.io.File image = java.io.File.createTempFile("entry", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int entries : perArtist) {
            TestAccounts.signIn(TestAccounts.register(String.format("0915%07d", System.nanoTime() % 10_000_000)));
            for (int i = 0; i < entries; i++) {
                TestAccounts.<DrawCompetitionResponse>await(callback -> BoomApiClient.getMainInstance().sendCompetitionDrawing(image, null, "sun", 0, 0, 0, 0, 0, callback));
            }
        }
    }

    /** The first offered word drawn: the drawing screen with one stroke on it. */
    private DrawingActivity drawTheFirstWord(MainActivity main) {
        GridView words = (GridView) tapDraw(main).getView().findViewById(R.id.popup_gridView);
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();
        DrawingActivity drawing = host.runUntil(DrawingActivity.class, 20_000);
        View canvas = drawing.findViewById(R.id.drawing);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 150, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 150, 0));
        return drawing;
    }

    /** The drawing's action menu (save button), and the item at the given place in it. */
    private void chooseAction(DrawingActivity drawing, int item) {
        drawing.findViewById(R.id.btnSave).performClick();
        ListView menu = (ListView) shown(drawing, ChooseDialog2.class, null).getDialog().findViewById(R.id.itemsList);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    private ChooseWordDialog tapDraw(MainActivity main) {
        main.findViewById(R.id.btnShowHelp).performClick();
        return shown(main, ChooseWordDialog.class, null);
    }

    /** The dialog of the given type, showing the given text, once the screen shows it. */
    private <T extends DialogFragment> T shown(android.app.Activity main, Class<T> type, String text) {
        java.util.function.Supplier<java.util.Optional<T>> find = () -> RobolectricHost.dialogs(main).stream().filter(type::isInstance)
                .filter(shown -> text == null || texts(shown.getDialog().getWindow().getDecorView()).contains(text)).map(type::cast).findFirst();
        return host.until(() -> find.get().orElse(null), 20_000);
    }

    /**
     * Collects the text of the view and, depth first, of every descendant; the loop condition also
     * checks for ViewGroup, so a leaf view skips the loop.
     */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Asks the server for the balance on every call, so the value reflects any purchase the server
     * has recorded; coin is read as a Number and narrowed to int.
     */
    private static int coins() {
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
