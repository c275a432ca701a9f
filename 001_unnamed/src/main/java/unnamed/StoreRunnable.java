/*
 * Defers opening a purchase dialog: run() calls ColorPalettePopup.openPurchaseDialog with the
 * store package and index captured by create, so the call can be handed off and performed later.
 */
package unnamed;

import ir.talbetro.boom.model.store.StorePackage;

/**
 * A lambda creator helper for unnamed.ColorPalettePopup.
 */
final class StoreRunnable implements Runnable {
    private final ColorPalettePopup controller;
    private final StorePackage storePackage;
    /**
     * Fixed at creation; run() passes this value on unchanged.
     */
    private final int index;

    private StoreRunnable(ColorPalettePopup controller, StorePackage storePackage,
                          int index) {
        this.controller = controller;
        this.storePackage = storePackage;
        this.index = index;
    }

    public static Runnable create(ColorPalettePopup controller,
                                  StorePackage storePackage, int index) {
        return new StoreRunnable(controller, storePackage, index);
    }

    @Override
    public void run() {
        controller.openPurchaseDialog(storePackage, index);
    }
}
