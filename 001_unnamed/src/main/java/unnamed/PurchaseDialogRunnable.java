/*
 * Defers ColorPalettePopup.openPurchaseDialog. create captures the popup, the package and the item
 * id, and run passes them on whenever the runnable is executed, for example after being posted to
 * a handler.
 */
package unnamed;

import ir.talbetro.boom.model.store.StorePackage;

/**
 * Posted runnable that opens the palette's purchase dialog for the package and item captured
 * when it was created.
 */
final class PurchaseDialogRunnable implements Runnable {
    private final ColorPalettePopup owner;
    private final StorePackage storePackage;
    private final int itemId;

    private PurchaseDialogRunnable(ColorPalettePopup owner, StorePackage storePackage, int itemId) {
        this.owner = owner;
        this.storePackage = storePackage;
        this.itemId = itemId;
    }

    /**
     * The only way to build one, since the constructor is private. It returns the plain Runnable
     * type.
     */
    public static Runnable create(ColorPalettePopup owner, StorePackage storePackage, int itemId) {
        return new PurchaseDialogRunnable(owner, storePackage, itemId);
    }

    @Override
    public void run() {
        owner.openPurchaseDialog(storePackage, itemId);
    }
}
