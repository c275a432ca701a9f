/*
 * Wraps a ListFragment so that running it calls that fragment's runDelayedAction, letting the call
 * be handed over as a Runnable.
 */
package unnamed;

final class DelayedActionRunnable implements Runnable {

    private final ListFragment owner;

    private DelayedActionRunnable(ListFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(ListFragment owner) {
        return new DelayedActionRunnable(owner);
    }

    @Override
    public void run() {
        this.owner.runDelayedAction();
    }
}
