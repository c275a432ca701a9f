/*
 * Static entry points for the ad server's endpoints, all sent through RemoteFunction. Each
 * endpoint method passes a URL, a request mode and a result class to executeRequest.
 * executeRequest wraps the caller's Callback2 in a RequestCallback that retries once on 401,
 * parses successful bodies with the custom Gson and turns failures into Throwables with a readable
 * message. execute serves a queued TapsellRequestData and uses its caching strategy to choose
 * between that typed path and a direct call with no callback.
 */
package unnamed;

import android.content.Context;

import ir.tapsell.sdk.network.remote.RemoteFunction;
import ir.tapsell.sdk.utils.GsonHelper;

import java.util.HashMap;
import java.util.Map;

public class TapsellApi {

    public static ApiResult execute(Context context, TapsellRequestData request) {
        // A null request or context yields an error result, and no call is made.
        if (request == null) return ApiResult.createFromError(new NullPointerException("Null Request"));
        if (context == null) return ApiResult.createFromError(new NullPointerException("Null Context"));

        // Strategies 1 and 2 take the same path: the body is parsed as SuggestionResponse with a
        // callback that only logs errors, and true is passed so the wrapper skips its 401 retry.
        // Any other value, including the 0 set by TapsellRequest, calls RemoteFunction directly
        // with no callback.
        switch (request.getCachingStrategy()) {
            case 1: {
                Callback2<SuggestionResponse> callback = new Callback2<SuggestionResponse>() {
                    @Override
                    public void onSuccess(SuggestionResponse result) {
                    }

                    @Override
                    public void onError(int statusCode, Throwable error) {
                        AppLogger.error(error);
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                return executeRequest(context, request.getUrl(), request.getHeaders(), request.getData(), request.getRequestMode(),
                        SuggestionResponse.class, callback, true, request.isUseCache());
            }
            case 2: {
                Callback2<SuggestionResponse> callback = new Callback2<SuggestionResponse>() {
                    @Override
                    public void onSuccess(SuggestionResponse result) {
                    }

                    @Override
                    public void onError(int statusCode, Throwable error) {
                        AppLogger.error(error);
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                return executeRequest(context, request.getUrl(), request.getHeaders(), request.getData(), request.getRequestMode(),
                        SuggestionResponse.class, callback, true, request.isUseCache());
            }
            default:
                return RemoteFunction.b().a(context, request.getUrl(), request.getHeaders(), request.getData(), request.getRequestMode(), null, true, request.isUseCache());
        }
    }

    /**
     * Returns whatever RemoteFunction returns for the call; the parsed result reaches the caller
     * only through the callback.
     */
    private static <T> ApiResult executeRequest(final Context context, final String url, final Map<String, String> headers,
                                                 final Object data, final RemoteFunction.RequestMode mode,
                                                 final Class<T> clazz, final Callback2<T> callback,
                                                 final boolean refreshOnUnauth, final boolean useCache) {
        RequestCallback rc = new RequestCallback() {
            @Override
            public void onResponse(int statusCode, String body) {
                // A 401 is retried once, and only when refreshOnUnauth is false:
                // RemoteFunction.b().b(context) runs first, then the same request is sent again,
                // and its body and code replace the originals, with -1 when the retry has no code.
                // Every endpoint method here passes false and so gets this retry; only execute
                // passes true.
                if (statusCode == 401 && !refreshOnUnauth) {
                    RemoteFunction.b().b(context);
                    ApiResult retry = RemoteFunction.b().a(context, url, headers, data, mode, null, true, true, true);
                    if (retry != null) {
                        body = retry.getBody();
                        statusCode = retry.getStatusCode() != null ? retry.getStatusCode() : -1;
                    }
                }
                // 2xx and 3xx count as success; without a callback the body is dropped.
                if (statusCode >= 200 && statusCode < 400) {
                    if (callback == null) return;
                    // For String results the raw body is handed over without Gson, and anything
                    // thrown by onSuccess is reported to onError with the same status.
                    if (clazz == String.class) {
                        try {
                            callback.onSuccess((T) body);
                        } catch (Throwable e) {
                            callback.onError(statusCode, e);
                        }
                    } else {
                        try {
                            // Gson parse errors and errors thrown by onSuccess both end in onError
                            // with the success status code.
                            T parsed = GsonHelper.getCustomGson().fromJson(body, clazz);
                            callback.onSuccess(parsed);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            callback.onError(statusCode, e);
                        }
                    }
                } else {
                    if (callback == null) return;
                    // On failure the body is parsed as ErrorResponse2. If that fails, or its error
                    // field is empty, the whole body becomes the Throwable message.
                    ErrorResponse2 err = null;
                    try {
                        err = GsonHelper.getCustomGson().fromJson(body, ErrorResponse2.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (err == null || err.getError() == null || err.getError().isEmpty()) {
                        callback.onError(statusCode, new Throwable(body));
                    } else {
                        // Otherwise only the message text taken from the error string is used.
                        callback.onError(statusCode, new Throwable(extractErrorMessage(err.getError())));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onError(Integer status, Throwable error) {
                if (callback != null) {
                    // A missing status is reported as 0.
                    int code = status == null ? 0 : status;
                    callback.onError(code, error);
                }
            }
        };

        // refreshOnUnauth and useCache pass through unchanged to RemoteFunction.
        return RemoteFunction.b().a(context, url, headers, data, mode, rc, refreshOnUnauth, useCache);
    }

    static String suggestionStatusUrl(String id) {
        return "https://api.tapsell.ir/v2/suggestions/" + id + "/status/";
    }

    static String appendQuery(String url, HashMap<String, String> data) {
        // Example: url u with {a=1, b=2} gives u?a=1&b=2, in the HashMap's iteration order. Keys
        // and values are appended as given.
        String str = url + "?";
        for (Map.Entry<String, String> e : data.entrySet()) {
            str += e.getKey() + "=" + e.getValue() + "&";
        }
        // Cuts the final "&", or the "?" when the map is empty, which leaves the bare url.
        return str.substring(0, str.length() - 1);
    }

    public static void updateSuggestionStatus(Context context, SuggestionStatusRequest data, Callback2<String> callback) {
        // data.getSuggestionId() must be non-null, because its text becomes part of the path.
        executeRequest(context, suggestionStatusUrl(data.getSuggestionId().toString()), null, data,
                RemoteFunction.RequestMode.POST_JSON, String.class, callback, false, true);
    }

    public static void requestSuggestions(Context context, Object data, Callback2<SuggestionListResponse> callback) {
        executeRequest(context, "https://api.tapsell.ir/v2/suggestions/", null, data,
                RemoteFunction.RequestMode.POST_JSON, SuggestionListResponse.class, callback, false, true);
    }

    public static void fetchUrl(Context context, String url) {
        // GET with no callback and no response cache, so the result is discarded.
        executeRequest(context, url, null, null, RemoteFunction.RequestMode.GET, String.class, null, false, false);
    }

    public static void fetchCachingStrategy(Context context, String zoneId, int doneCount, int doingCount, Callback2<CachingStrategyResponse> callback) {
        // The counts and zoneId go into the map passed in the headers position, not into the body
        // or the query.
        Map<String, String> data = new HashMap<>();
        data.put("doneCount", String.valueOf(doneCount));
        data.put("doingCount", String.valueOf(doingCount));
        if (zoneId != null) data.put("zoneId", zoneId);
        executeRequest(context, "https://api.tapsell.ir/v2/strategies/caching", data, null,
                RemoteFunction.RequestMode.GET, CachingStrategyResponse.class, callback, false, true);
    }

    public static void fetchSdkConfig(Context context, String sdk, Callback2<SdkConfigResponse> callback) {
        HashMap<String, String> data = new HashMap<>();
        // The key goes into the query string through appendQuery.
        data.put("secretKey", sdk);
        executeRequest(context, appendQuery("https://api.tapsell.ir/v2/sdks/config", data), null, null,
                RemoteFunction.RequestMode.GET, SdkConfigResponse.class, callback, false, true);
    }

    public static String preRollVastUrl(String zoneId) {
        return "https://api.tapsell.ir/v2/pre-roll/" + zoneId + "/vast";
    }

    public static void requestNativeVideo(Context context, Object data, Callback2<NativeVideoResponse> callback) {
        executeRequest(context, "https://api.tapsell.ir/v2/native/video", null, data,
                RemoteFunction.RequestMode.POST_JSON, NativeVideoResponse.class, callback, false, true);
    }

    public static void requestNativeBanner(Context context, Object data, Callback2<NativeBannerResponse> callback) {
        executeRequest(context, "https://api.tapsell.ir/v2/native/banner", null, data,
                RemoteFunction.RequestMode.POST_JSON, NativeBannerResponse.class, callback, false, true);
    }

    /**
     * Takes the text after the first "message":" up to the next quote, so {"message":"Bad zone"}
     * gives Bad zone. With no such key the index lookup throws and the input is returned
     * unchanged, and an escaped quote ends the message early.
     */
    private static String extractErrorMessage(String body) {
        String r = body;
        try {
            String[] v = r.split("\"message\":\"");
            r = v[1];
            r = r.split("\"")[0];
            return r;
        } catch (Exception e) {
            return body;
        }
    }

    public static void reportTrackerDone(Context context, Object data, Callback2<String> callback) {
        executeRequest(context, "https://api.tapsell.ir/v2/suggestions/tracker/done/", null, data,
                RemoteFunction.RequestMode.POST_JSON, String.class, callback, false, true);
    }

    public static void sendCrashReport(Context context, Object data, Callback2<String> callback) {
        // Crash reports pass useCache false, unlike the other POST endpoints here.
        executeRequest(context, "https://api.tapsell.ir/v2/common/send-crash", null, data,
                RemoteFunction.RequestMode.POST_JSON, String.class, callback, false, false);
    }

    public static void sendUserData(Context context, Object data, Callback2<String> callback) {
        executeRequest(context, "https://api.tapsell.ir/v2/user-data", null, data,
                RemoteFunction.RequestMode.POST_JSON, String.class, callback, false, true);
    }

    public interface Callback2<T> {
        void onSuccess(T result);
        void onError(int statusCode, Throwable throwable);
        void onComplete();
    }
}
