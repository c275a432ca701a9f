// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): the listener told when a shown ad ends.
package ir.tapsell.sdk;

public interface TapsellRewardListener {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
