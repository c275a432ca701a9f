// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): the listener of a shown ad.
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
