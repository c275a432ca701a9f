/*
 * Boxes one int type value, which is assigned in the constructor and returned by getType.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class TypeHolder {

    private int type;

    @ConstructorProperties(value = {"type"})
    public TypeHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
