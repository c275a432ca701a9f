// Stand-in for Play services ads (com.google.android.gms.ads, support-era API; served versions are
// androidx-based): an ad request. The stand-in serves every
// device alike, so test devices change nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
