/*
 * Carries one int value, fixed at construction and read back through getValue.
 */
package unnamed;

public class FriendEvent {
    private int value;

    public FriendEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
