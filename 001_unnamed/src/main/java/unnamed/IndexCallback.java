/*
 * Callback interface reporting a new integer index through onIndexChanged.
 */
package unnamed;

public interface IndexCallback {
    void onIndexChanged(int i);
}
