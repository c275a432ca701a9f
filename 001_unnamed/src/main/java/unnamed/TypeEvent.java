/*
 * Holds one int type code, fixed at construction and read through getType.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class TypeEvent {

    private int type;

    @ConstructorProperties(value = {"type"})
    public TypeEvent(int type) {

        this.type = type;
    }

    public int getType() {
        return type;
    }
}
