/*
 * Mutable, Serializable entry in a page list: icon, colour, title, description, page tag, counters
 * and a background value. Six constructors each set a different subset of fields, and setters can
 * change any field later. Fields a constructor skips keep Java defaults, so ints read 0 and
 * strings read null.
 */
package ir.talbetro.boom.model;

import java.io.Serializable;

public class PageListItem implements Serializable {
    private int id;
    private String icon;
    private int iconColor;
    private String title;
    private String description;
    /**
     * Every constructor takes pageTag, so each item built through one carries the tag passed in,
     * which may still be null.
     */
    private String pageTag;
    private int friendCount;
    private int notificationCount;
    private int backgroundResource;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Leaves description null, and id, the counters and backgroundResource at 0.
     */
    public PageListItem(String icon, int iconColor, String title, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.pageTag = pageTag;
    }

    /**
     * Differs from the overload above only by the extra description String before pageTag.
     */
    public PageListItem(String icon, int iconColor, String title, String description, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.description = description;
        this.pageTag = pageTag;
    }

    /**
     * Takes id last, after pageTag. A call with an int in fifth position picks this constructor,
     * while a String there picks the description overload.
     */
    public PageListItem(String icon, int iconColor, String title, String pageTag, int id) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.pageTag = pageTag;
        this.id = id;
    }

    /**
     * Sets no iconColor, so it stays 0, and notificationCount starts at 0.
     */
    public PageListItem(String icon, String title, int backgroundResource, String pageTag) {
        this.icon = icon;
        this.title = title;
        this.backgroundResource = backgroundResource;
        this.pageTag = pageTag;
        this.notificationCount = 0;
    }

    /**
     * The argument order is notificationCount, then backgroundResource. Both are int, so swapped
     * arguments compile without error.
     */
    public PageListItem(String icon, int iconColor, String title, int notificationCount, int backgroundResource, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.notificationCount = notificationCount;
        this.backgroundResource = backgroundResource;
        this.pageTag = pageTag;
    }

    /**
     * This is the only constructor that sets friendCount. It sits between notificationCount and
     * backgroundResource, and all three are int, so callers must keep their order.
     */
    public PageListItem(String icon, int iconColor, String title, int notificationCount, int friendCount, int backgroundResource, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.notificationCount = notificationCount;
        this.friendCount = friendCount;
        this.backgroundResource = backgroundResource;
        this.pageTag = pageTag;
    }
}
