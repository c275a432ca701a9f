/*
 * Runnable whose run calls slideListOut on the NotificationListFragment captured when it was
 * created; it is built only through create.
 */
package unnamed;

final class RefreshProfileRunnable implements Runnable {
    private final NotificationListFragment fragment;

    private RefreshProfileRunnable(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(NotificationListFragment fragment) {
        return new RefreshProfileRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.slideListOut();
    }
}
