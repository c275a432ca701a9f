/*
 * Binds one AvatarDialog and one StoreItemEvent when created, and calls loadItemImage with that
 * event each time it runs.
 */
package unnamed;
/**
 * Runnable that hands the captured owner and event to AvatarDialog.loadItemImage.
 */
final class OuterRunnable implements Runnable {

    private final AvatarDialog owner;

    private final StoreItemEvent event;

    private OuterRunnable(AvatarDialog owner, StoreItemEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public static Runnable create(AvatarDialog owner, StoreItemEvent event) {
        return new OuterRunnable(owner, event);
    }

    @Override
    public void run() {
        owner.loadItemImage(event);
    }
}
