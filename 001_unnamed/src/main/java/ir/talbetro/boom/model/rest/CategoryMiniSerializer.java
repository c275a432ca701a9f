/*
 * Gson-mapped category summary: SerializedName annotations map snake_case keys to camelCase
 * fields, while unannotated fields such as icon_svg, post_count and slug must match the JSON key
 * exactly.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryMiniSerializer implements Serializable {

    public int id;
    public String title;

    @SerializedName("types")
    public String type;
    public int price;
    public String color;
    public String icon_svg;
    public String description;

    @SerializedName("category_league")
    public int categoryLeague;

    @SerializedName("league_number")
    public int leagueNumber;

    @SerializedName("min_level")
    public int minLevel;

    @SerializedName("first_prize")
    public int firstPrize;

    @SerializedName("second_prize")
    public int secondPrize;

    @SerializedName("third_prize")
    public int thirdPrize;

    public String slug;

    public int post_count;

    public String icon_code;


    /**
     * A missing key leaves false here, just as absent int fields stay 0.
     */
    @SerializedName("stick_on_top")
    public boolean stickOnTop;

}
