/*
 * A Runnable that calls DialogActivity.runStopWaiting on the activity captured by create; the
 * private constructor leaves create as the only way to build one.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DialogActivity;

/**
 * First reminder of the invite screen: stops the waiting sound.
 */
public final class FirstReminderTask implements Runnable {
    private final DialogActivity owner;

    private FirstReminderTask(DialogActivity owner) {
        this.owner = owner;
    }

    public static Runnable create(DialogActivity owner) {
        return new FirstReminderTask(owner);
    }

    @Override
    public void run() {
        DialogActivity.runStopWaiting(owner);
    }
}
