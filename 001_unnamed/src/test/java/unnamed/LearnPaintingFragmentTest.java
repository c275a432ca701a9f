/*
 * Opens the learning-videos grid for a fresh account, checks that it lists the StandInServer
 * channel's three videos after a header row, taps the first video, and waits for a WebViewActivity
 * whose url extra holds the video's path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Learn painting: the channel's videos in a grid; one plays in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class LearnPaintingFragmentTest {

    @Test
    public void theVideosShowAndOnePlaysInTheWebView() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("989127000001"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.showLearningVideos(false);
        host.run(3_000);
        GridView grid = (GridView) main.findViewById(R.id.videoGrid);
        // The column count is read at run time because the header row takes that many cells.
        int columns = grid.getNumColumns();
        // The header row takes one cell per column; the stand-in's channel has three videos.
        assertEquals(3, grid.getAdapter().getCount() - columns);
        // Position columns is the first cell after the header. With 2 columns, cells 0 and 1 are
        // the header and 2 is the first video, so a count of 5 leaves 3 videos.
        grid.performItemClick(grid.getChildAt(columns), columns, grid.getAdapter().getItemId(columns));

        // runUntil keeps running the host until an activity of that class starts, giving up after
        // 5 seconds.
        WebViewActivity page = host.runUntil(WebViewActivity.class, 5_000);
        assertNotNull("the video did not open", page);
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").contains("/videohash/lp"));
    }
}
