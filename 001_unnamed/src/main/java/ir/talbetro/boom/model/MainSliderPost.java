/*
 * A read-only holder whose constructor sets only action and imagePath, so pageName and url stay
 * null and userId and categoryId stay 0 unless something writes the private fields directly, such
 * as a JSON reader. There are no setters.
 */
package ir.talbetro.boom.model;

/**
 * One post of the home slider, read from the splash info's sliderPosts. A click hands action,
 * pageName, url, userId and categoryId to the main screen as an intent.
 */
public class MainSliderPost {
    private String action;
    private String pageName;
    private String url;
    private int userId;
    private int categoryId;
    private String imagePath;

    public MainSliderPost(String action, String imagePath) {
        this.action = action;
        this.imagePath = imagePath;
    }

    public String getAction() {
        return action;
    }

    public String getPageName() {
        return pageName;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
