/*
 * One report type from the server, holding only its title string.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class ReportTypes {
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
