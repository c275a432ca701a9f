package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that hands the captured owner and event to AvatarDialog.access$5000.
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
    @LambdaForm$Hidden
    public void run() {
        AvatarDialog.access$5000(owner, event);
    }
}
