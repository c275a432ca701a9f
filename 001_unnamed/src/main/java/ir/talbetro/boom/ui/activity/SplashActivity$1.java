/*
 * Receives the result of SplashActivity's internet check. onSuccess shows the cannot-reach-server
 * dialog. onFailure refreshes the offline and retry texts, then posts the retry prompt through the
 * activity's handler with a SplashRetryTask as its retry action.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;

import unnamed.ConnectionListener;
import unnamed.SplashRetryTask;

public class SplashActivity$1 implements ConnectionListener {
    final SplashActivity activity;

    SplashActivity$1(final SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.showConnectError();
    }

    @Override
    public void onFailure() {
        this.activity.retryMessage = this.activity.getString(R.string.checkInternetConnectionAndRetry);
        this.activity.offlineMessage = this.activity.getString(R.string.notOnline);
        SplashActivity.forwardPostAction(this.activity, SplashRetryTask.create(this.activity), this.activity.offlineMessage, this.activity.retryMessage);
    }

    private static void retryFromActivity(final SplashActivity splashActivity) {
        splashActivity.startLoading();
    }

    /**
     * Static entry point that restarts the splash server sequence through startLoading.
     */
    public static void forwardRetry(SplashActivity activity) {
        retryFromActivity(activity);
    }
}
