/*
 * Runnable bound to one AvatarDialog. Each run calls openLogin on it, and create builds it.
 */
package unnamed;
final class StartRunnable implements Runnable {

    private final AvatarDialog owner;

    private StartRunnable(AvatarDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(AvatarDialog owner) {
        return new StartRunnable(owner);
    }

    @Override
    public void run() {

        owner.openLogin();
    }
}
