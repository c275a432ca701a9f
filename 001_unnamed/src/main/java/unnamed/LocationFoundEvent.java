/*
 * Holds a province and a town as strings. The constructor sets them and the getters read them, and
 * either may be null if the poster passed null.
 */
package unnamed;

import java.beans.ConstructorProperties;

/**
 * Event carrying the province and town found for the device location.
 */
public class LocationFoundEvent {
    private String state;
    private String town;

    @ConstructorProperties(value = {"state", "town"})
    public LocationFoundEvent(String state, String town) {
        this.state = state;
        this.town = town;
    }

    public String getState() {
        return state;
    }

    public String getTown() {
        return town;
    }
}
