/*
 * Packages a call to FriendSearchFragment.showRecentPlayers as a Runnable; create fixes the
 * fragment, and each run repeats the same call.
 */
package unnamed;

final class ReloadRunnable2 implements Runnable {

    private final FriendSearchFragment fragment;

    private ReloadRunnable2(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FriendSearchFragment fragment) {
        return new ReloadRunnable2(fragment);
    }

    @Override public void run() {
        fragment.showRecentPlayers();
    }

}
