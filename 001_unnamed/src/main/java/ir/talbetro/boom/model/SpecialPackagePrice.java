/*
 * Immutable prices for the one-, two- and three-week special packages, read by Gson from the
 * one_week, two_week and three_week keys.
 */
package ir.talbetro.boom.model;

import com.google.gson.annotations.SerializedName;

import java.beans.ConstructorProperties;

public class SpecialPackagePrice {
    @SerializedName("one_week") private int oneWeekPrice;
    @SerializedName("two_week") private int twoWeekPrice;
    @SerializedName("three_week") private int threeWeekPrice;

    /**
     * The listed names are the Java field names, not the JSON keys above, and they must follow the
     * parameter order.
     */
    @ConstructorProperties(value = {"oneWeekPrice", "twoWeekPrice", "threeWeekPrice"})
    public SpecialPackagePrice(int oneWeekPrice, int twoWeekPrice, int threeWeekPrice) {
        this.oneWeekPrice = oneWeekPrice;
        this.twoWeekPrice = twoWeekPrice;
        this.threeWeekPrice = threeWeekPrice;
    }


    public int getOneWeekPrice() {
        return oneWeekPrice;
    }

    public int getTwoWeekPrice() {
        return twoWeekPrice;
    }

    public int getThreeWeekPrice() {
        return threeWeekPrice;
    }
}
