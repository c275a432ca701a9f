/*
 * Holds the pivot, translation, scale, rotation, text, text size and color of one drawn text
 * shape. The constructor sets every field once and there are no setters, so changing a shape means
 * building a new instance.
 */
package ir.talbetro.boom.model.websocket;

public class UserShapeDrawing
{
    private int id;
    private float pivotX;
    private float pivotY;
    private float translationX;
    private float translationY;
    private float scaleX;
    private float scaleY;
    private float rotaitoin;
    private String text;
    private float textSize;
    /**
     * Color packed into a single int, stored and returned exactly as passed with no conversion.
     */
    private int color;
    /**
     * Stored as given; nothing in this class uses it to rescale the pivot, translation or scale
     * values.
     */
    private int userScreensize;

    /**
     * Takes all twelve values in field order and checks none of them, so text may be null.
     */
    public UserShapeDrawing(int id, float pivotX, float pivotY, float translationX, float translationY, float scaleX, float scaleY, float rotaitoin, String text, float textSize, int color, int userScreensize) {
        this.id = id;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.translationX = translationX;
        this.translationY = translationY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotaitoin = rotaitoin;
        this.text = text;
        this.textSize = textSize;
        this.color = color;
        this.userScreensize = userScreensize;
    }

    public int getId() {
        return id;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getRotaitoin() {
        return rotaitoin;
    }

    public String getText() {
        return text;
    }

    public int getUserScreensize() {
        return userScreensize;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getColor() {
        return color;
    }
}
