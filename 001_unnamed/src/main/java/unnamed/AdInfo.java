package unnamed;

/**
 * An ad's title and zone type, as given to the analytics parameters.
 */
public class AdInfo {
    private String title;
    private String zoneType;

    public AdInfo(String title, String zoneType) {
        this.title = title;
        this.zoneType = zoneType;
    }

    public String getTitle() {
        return title;
    }

    public String getZoneType() {
        return zoneType;
    }
}
