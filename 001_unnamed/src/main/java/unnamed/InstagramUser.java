package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model of Instagram logged in User data
 */
public class InstagramUser {
    /**
     * Each SerializedName key must match the JSON field name exactly; renaming a Java field is
     * fine, but changing the key breaks parsing of that value.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("username")
    @Expose
    private String username;

    /**
     * Underscored JSON keys like full_name map to camelCase fields here, so getters and setters
     * use the Java names.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("profile_picture")
    @Expose
    private String profilePicture;

    @SerializedName("bio")
    @Expose
    private String bio;

    @SerializedName("website")
    @Expose
    private String website;

    /**
     * Nested object parsed into UserCounts; it stays null when the response omits counts, so
     * callers should check before use.
     */
    @SerializedName("counts")
    @Expose
    private UserCounts counts;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return The fullName
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * @param fullName The full_name
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * @return The profilePicture
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * @param profilePicture The profile_picture
     */
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * @return The bio
     */
    public String getBio() {
        return bio;
    }

    /**
     * @param bio The bio
     */
    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * @return The website
     */
    public String getWebsite() {
        return website;
    }

    /**
     * @param website The website
     */
    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * @return The counts
     */
    public UserCounts getCounts() {
        return counts;
    }

    /**
     * @param counts The counts
     */
    public void setCounts(UserCounts counts) {
        this.counts = counts;
    }

    /** Access token of the login that fetched this user; not part of the user payload. */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

}
