// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): options of an ad request.
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    private int cacheType;

    public void setCacheType(int cacheType) {
        // Stored but never read in this stub; the SDK uses it to pick streamed or cached ads.
        this.cacheType = cacheType;
    }
}
