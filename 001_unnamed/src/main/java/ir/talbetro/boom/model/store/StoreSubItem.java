/*
 * A Serializable holder for one colour string filled from JSON; it has no setter and no explicit
 * constructor.
 */
package ir.talbetro.boom.model.store;

import java.io.Serializable;

/**
 * One part of a store item, such as one color of a color pack.
 */
public class StoreSubItem implements Serializable {
    private String color;

    public String getColor() {
        return color;
    }
}
