/*
 * Runnable that calls FriendSearchFragment.showRecentFriends when run; nothing here decides when
 * or on which thread.
 */
package unnamed;

final class RefreshRunnable4 implements Runnable {

    private final FriendSearchFragment fragment;

    private RefreshRunnable4(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FriendSearchFragment fragment) {
        return new RefreshRunnable4(fragment);
    }

    @Override public void run() {
        fragment.showRecentFriends();
    }

}
