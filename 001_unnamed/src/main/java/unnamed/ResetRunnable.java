/*
 * Runnable bound to one AvatarDialog. Each run calls openCoinStore on it, and create builds it.
 */
package unnamed;
final class ResetRunnable implements Runnable {

    private final AvatarDialog owner;

    private ResetRunnable(AvatarDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(AvatarDialog owner) {
        return new ResetRunnable(owner);
    }

    @Override
    public void run() {

        owner.openCoinStore();
    }
}
