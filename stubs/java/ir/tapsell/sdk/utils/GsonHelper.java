// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): the SDK's shared Gson.
package ir.tapsell.sdk.utils;

import com.google.gson.Gson;

public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getCustomGson() {
        return GSON;
    }
}
