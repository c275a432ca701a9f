/*
 * Location lookup reply giving country and region names, mapped from snake_case keys and readable
 * only through getters.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoLocationResponse implements Serializable {

    @SerializedName("country_name")
    private String countryName;
    @SerializedName("region_name")
    private String regionName;

    public String getCountryName() {
        return countryName;
    }

    public String getRegionName() {
        return regionName;
    }
}
