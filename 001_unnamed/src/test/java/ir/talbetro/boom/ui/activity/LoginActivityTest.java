package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.LoginResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppSession;

/** Logging in: a guest reaches the login screen from the main screen and signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGuestLogsInWithPhoneAndSmsCodeAndIsBackOnTheMainScreen() {
        LoginResponse account = TestAccounts.register("989123000001");
        LoginActivity login = openLoginAsGuest();

        click(login, login.getString(R.string.loginTosystem));
        host.run(300);
        ((EditText) login.findViewById(R.id.phone_login_phone)).setText("09123000001");
        login.findViewById(R.id.phone_login_send_code).performClick();
        host.run(1_000);
        click(login, login.getString(R.string.no));
        host.run(500);
        click(login, login.getString(R.string.send_sms_manually_button));

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        Profile profile = AppSession.getInstance().getProfile();
        assertFalse(profile.isGuest());
        assertEquals((int) account.user.getId(), profile.getId());
    }

    @Test
    public void aGuestLogsInWithGoogleAndIsBackOnTheMainScreen() {
        LoginResponse account = TestAccounts.register("g100200300");
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        LoginActivity login = openLoginAsGuest();

        click(login, login.getString(R.string.register_google));
        host.run(300);
        // Play services answers with the account the user picked.
        Intent picked = new Intent().putExtra("idToken", "token-g100200300").putExtra("id", "g100200300")
                .putExtra("email", "g100200300@example.com");
        login.onActivityResult(1252, Activity.RESULT_OK, picked);

        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 20_000));
        assertEquals((int) account.user.getId(), AppSession.getInstance().getProfile().getId());
    }

    /** A guest on the main screen taps the avatar, a members-only action, and takes the login prompt. */
    private LoginActivity openLoginAsGuest() {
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
        View view = null;
        for (DialogFragment dialog : RobolectricHost.dialogs(activity)) {
            view = view != null ? view : find(dialog.getDialog().getWindow().getDecorView(), text);
        }
        view = view != null ? view : find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + RobolectricHost.visibleTexts(activity), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
