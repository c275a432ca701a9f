/*
 * Mutable int box whose count can be read and replaced after construction.
 */
package unnamed;

public class Counter {

    private int count;

    public Counter(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
