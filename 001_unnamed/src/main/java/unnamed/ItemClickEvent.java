/*
 * Describes a click on a list item by its position and by whether it was a long click; both values
 * are fixed after construction.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class ItemClickEvent {

    private int position;
    private boolean longClick;

    @ConstructorProperties(value = {"position", "longClick"})
    public ItemClickEvent(int position, boolean longClick) {

        this.position = position;
        this.longClick = longClick;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLongClick() {
        return longClick;
    }
}
