/*
 * Serializable registration reply whose public fields are read directly; their snake_case names
 * match the JSON keys.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegularRegisterResponse implements Serializable {
    /**
     * id is a boxed Integer, so a missing key leaves it null rather than 0, and callers must check
     * it before unboxing.
     */
    public Integer id;
    public String username;
    public String token;
    public boolean already_registered;
    public boolean is_disabled;
    public int invited_id;
    public String invited;
    public String user_invite_key;
    @SerializedName("disable_advance_search")
    private boolean disableAdvanceSearch;
    @SerializedName("help_count")
    public int helpCount;
    @SerializedName("chat_count")
    public int chatCount;
    @SerializedName("image_help_count")
    public int imageHelpCount;
}
