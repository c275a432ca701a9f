/*
 * Receives a finished request's status and body, or its error, followed by completion.
 */
package unnamed;

public interface RequestCallback {
    void onResponse(int statusCode, String body);

    void onError(Integer status, Throwable error);

    void onComplete();
}
