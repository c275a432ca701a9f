/*
 * Carries the int buttonPressed given to the constructor; the ConstructorProperties annotation
 * names it as that bean property.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class SelectionEvent {
    private int buttonPressed;

    @ConstructorProperties({ "buttonPressed" })
    public SelectionEvent(int buttonPressed) {
        this.buttonPressed = buttonPressed;
    }

    public int getButtonPressed() {
        return buttonPressed;
    }
}
