/*
 * Immutable, Serializable search area made of a state name and a coordinate. lat and lng are boxed
 * Double, so they can be null, and unboxing a null value throws NullPointerException.
 */
package ir.talbetro.boom.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;

public class SearchArea implements Serializable {
    private String stateName;
    private Double lat;
    private Double lng;

    @ConstructorProperties(value = {"stateName", "lat", "lng"})
    public SearchArea(String stateName, Double lat, Double lng) {
        this.stateName = stateName;
        this.lat = lat;
        this.lng = lng;
    }

    public String getStateName() {
        return stateName;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
