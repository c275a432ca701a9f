/*
 * A plain holder whose public fields are set by the constructor and stay open to direct change.
 * Color and image are kept as strings, and icon holds an already decoded Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * One slice of the lucky wheel view, copied from a LuckyWheelItem with the text size to draw.
 */
public class LuckyWheelViewItem {
    public int id;
    public int type;
    public String title;
    public String description;
    public String image;
    public String color;
    public int count;
    public int textSize;
    public Bitmap icon;

    public LuckyWheelViewItem(int id, int type, String title, String description, String image,
                              String color, int count, int textSize, Bitmap icon) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.image = image;
        this.color = color;
        this.count = count;
        this.textSize = textSize;
        this.icon = icon;
    }
}
