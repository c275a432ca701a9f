package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The word competition: entering it with three words, and with no energy left; drawing and sending an entry. */
@RunWith(RobolectricTestRunner.class)
public class DrawCompetitionFragmentTest {

    @Test
    public void drawOffersThreeWordsAPaidRefreshAndOpensTheDrawingScreen() throws Exception {
        MainActivity main = openCompetition(signIn());
        ChooseWordDialog dialog = tapDraw(main);
        int before = coins();

        GridView words = (GridView) dialog.getView().findViewById(R.id.popup_gridView);
        Object offered = words.getAdapter();
        dialog.getView().findViewById(R.id.popup_button).performClick();
        host.until(() -> words.getAdapter() != offered ? true : null, 20_000);
        assertEquals("the refresh did not cost coins", before - 20, coins());
        assertEquals(3, words.getAdapter().getCount());
        String word = ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.wordName)).getText().toString();
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();

        assertNotNull("the drawing screen did not open", host.runUntil(DrawingActivity.class, 20_000));
        assertTrue(RobolectricHost.visibleTexts(host.current()).contains(word));
    }

    @Test
    public void withNoEnergyLeftTheWordOpensThePaymentOptions() throws Exception {
        LoginResponse login = signIn();
        for (int i = 0; i < 5; i++) {
            TestAccounts.<CompetitionRandomWord>await(callback -> BoomApiClient.getMainInstance().getRandomWordForCompetition("false", callback));
        }
        MainActivity main = openCompetition(login);
        ChooseWordDialog dialog = tapDraw(main);
        GridView words = (GridView) dialog.getView().findViewById(R.id.popup_gridView);
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();
        MessagePopupDialog offer = shown(main, MessagePopupDialog.class, main.getString(R.string.main_buy_energy));
        TextView buy = (TextView) offer.getDialog().findViewById(R.id.popup_leftButton);
        assertEquals(main.getString(R.string.main_buy_energy), buy.getText().toString());
        int before = coins();
        buy.performClick();

        assertNotNull("the drawing screen did not open", host.runUntil(DrawingActivity.class, 20_000));
        assertEquals(before - 10, coins());
    }

    @Test
    public void anEntryDrawnWithTheBoughtHelpImageReachesTheCompetition() throws Exception {
        LoginResponse login = signIn();
        ChooseWordDialog dialog = tapDraw(openCompetition(login));
        GridView words = (GridView) dialog.getView().findViewById(R.id.popup_gridView);
        String word = ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.wordName)).getText().toString();
        words.getAdapter().getView(0, null, words).findViewById(R.id.parent).performClick();
        DrawingActivity drawing = host.runUntil(DrawingActivity.class, 20_000);
        int before = coins();

        View canvas = drawing.findViewById(R.id.drawing);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 150, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 150, 0));
        drawing.findViewById(R.id.btnShowHelpImage).performClick();
        host.until(() -> coins() < before ? true : null, 20_000);
        int afterHelp = coins();
        drawing.findViewById(R.id.btnSave).performClick();
        ListView menu = (ListView) shown(drawing, ChooseDialog2.class, null).getDialog().findViewById(R.id.itemsList);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        shown(drawing, GreenButtonDialog.class, null).getDialog().findViewById(R.id.popup_buttonsContainer).performClick();

        // The entry reaches the competition.
        host.until(() -> TestAccounts.<DrawCompetitionListResponse>await(
                callback -> BoomApiClient.getMainInstance().getCompetitionDrawings(null, 0, callback)).getDraws().stream()
                .anyMatch(entry -> entry.getUserId() == login.user.getId() && word.equals(entry.getWord())) ? true : null, 20_000);
        assertEquals("the entry's cost", afterHelp - 10, coins());
    }

    @Test
    public void theEntriesPageAnEntryOpensFullScreenAndALikeReachesTheStandIn() throws Exception {
        StandInServer.start();
        java.io.File image = java.io.File.createTempFile("entry", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two artists send 21 entries, more than the stand-in's page of 20.
        for (int entries : new int[]{20, 1}) {
            TestAccounts.signIn(TestAccounts.register(String.format("0915%07d", System.nanoTime() % 10_000_000)));
            for (int i = 0; i < entries; i++) {
                TestAccounts.<ir.talbetro.boom.model.rest.DrawCompetitionResponse>await(callback -> BoomApiClient.getMainInstance().sendCompetitionDrawing(image, null, "sun", 0, 0, 0, 0, 0, callback));
            }
        }
        LoginResponse login = signIn();
        // Voting needs level 3: the rate a user gains by playing.
        TestAccounts.<ir.talbetro.boom.model.rest.ResultResponse>await(callback -> BoomApiClient.getMainInstance().updateRate(0, NumberWordCodec.encodeNumber(800), true, callback));
        MainActivity main = openCompetition(login);
        GridView grid = (GridView) main.findViewById(R.id.galleryGrid);
        host.until(() -> grid.getAdapter().getCount() >= grid.getNumColumns() + 20 ? true : null, 20_000);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        host.until(() -> grid.getAdapter().getCount() > grid.getNumColumns() + 20 ? true : null, 20_000);

        int position = grid.getNumColumns() + 1;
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

    private RobolectricHost host;

    private static LoginResponse signIn() throws Exception {
        StandInServer.start();
        LoginResponse login = TestAccounts.register(String.format("0914%07d", System.nanoTime() % 10_000_000));
        TestAccounts.signIn(login);
        TestAccounts.await(BoomApiClient.getMainInstance()::updateImageHelpStoreItem);
        return login;
    }

    private MainActivity openCompetition(LoginResponse login) {
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        main.showDrawCompetition(false);
        host.run(500);
        return main;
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

    private static int coins() {
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
