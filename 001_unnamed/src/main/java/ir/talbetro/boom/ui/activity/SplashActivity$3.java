/*
 * Handles the choices on the update form that SplashActivity.showUpdateDialog builds. Positive
 * opens the store, negative downloads the direct APK, and neutral opens the market link. Each of
 * these first sets the activity's dialogDismissed, so the dismiss callback that follows does
 * nothing. A dismissal with no choice either continues to the main screen after 500 ms, for
 * optional updates where runOnSuccess is true, or finishes the activity for mandatory ones.
 */
package ir.talbetro.boom.ui.activity;

import android.content.Intent;

import ir.talbetro.boom.model.rest.SplashResponse;

import unnamed.AppUtils;
import unnamed.DialogChoiceListener;
import unnamed.ActivityNavigator;
import unnamed.SplashInnerTask3;

public class SplashActivity$3 extends DialogChoiceListener {
    final SplashActivity activity;
    final boolean runOnSuccess;
    final SplashResponse splashResponse;
    final String lastApkLink;
    final String lastMarketApkLink;

    SplashActivity$3(final SplashActivity activity, final String lastApkLink, final String lastMarketApkLink, final boolean runOnSuccess, final SplashResponse splashResponse) {
        super();
        this.activity = activity;
        this.lastApkLink = lastApkLink;
        this.lastMarketApkLink = lastMarketApkLink;
        this.runOnSuccess = runOnSuccess;
        this.splashResponse = splashResponse;
    }

    @Override
    public void onPositive() {
        activity.dialogDismissed = true;
        ActivityNavigator.openStore(activity);
        activity.finish();
    }

    @Override
    public void onNegative() {
        activity.dialogDismissed = true;
        try {
            // If the DownloadManager route throws, the same link is opened with a view intent
            // instead. The activity finishes either way.
            SplashActivity.forwardDownloadApk(activity, lastApkLink);
        } catch (Exception ex2) {
            try {
                final Intent viewIntent = AppUtils.createViewIntent(lastApkLink);
                activity.startActivity(viewIntent);
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
        activity.finish();
    }

    @Override
    public void onNeutral() {
        activity.dialogDismissed = true;
        try {
            final Intent viewIntent = AppUtils.createViewIntent(lastMarketApkLink);
            activity.startActivity(viewIntent);
            // finish runs only when the market intent starts. If it throws, the splash stays open.
            activity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        if (!activity.dialogDismissed) {
            if (runOnSuccess) {
                activity.handler.postDelayed(SplashInnerTask3.create(this, splashResponse), 500L);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Reaches the activity's private onUserLoaded through SplashActivity.forwardUserLoaded.
     */
    private void navigateToMainFrom(SplashResponse splashResponse) {
        SplashActivity.forwardUserLoaded(activity, splashResponse);
    }

    public static void forwardMainFrom(SplashActivity$3 splashActivity3, SplashResponse splashResponse) {
        splashActivity3.navigateToMainFrom(splashResponse);
    }
}
