/*
 * Tests saving another player's picture. One account uploads an avatar. A second account then
 * signs in, opens that player's profile, views the picture full screen and saves it. The test
 * checks that the server's coin balance dropped by 150 and that exactly one download request was
 * queued.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.BoomApiClient;

/** Another player's picture, full screen from their profile, saved to the phone for coins. */
@RunWith(RobolectricTestRunner.class)
public class GallerySlideShowActivityTest {

    /**
     * The uploader and the viewer are separate accounts, because only another player's picture is
     * saved for coins here.
     */
    @Test
    public void savingAPictureCostsCoinsAndDownloadsIt() throws Exception {
        StandInServer.start();
        LoginResponse other = TestAccounts.register("989129000001");
        TestAccounts.signIn(other);
        File picture = File.createTempFile("avatar", ".jpg");
        // A small temporary file with a .jpg name is uploaded as the other account's avatar.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        TestAccounts.<UserPicture>await(callback -> BoomApiClient.getMainInstance().uploadUserAvatar2(picture, false, callback));
        TestAccounts.signIn(TestAccounts.register("989129000002"));
        // Read from the server after the viewer signs in, so the charge is measured against the
        // viewer's own coins.
        int before = coins();
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.openProfile(false, other.user.getId());
        String name = other.user.getFullName();
        // The profile loads asynchronously; the test waits up to 10 s for the owner's full name
        // before tapping the avatar.
        long end = System.currentTimeMillis() + 10_000;
        while (!RobolectricHost.visibleTexts(main).contains(name) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        main.findViewById(R.id.avatarPicHolder).performClick();
        GallerySlideShowActivity gallery = host.runUntil(GallerySlideShowActivity.class, 5_000);
        assertNotNull("the picture did not open full screen: " + RobolectricHost.visibleTexts(main), gallery);
        gallery.findViewById(R.id.downloadBtn).performClick();
        host.run(1_000);
        // Confirms the purchase in the dialog that the download button opened.
        RobolectricHost.dialogs(gallery).get(0).getDialog().findViewById(R.id.popup_buttonsContainer).performClick();
        host.run(2_000);

        assertEquals(before - 150, coins());
        DownloadManager downloads = (DownloadManager) gallery.getSystemService(Context.DOWNLOAD_SERVICE);
        // Shows the saved picture was handed to the system DownloadManager exactly once.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    /**
     * Reads the signed-in user's coins from the server, converting through Number to int.
     */
    private static int coins() {
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
