/*
 * Callback interface with two argument-free methods, one for success and one for failure.
 */
package unnamed;

public interface ConnectionListener {
    void onSuccess();

    void onFailure();
}
