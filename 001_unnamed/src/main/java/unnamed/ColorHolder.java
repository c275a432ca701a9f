/*
 * Wraps one color string; the field is public, so code can change it after construction.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class ColorHolder {
    public String color;

    @ConstructorProperties({ "color" })
    public ColorHolder(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
