/*
 * Callbacks that CountdownTimer calls from its background Timer thread.
 */
package unnamed;

public interface CountdownListener {

    public void onFinished();
    public void onTick2(long l);
    public void onWarning();
}
