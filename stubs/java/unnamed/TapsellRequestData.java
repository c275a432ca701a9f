// Stand-in for a class of the Tapsell ad SDK (decompiled into this package; not served): the
// description of one SDK request, as TapsellRequest builds it and TapsellApi sends it.
package unnamed;

import java.util.HashMap;
import java.util.Map;

import ir.tapsell.sdk.network.remote.RemoteFunction;

public class TapsellRequestData {
    private String url;
    private Object data;
    private RemoteFunction.RequestMode requestMode;
    private int cachingStrategy;
    private String[] extraHeaders;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public RemoteFunction.RequestMode getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(RemoteFunction.RequestMode requestMode) {
        this.requestMode = requestMode;
    }

    public int getCachingStrategy() {
        return cachingStrategy;
    }

    public void setCachingStrategy(int cachingStrategy) {
        this.cachingStrategy = cachingStrategy;
    }

    /** Extra headers as name, value, name, value, ... */
    public void setExtraHeaders(String[] extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        for (int i = 0; extraHeaders != null && i + 1 < extraHeaders.length; i += 2) {
            headers.put(extraHeaders[i], extraHeaders[i + 1]);
        }
        return headers;
    }

    /** Whether a cached answer may serve the request; the SDK's requests allow it. */
    public boolean isUseCache() {
        return true;
    }
}
