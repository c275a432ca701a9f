/*
 * A single touch-driven walk at 360×740 dp with native graphics, so views get real sizes and
 * positions. tap() sends a finger-like down and up at a view's centre, but only after checking
 * that the view is shown, has a size and lies on screen; shown() finds a control by its text. The
 * walk goes through every bottom tab and checks the pager page each one opens. It then goes from
 * the avatar to the login screen and the phone form, and expects the SIM question after send-code.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first screens on a phone of 360 by 740 dp, by touch from the launcher: each control the walk
 * taps is laid out with a size, inside its window, and the touch at its centre does its job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {
    private RobolectricHost host;

    @Test
    public void aGuestWalksTheTabsAndReachesThePhoneLoginByTouch() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        // The home page is the floating centre button's; the walk ends there.
        int[] tabs = {R.id.firstBottomBtn, R.id.secondBottomBtn, R.id.thirdBottomBtn, R.id.fourthBottomBtn, R.id.floatingBottomFab};
        // pages[i] is the pager item that tabs[i] must select; the floating button opens item 2
        // and is tapped last, so the walk ends on item 2.
        int[] pages = {0, 1, 3, 4, 2};
        for (int i = 0; i < tabs.length; i++) {
            tap(main.findViewById(tabs[i]));
            host.run(800);
            assertEquals("the tab " + main.getResources().getResourceEntryName(tabs[i]) + " did not open its page",
                    pages[i], pager.getCurrentItem());
        }

        tap(main.findViewById(R.id.home_picHolder));
        host.run(1_000);
        tap(shown(main, main.getString(R.string.login)));
        LoginActivity login = host.runUntil(LoginActivity.class, 5_000);
        assertNotNull("the login screen did not open", login);
        host.run(500);
        tap(shown(login, login.getString(R.string.loginTosystem)));
        host.run(500);
        EditText phone = (EditText) login.findViewById(R.id.phone_login_phone);
        // The tap gives the field focus; the number itself is set directly rather than typed key
        // by key.
        tap(phone);
        phone.setText("09123000401");
        tap(login.findViewById(R.id.phone_login_send_code));
        host.run(1_000);
        // The app asks whether the SIM of that number is in this phone.
        assertNotNull("the send-code button did not ask for the SIM", shown(login, login.getString(R.string.yes)));
    }

    /** The visible view with the text, in the activity's dialogs first, then in its window. */
    private static View shown(Activity activity, String text) {
        View view = RobolectricHost.find(activity, text);
        assertNotNull("no \"" + text + "\" on " + RobolectricHost.visibleTexts(activity), view);
        return view;
    }

    /** Touches the view's centre as a finger would, once it is shown with a size inside its window. */
    private void tap(View view) {
        // A view without an id, whose id is View.NO_ID (-1), is named by its toString in the
        // failure messages.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // The user scrolls a scrolling parent to the view first; what still lies outside the window or
        // a parent's visible part cannot be touched.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        host.run(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // These are window coordinates; for example, a 200×80 px view at (40, 600) is touched at
        // (140, 640).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible; the centre point
        // must also fall inside the part that is visible.
        assertTrue(name + " is off the screen", view.getGlobalVisibleRect(visible) && visible.contains((int) x, (int) y));
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        // Down and up share the same point and are 80 ms apart, well under the long-press timeout,
        // so they count as a tap.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0);
        // The events go to the root of the view's own window, so a view in a dialog is touched
        // through the dialog's window.
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        host.run(200);
    }
}
