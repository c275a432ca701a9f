/*
 * Runnable posted by InviteFriendsDialog.onCreateView that bounces its root view in; it holds only
 * that view, not the fragment.
 */
package unnamed;

import android.view.View;
final class ViewPostRunnable implements Runnable {
    private final View view;

    private ViewPostRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new ViewPostRunnable(view);
    }

    @Override
    public void run() {
        InviteFriendsDialog.playEntranceAnimation(view);
    }
}
