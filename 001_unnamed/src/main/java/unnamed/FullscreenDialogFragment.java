/*
 * Makes the window of the dialog built by LoadingDialog full screen and transparent, lets it show
 * over the lock screen, and keeps the screen on while it is visible. Title and window flags are
 * set in onCreateView before super builds the content, because requestFeature only takes effect
 * before the window content is set. The animation style is set in onActivityCreated and the size
 * in onStart. The screen-on and lock-screen flags are cleared in onStop. Every step catches and
 * prints exceptions, so a failed step leaves the default window instead of crashing.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import ir.talbetro.boom.R;

public class FullscreenDialogFragment extends LoadingDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // getDialog() returns null when the fragment is not shown as a dialog, so the window
            // setup is skipped in that case.
            if (getDialog() != null) {

                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getDialog().getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getDialog().getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getDialog().getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getDialog().getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                // The translucent status and navigation flags only exist from API 19 onward, so
                // they are added behind this guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // This method has no null check, unlike the other hooks. A missing dialog throws here,
            // and the catch only prints it.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            getDialog().getWindow().getAttributes()
                    .windowAnimations = R.style.DialogAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            if (getDialog() != null) {
                // This runs after super.onStart(), which shows the dialog, so the match-parent
                // size and transparent background apply to the window that is actually on screen.
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                getDialog().setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            // The flags are cleared before super.onStop() so the screen can turn off and the
            // keyguard can return once the dialog is hidden. The translucent flags stay set.
            getDialog().getWindow().clearFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getDialog().getWindow().clearFlags( android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getDialog().getWindow().clearFlags( android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getDialog().getWindow().clearFlags( android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }
}
