/*
 * Captures one view at creation and, when run, hands it to
 * FriendSearchFragment.showViewBounceInAlt; ScrollToViewRunnable follows the same pattern for
 * showViewBounceIn.
 */
package unnamed;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    private final FriendSearchFragment fragment;
    private final View view;

    private ShowViewRunnable(FriendSearchFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public static Runnable create(FriendSearchFragment fragment, View view) {
        return new ShowViewRunnable(fragment,view);
    }

    @Override public void run() {
        fragment.showViewBounceInAlt(view);
    }

}
