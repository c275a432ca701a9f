/*
 * One avatar entry: an id and the "avatar_link" URL string.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class RandomAvatars {
    public int id;
    @SerializedName("avatar_link")
    public String avatarLink;
}
