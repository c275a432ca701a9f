/*
 * Runnable whose run calls FriendSearchFragment.scrollRecentPlayersToEnd; the timing comes
 * entirely from whoever posts or runs it.
 */
package unnamed;

final class ResumeRunnable implements Runnable {

    private final FriendSearchFragment fragment;

    private ResumeRunnable(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FriendSearchFragment fragment) {
        return new ResumeRunnable(fragment);
    }

    @Override public void run() {
        fragment.scrollRecentPlayersToEnd();
    }

}
