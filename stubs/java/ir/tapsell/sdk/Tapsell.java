// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): its entry points. Every request gets a plain
// ad at once (delivered on the main looper), and showing it runs to its end. No network calls.
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static TapsellRewardListener rewardListener;

    public static void initialize(Application application, TapsellConfiguration configuration, String appKey) {
    }

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, TapsellAdRequestListener listener) {
        // Always an ad here; the SDK fetches one and may report no ad or error.
        MAIN.post(() -> listener.onAdAvailable(new TapsellAd(zoneId)));
    }

    /** The listener told at the end of every shown ad whether it was watched to its end. */
    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }
}
