/*
 * Gson model for a response envelope whose "data" field holds the user; getData returns null when
 * that field is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstagramUserResponse {
    @SerializedName("data")
    @Expose
    private InstagramUser data;

    /**
     * @return The data
     */
    public InstagramUser getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(InstagramUser data) {
        this.data = data;
    }
}
