/*
 * Receives the outcome of one cache write: either success, or the exception that ended it.
 */
package unnamed;

/**
 * Told how a write to the object cache ended.
 */
public interface CacheCallback {
    void onSuccess();

    void onFailure(Exception e);
}
