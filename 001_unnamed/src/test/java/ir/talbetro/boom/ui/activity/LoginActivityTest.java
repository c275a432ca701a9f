/*
 * Drives LoginActivity from a guest's main screen through each sign-in path: phone with an SMS
 * code, phone with the code sent from the SMS app, Google and Instagram. Each test checks that the
 * saved AppSession profile becomes the registered account. openLoginAsGuest resets the stored
 * profile to a guest and reaches the login screen through the avatar. enterPhone and submitCode
 * use the same input field for the number and for the code. The Google and Instagram results are
 * fed straight into onActivityResult, while click, which is public and static, is reused by the
 * other tests in this package to tap a view by its text.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.instagramhelper.InstagramNewLoginActivity;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.LoginResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.TimeUnit;
import unnamed.AppSession;

/** Logging in: a guest reaches the login screen from the main screen and signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Made anew before each test, after the server has started.
     */
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGuestLogsInWithPhoneAndSmsCodeAndIsBackOnTheMainScreen() throws Exception {
        // The account is registered at the server first so that the phone login finds it.
        LoginResponse account = TestAccounts.register("989123000001");
        LoginActivity login = openLoginAsGuest();
        // The number is typed in local form starting 09, while the account was registered under
        // the form starting 98.
        enterPhone(login, "09123000001");
        // The SIM is not in this phone: the user is to send the app's code by hand, but taps on without it.
        click(login, login.getString(R.string.no));
        host.run(500);
        click(login, login.getString(R.string.send_sms_manually_button));
        host.run(500);
        waitOutChecks();
        // After the failed checks the server sends a code by SMS and the code step counts down.
        clickInDialog(login, R.id.popup_down_button);
        host.run(1_000);
        TextView counter = (TextView) login.findViewById(R.id.phone_login_counter_text);
        // The counter must read as two non-blank parts around " : ", for example "02 : 00".
        assertTrue(counter.getText().toString(), counter.getText().toString().matches("\\S+ : \\S+"));
        String code = TestAccounts.lastSmsTo("989123000001");

        // The wrong code is whichever of 0000 and 1111 differs from the real one, so the refusal
        // is certain.
        submitCode(login, code.equals("0000") ? "1111" : "0000");
        waitOutChecks();
        // No main screen within 1 s proves the wrong code was refused.
        assertNull("logged in with a wrong code", host.runUntil(MainActivity.class, 1_000));
        clickInDialog(login, R.id.popup_down_button);
        host.run(1_000);
        // The code is read again from the last SMS after the popup's button was tapped.
        submitCode(login, TestAccounts.lastSmsTo("989123000001"));

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        Profile profile = AppSession.getInstance().getProfile();
        assertFalse(profile.isGuest());
        assertEquals((int) account.user.getId(), profile.getId());
    }

    @Test
    public void aGuestWithTheSimInThePhoneSendsTheCodeFromTheSmsAppAndIsLoggedIn() throws Exception {
        LoginResponse account = TestAccounts.register("989123000002");
        LoginActivity login = openLoginAsGuest();
        enterPhone(login, "09123000002");
        // Yes answers that the SIM is in this phone, which leads to sending the code from the SMS
        // app.
        click(login, login.getString(R.string.yes));
        host.run(500);
        // The dialog's title and its button both read send_sms_manually_title: the user taps the button.
        clickInDialog(login, R.id.popup_buttonsContainer);
        Intent sms = null;
        // Polls up to 50 times, idling the main looper 100 ms each time, so about 5 s of the app's
        // clock, for the SMS intent.
        for (int i = 0; i < 50 && sms == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the SMS app did not open", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS app sends the code; the user comes back to the app.
        TestAccounts.sendSms("989123000002", sms.getData().getSchemeSpecificPart(), sms.getStringExtra("sms_body"));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming on the main thread imitates the user returning to the app, the
        // moment the screen is expected to look for the sent code.
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(login);
            instrumentation.callActivityOnResume(login);
        });

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        assertEquals((int) account.user.getId(), AppSession.getInstance().getProfile().getId());
    }

    private void enterPhone(LoginActivity login, String phone) {
        click(login, login.getString(R.string.loginTosystem));
        host.run(300);
        ((EditText) login.findViewById(R.id.phone_login_phone)).setText(phone);
        login.findViewById(R.id.phone_login_send_code).performClick();
        host.run(1_000);
    }

    private void submitCode(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.phone_login_phone)).setText(code);
        login.findViewById(R.id.phone_login_send_code).performClick();
        host.run(1_000);
    }

    /** The app checks the code, then three times more, each 10 s after a refusal; the user waits them out. */
    private void waitOutChecks() {
        // Four rounds, one for the first check and one per retry: each advances the looper's clock
        // by 10 s, then runs the host for half a second so the answer is handled.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            host.run(500);
        }
    }

    private static void clickInDialog(Activity activity, int id) {
        View button = null;
        // The first dialog holding the id wins; later dialogs are still walked but never replace
        // it.
        for (DialogFragment dialog : RobolectricHost.dialogs(activity)) {
            button = button != null ? button : dialog.getDialog().getWindow().getDecorView().findViewById(id);
        }
        assertNotNull("no such button on " + RobolectricHost.visibleTexts(activity), button);
        button.performClick();
    }

    @Test
    public void aGuestLogsInWithGoogleAndIsBackOnTheMainScreen() {
        LoginResponse account = TestAccounts.register("g100200300");
        pickGoogleAccount("g100200300");

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        assertEquals((int) account.user.getId(), AppSession.getInstance().getProfile().getId());
        // The saved profile keeps the account's first name (the last name goes to the family).
        assertEquals(account.user.getFirstName(), AppSession.getInstance().getProfile().getName());
    }

    @Test
    public void aNewGoogleAccountFillsInItsDetailsAndIsRegistered() {
        LoginActivity login = pickGoogleAccount("g100200301");
        // Polls for the dialog fragment whose view has the complete button, which is the details
        // form shown for an unknown account.
        View form = host.until(() -> RobolectricHost.dialogs(login).stream().map(d -> d.getView())
                .filter(v -> v != null && v.findViewById(R.id.dialog_compelete_button) != null).findFirst().orElse(null), 10_000);
        EditText name = (EditText) form.findViewById(R.id.dialog_txtFullName);
        // The name field starts filled with the picked account's email.
        assertEquals("g100200301@example.com", name.getText().toString());
        // A form without age and state is refused.
        form.findViewById(R.id.dialog_compelete_button).performClick();
        host.run(500);
        assertEquals(login.getString(R.string.fillTheBlanks),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // No main screen opens within 1 s, so the form was refused.
        assertNull(host.runUntil(MainActivity.class, 1_000));

        name.setText("Sara");
        ((EditText) form.findViewById(R.id.ageEdtTxt)).setText("25");
        ((com.rey.material.widget.Spinner) form.findViewById(R.id.sexSpinner)).setSelection(2);
        ((com.rey.material.widget.Spinner) form.findViewById(R.id.dialog_stateSpinner)).setSelection(3);
        form.findViewById(R.id.dialog_compelete_button).performClick();

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        Profile profile = AppSession.getInstance().getProfile();
        assertFalse(profile.isGuest());
        assertEquals(25, profile.getAge());
        assertEquals(2, profile.getSex());
    }

    /** A guest taps the Google login and Play services answers with the account the user picked. */
    private LoginActivity pickGoogleAccount(String id) {
        // Installing a package named com.google.android.gms makes Play services appear present on
        // the device, so the Google login can go ahead.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        LoginActivity login = openLoginAsGuest();

        click(login, login.getString(R.string.register_google));
        host.run(300);
        Intent picked = new Intent().putExtra("idToken", "token-" + id).putExtra("id", id).putExtra("email", id + "@example.com");
        // The picked account reaches the screen as request code 1252 with RESULT_OK, carrying
        // token, id and email extras built from the given id.
        login.onActivityResult(1252, Activity.RESULT_OK, picked);
        return login;
    }

    @Test
    public void aGuestLogsInWithInstagramAndIsBackOnTheMainScreen() {
        LoginResponse account = TestAccounts.register("ig100200300");
        LoginActivity login = openLoginAsGuest();

        click(login, login.getString(R.string.register_instagram_choose));
        host.run(500);
        ListView options = null;
        // The list of the last dialog walked is kept, and its first row is the option taken.
        for (DialogFragment dialog : RobolectricHost.dialogs(login)) {
            options = (ListView) dialog.getDialog().findViewById(R.id.itemsList);
        }
        // Row 0 is clicked with no view passed and an id of 0.
        options.performItemClick(null, 0, 0);
        assertNotNull("the Instagram login page did not open", host.runUntil(InstagramNewLoginActivity.class, 5_000));
        // Instagram's page gave the token and its user was stored, as the login page stores it.
        login.getSharedPreferences("instagram", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"data\":{\"id\":\"ig100200300\",\"username\":\"ali\",\"accessToken\":\"token\"}}").commit();
        // Request code 7373 comes back with no data; the user has to come from the preferences
        // written just above.
        login.onActivityResult(7373, Activity.RESULT_OK, null);

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        assertEquals((int) account.user.getId(), AppSession.getInstance().getProfile().getId());
    }

    /** A guest on the main screen taps the avatar, a members-only action, and takes the login prompt. */
    private LoginActivity openLoginAsGuest() {
        // The profile table is cleared before the guest is saved, so the guest profile is what
        // MainActivity finds.
        AppSession.getInstance().clearTable(Profile.class);
        AppSession.getInstance().saveProfile(Profile.createGuestProfile());
        MainActivity main = host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_picHolder).performClick();
        host.run(1_000);
        click(main, main.getString(R.string.login));
        LoginActivity login = host.runUntil(LoginActivity.class, 5_000);
        assertNotNull("the login screen did not open", login);
        host.run(500);
        return login;
    }

    /** Taps the visible view with the text, in the dialogs first, then in the window. */
    public static void click(Activity activity, String text) {
        View view = RobolectricHost.find(activity, text);
        assertNotNull("no \"" + text + "\" on " + RobolectricHost.visibleTexts(activity), view);
        // Climbs from the view holding the text to the nearest ancestor with a click listener,
        // since a label often sits inside the clickable view; if no ancestor has one, the top view
        // is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
