/*
 * An immutable pair set once by the constructor; icon holds the glyph text itself, not a resource
 * id.
 */
package ir.talbetro.boom.model;

/**
 * One row of the "more options" list: an icon-font glyph and a title.
 */
public class MoreOptionItem {
    private String icon;
    private String text;

    public MoreOptionItem(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
