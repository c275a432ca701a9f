/*
 * Gson request body that names a zone and a banner type, with user details attached after
 * construction through setUserExtraInfo.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.network.requestmodels.UserExtraInfo;

import java.io.Serializable;

public class BannerRequest implements Serializable {
    @SerializedName("zoneId")
    private String zoneId;
    @SerializedName("bannerType")
    private Integer bannerType;
    @SerializedName("userExtraInfo")
    private UserExtraInfo userExtraInfo;

    public BannerRequest(String zoneId, int bannerType) {
        this.zoneId = zoneId;
        // The int is boxed into Integer, so bannerType is always set, while userExtraInfo stays
        // null until the setter runs.
        this.bannerType = bannerType;
    }

    public void setUserExtraInfo(UserExtraInfo userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }
}
