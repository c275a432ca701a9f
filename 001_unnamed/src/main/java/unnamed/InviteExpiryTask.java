/*
 * A Runnable that calls DialogActivity.runDismissAndFinish on the activity given to create; the
 * private constructor leaves create as the only way to build one.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DialogActivity;

/**
 * Ends the invite screen when the invitation has expired.
 */
public final class InviteExpiryTask implements Runnable {
    private final DialogActivity owner;

    private InviteExpiryTask(DialogActivity owner) {
        this.owner = owner;
    }

    public static Runnable create(DialogActivity owner) {
        return new InviteExpiryTask(owner);
    }

    @Override
    public void run() {
        DialogActivity.runDismissAndFinish(owner);
    }
}
