/*
 * Runnable holding one DialogActivity that, when run, hands it to
 * DialogActivity.runResetNotificationAndWait; create returns it typed as Runnable so it can be
 * posted.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DialogActivity;

/**
 * Wait-loop step of the invite screen: notifies again and schedules the next step.
 */
public final class WaitTimeoutTask implements Runnable {
    private final DialogActivity owner;

    private WaitTimeoutTask(DialogActivity owner) {
        this.owner = owner;
    }

    public static Runnable create(DialogActivity owner) {
        return new WaitTimeoutTask(owner);
    }

    @Override
    public void run() {
        DialogActivity.runResetNotificationAndWait(owner);
    }
}
