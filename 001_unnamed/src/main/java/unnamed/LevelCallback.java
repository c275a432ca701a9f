/*
 * Callback interface reporting a changed level as an integer.
 */
package unnamed;

public interface LevelCallback {
    void onLevelChanged(int newLevel);
}
