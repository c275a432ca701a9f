/*
 * Holds the outcome of one network call in one of three shapes built by static factories: no
 * network, an HTTP status with a body, or a thrown error. Fields that a shape does not use stay
 * null, so callers check getStatusCode or getError before they rely on the body.
 */
package unnamed;

public class ApiResult {
    private Integer statusCode;
    private String body;
    private Throwable error;
    private boolean noNetwork;

    public static ApiResult createNoNetwork() {
        ApiResult r = new ApiResult();
        r.error = new RuntimeException("No Network");
        r.noNetwork = true;
        r.body = null;
        r.statusCode = null;
        return r;
    }

    public static ApiResult createFromResponse(int code, String body) {
        ApiResult r = new ApiResult();
        r.error = null;
        r.noNetwork = false;
        r.body = body;
        r.statusCode = code;
        return r;
    }

    public static ApiResult createFromError(Throwable t) {
        ApiResult r = new ApiResult();
        r.error = t;
        r.noNetwork = false;
        r.body = null;
        r.statusCode = null;
        return r;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Only a received status below 400 counts as success, so 1xx and 3xx codes pass too.
     * No-network and error results have a null code and always return false.
     */
    public boolean isSuccess() {
        return statusCode != null && statusCode < 400;
    }
}
