package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An admin's link push while the app is closed: its notification, the popup, the web page, and back to the splash. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void theAdminPopupsButtonOpensTheWebPageAndBackStartsTheApp() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("989126000001"));
        Application app = RuntimeEnvironment.getApplication();
        RobolectricHost host = new RobolectricHost(app);
        // No screen of the app is up (the flag a resumed screen sets).
        BoomApp.setReady(false);
        app.startService(new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("action", "webViewLink").putExtra("title", "News").putExtra("description", "Read the news")
                .putExtra("url", "http://game-server.example/").putExtra("buttonText", "Go").putExtra("showDialog", "true"));
        host.run(2_000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("no notification", 1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        DialogActivity popup = (DialogActivity) host.start(shadowOf(notification.contentIntent).getSavedIntent());
        host.run(1_000);
        LoginActivityTest.click(popup, "Go");
        WebViewActivity page = host.runUntil(WebViewActivity.class, 5_000);
        assertNotNull("the web page did not open", page);
        assertEquals("http://game-server.example/", page.getIntent().getStringExtra("url"));

        page.onBackPressed();
        assertNotNull("back did not start the app", host.runUntil(SplashActivity.class, 5_000));
    }
}
