/*
 * Forwards each global layout pass of the anchor view's tree to the popup's updateKeyboardState,
 * so the keyboard height is measured again after layout changes.
 * StickerKeyboardPopup.registerLayoutListener installs it.
 */
package unnamed;

import android.view.ViewTreeObserver;

final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final StickerKeyboardPopup popup;

    private PopupLayoutListener(StickerKeyboardPopup popup) {
        this.popup = popup;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(StickerKeyboardPopup popup) {
        return new PopupLayoutListener(popup);
    }

    /*======================================= GLOBAL LAYOUT LISTENER ===========================================*/

    @Override
    public void onGlobalLayout() {
        popup.updateKeyboardState();
    }
}
