// Stand-in for Unity Ads 2.x/3.x (com.unity3d.ads, not served): after initialize every placement is
// ready with a plain ad; showing one starts it and plays it to its end (COMPLETED), reported on the
// main looper. No network calls.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, SHOW_ERROR
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        MAIN.post(() -> {
            listener.onUnityAdsStart(placementId);
            // Always COMPLETED at once in this stub; Unity Ads also reports SKIPPED or ERROR, by
            // what happened.
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
