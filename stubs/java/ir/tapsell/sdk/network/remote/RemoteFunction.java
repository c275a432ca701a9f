// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): the SDK's HTTP client under its obfuscated
// names. The stand-in makes no network calls: every request ends as "no network".
package ir.tapsell.sdk.network.remote;

import android.content.Context;

import java.util.Map;

import unnamed.ApiResult;
import unnamed.RequestCallback;

public class RemoteFunction {
    private static final RemoteFunction INSTANCE = new RemoteFunction();

    public enum RequestMode {
        GET, POST_JSON
    }

    /** The shared instance. */
    public static RemoteFunction b() {
        return INSTANCE;
    }

    /** Sends a request; reports the outcome to the callback, if any, and returns it. */
    public ApiResult a(Context context, String url, Map<String, String> headers, Object data, RequestMode mode,
                       RequestCallback callback, boolean refreshOnUnauthorized, boolean useCache) {
        // No request is sent in this stub: every call ends as no network, unlike the SDK client,
        // which sends it over HTTP.
        ApiResult result = ApiResult.createNoNetwork();
        if (callback != null) {
            callback.onError(null, result.getError());
            callback.onComplete();
        }
        return result;
    }

    /** The same, as a retry. */
    public ApiResult a(Context context, String url, Map<String, String> headers, Object data, RequestMode mode,
                       RequestCallback callback, boolean refreshOnUnauthorized, boolean useCache, boolean retry) {
        return a(context, url, headers, data, mode, callback, refreshOnUnauthorized, useCache);
    }

    /** Refreshes the SDK's authorization; the stand-in holds none. */
    public void b(Context context) {
    }
}
