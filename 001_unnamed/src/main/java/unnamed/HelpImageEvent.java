/*
 * Carries a GameActivity.PurchaseState value in a public field, so receivers read or overwrite it
 * directly.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;

import java.beans.ConstructorProperties;

public class HelpImageEvent {

    public GameActivity.PurchaseState helpImageStatus;

    @ConstructorProperties(value = {"helpImageStatus"})
    public HelpImageEvent(GameActivity.PurchaseState helpImageStatus) {
        this.helpImageStatus = helpImageStatus;
    }
}
