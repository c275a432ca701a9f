/*
 * Runnable that, when run, calls dismissAnimated on the stored InviteCloseClickListener with the
 * stored view, so the dismissal can be posted for later.
 */
package unnamed;

import android.view.View;

final class ViewRunnable2 implements Runnable {
    private final InviteCloseClickListener owner;
    private final View view;

    private ViewRunnable2(InviteCloseClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(InviteCloseClickListener owner, View view) {
        return new ViewRunnable2(owner, view);
    }

    @Override
    public void run() {
        owner.dismissAnimated(view);
    }
}
