/*
 * Single-method callback delivering a name paired with an int count.
 */
package unnamed;

public interface NameCountListener {
    void onNameCount(String name, int count);
}
