/*
 * Report about a user: the reported user's id, a report type and free text, under snake_case JSON
 * keys.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class UserReport {
    @SerializedName("reported_user")
    public String id;

    @SerializedName("report_type")
    public String type;
    @SerializedName("description")
    public String description;
}
