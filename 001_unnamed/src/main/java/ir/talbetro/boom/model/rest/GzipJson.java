/*
 * Wraps a raw byte array; the getter and setter share the same array rather than a copy.
 */
package ir.talbetro.boom.model.rest;

public class GzipJson {

    public byte[] items;

    public byte[] getItems() {
        return items;
    }

    public void setItems(byte[] items) {
        this.items = items;
    }
}
