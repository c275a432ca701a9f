/*
 * Entry with an id and description text, read-only after deserialization.
 */
package ir.talbetro.boom.model.rest;

public class Hint {
    private int id;
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
