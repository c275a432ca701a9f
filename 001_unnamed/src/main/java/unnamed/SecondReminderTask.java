/*
 * Holds the DialogActivity given at creation and, when run, passes it to the static
 * runDisableWaiting, so the call can be deferred as a Runnable.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DialogActivity;

/**
 * Second reminder of the invite screen: ends the wait loop.
 */
public final class SecondReminderTask implements Runnable {
    private final DialogActivity owner;

    private SecondReminderTask(DialogActivity owner) {
        this.owner = owner;
    }

    public static Runnable create(DialogActivity owner) {
        return new SecondReminderTask(owner);
    }

    @Override
    public void run() {
        DialogActivity.runDisableWaiting(owner);
    }
}
