/*
 * Runnable tied to one InviteFriendsDialog that calls its shareInvite each time it runs, so the
 * share can be posted or delayed.
 */
package unnamed;

final class DelegatingRunnable implements Runnable {
    private final InviteFriendsDialog owner;

    private DelegatingRunnable(InviteFriendsDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(InviteFriendsDialog owner) {
        return new DelegatingRunnable(owner);
    }

    @Override
    public void run() {
        owner.shareInvite();
    }
}
