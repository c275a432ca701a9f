/*
 * Checks the send-question page end to end. One word is sent through the API before the page
 * opens. The page then sends a new word, which is accepted, and sends the same word again, which
 * is refused; each result is read from the toast the answer brings. Last, the details button's
 * dialog must show a waiting count of one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.rey.material.widget.Spinner;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Send a question: a new word goes for review, one already sent is refused, and the review counts show. */
@RunWith(RobolectricTestRunner.class)
public class SendQuestionFragmentTest {

    @Test
    public void aNewWordIsSentARepeatIsRefusedAndTheWaitingCountShows() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("989121100001"));
        // A word sent in an earlier session waits for review.
        TestAccounts.await(callback -> BoomApiClient.getMainInstance().sendWord(1, "زرافه", "", "", callback));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        main.showSendQuestionPage(false);
        host.run(1_000);

        ((Spinner) main.findViewById(R.id.categorySpinner)).setSelection(1);
        assertEquals(main.getString(R.string.question_send_successfully), send(main, host, "کرگدن"));
        // The same word sent a second time must bring the already-exists toast instead of success.
        assertEquals(main.getString(R.string.question_already_exists), send(main, host, "کرگدن"));

        main.findViewById(R.id.btnQuestionDetail).performClick();
        host.run(1_000);
        TextView waiting = null;
        // Goes through every shown dialog and keeps the first waitingCount view found.
        for (android.support.v4.app.DialogFragment dialog : RobolectricHost.dialogs(main)) {
            waiting = waiting != null ? waiting : (TextView) dialog.getDialog().findViewById(R.id.waitingCount);
        }
        assertEquals(NumberFormatter.format(1), waiting.getText().toString());
    }

    /** Types the word, taps send, and returns the toast the answer brings. */
    private static String send(MainActivity main, RobolectricHost host, String word) {
        ((EditText) main.findViewById(R.id.questionTitle)).setText(word);
        // The 1.5-second run gives the server's answer time to raise its toast before the toast is
        // read.
        main.findViewById(R.id.sendQuestionButton).performClick();
        host.run(1_500);
        // The toast uses a custom view, so its text is read from that view's message field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
