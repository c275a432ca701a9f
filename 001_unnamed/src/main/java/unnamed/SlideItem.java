/*
 * Immutable value of one slide: fields are set only in the constructor and read through getters.
 */
package unnamed;

/**
 * One image of the home slider: its position, image URL and corner radius in pixels.
 */
public class SlideItem {
    private int index;
    private String imageUrl;
    private int cornerRadiusPx;

    /**
     * No value is checked; the radius is taken as pixels as given.
     */
    public SlideItem(int index, String imageUrl, int cornerRadiusPx) {
        this.index = index;
        this.imageUrl = imageUrl;
        this.cornerRadiusPx = cornerRadiusPx;
    }

    public int getIndex() {
        return index;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCornerRadiusPx() {
        return cornerRadiusPx;
    }
}
