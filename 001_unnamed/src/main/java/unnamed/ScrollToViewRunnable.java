/*
 * Runnable holding a fragment and a view; run passes that view to
 * FriendSearchFragment.showViewBounceIn, so the target view is fixed when create is called.
 */
package unnamed;

import android.view.View;

final class ScrollToViewRunnable implements Runnable {

    private final FriendSearchFragment fragment;
    private final View view;

    private ScrollToViewRunnable(FriendSearchFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public static Runnable create(FriendSearchFragment fragment, View view) {
        return new ScrollToViewRunnable(fragment,view);
    }

    @Override public void run() {
        fragment.showViewBounceIn(view);
    }

}
