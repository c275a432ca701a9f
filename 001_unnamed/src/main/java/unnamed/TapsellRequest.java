/*
 * Builds a TapsellRequestData from URL, body, mode, caching strategy and extra headers, and hands
 * it to RequestDispatcher. The static helpers cover crash reports, plain GETs and suggestion state
 * changes, all with caching strategy 0, the value TapsellApi.execute sends through its default
 * branch with no callback.
 */
package unnamed;

import android.content.Context;

import ir.tapsell.sdk.network.remote.RemoteFunction;

import java.util.HashMap;
import java.util.Map;

public class TapsellRequest {

    private TapsellRequestData request;

    public static TapsellRequest create(String url, Object data, RemoteFunction.RequestMode mode, int cachingStrategy, String[] headers) {
        TapsellRequest t = new TapsellRequest();
        t.request = new TapsellRequestData();
        t.request.setUrl(url);
        t.request.setData(data);
        t.request.setRequestMode(mode);
        t.request.setCachingStrategy(cachingStrategy);
        t.request.setExtraHeaders(headers);
        return t;
    }

    public void send(Context context) {
        // Submits through the dispatcher obtained for this context; nothing is returned, so no
        // result is visible to the caller.
        RequestDispatcher.getInstance(context).submit(context, request);
    }

    public static void sendCrashReport(Context context, CrashReport data) {
        create("https://api.tapsell.ir/v2/common/send-crash", data, RemoteFunction.RequestMode.POST_JSON, 0, null).send(context);
    }

    public static void sendGetRequest(Context context, String url) {
        create(url, null, RemoteFunction.RequestMode.GET, 0, null).send(context);
    }

    public static void sendNewState(Context context, String suggestionId, int newState) {
        // Only newState goes in the body; unlike SuggestionStatusRequest, no zoneType is sent.
        Map<String, Object> data = new HashMap<>();
        data.put("newState", newState);
        create(TapsellApi.suggestionStatusUrl(suggestionId), data, RemoteFunction.RequestMode.POST_JSON, 0, null).send(context);
    }
}
