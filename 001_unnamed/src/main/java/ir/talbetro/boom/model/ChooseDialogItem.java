/*
 * An immutable pair: both fields are set once in the constructor and only read afterwards, so a
 * row cannot change after the dialog is built.
 */
package ir.talbetro.boom.model;

/**
 * One row of a choose dialog: its text and a background drawable (0 for none).
 */
public class ChooseDialogItem {
    private String name;
    private int background;

    public ChooseDialogItem(String name, int background) {
        this.name = name;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public int getBackground() {
        return background;
    }
}
