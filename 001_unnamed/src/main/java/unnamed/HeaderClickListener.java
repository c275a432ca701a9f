/*
 * Click listener that hands the clicked view to FriendSearchFragment.retrySearch; instances come
 * only from create, which binds the fragment for the listener's lifetime.
 */
package unnamed;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {

    private final FriendSearchFragment fragment;

    private HeaderClickListener(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FriendSearchFragment fragment) {
        return new HeaderClickListener(fragment);
    }

    @Override public void onClick(View view) {
        fragment.retrySearch(view);
    }

}
