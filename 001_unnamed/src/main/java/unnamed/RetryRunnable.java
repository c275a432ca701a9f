/*
 * Wraps one call to FriendSearchFragment.animateSearchContainerIn in a Runnable, so the caller can
 * post or delay the animation.
 */
package unnamed;

final class RetryRunnable implements Runnable {

    private final FriendSearchFragment fragment;

    private RetryRunnable(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FriendSearchFragment fragment) {
        return new RetryRunnable(fragment);
    }

    @Override public void run() {
        fragment.animateSearchContainerIn();
    }

}
