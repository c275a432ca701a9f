// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): an ad of a zone. It is a rewarded video that is
// valid until shown once; showing it opens it, plays it to its end, reports the reward and closes it.
package ir.tapsell.sdk;

import android.app.Activity;

public class TapsellAd {
    private final String zoneId;
    private boolean shown;

    TapsellAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isRewardedAd() {
        return true;
    }

    public boolean isValid() {
        return !shown;
    }

    public boolean isExpired() {
        return false;
    }

    public void show(Activity activity, TapsellShowOptions options, TapsellAdShowListener listener) {
        shown = true;
        Tapsell.MAIN.post(() -> {
            listener.onOpened(this);
            // Always completed here; the SDK reports whether the video was watched to its end.
            if (Tapsell.rewardListener != null) Tapsell.rewardListener.onAdShowFinished(this, true);
            listener.onClosed(this);
        });
    }
}
