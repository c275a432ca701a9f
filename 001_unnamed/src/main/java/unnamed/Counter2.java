/*
 * Mutable holder for one int count, set at construction and changeable through setCount.
 */
package unnamed;

public class Counter2 {
    private int count;

    public Counter2(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
