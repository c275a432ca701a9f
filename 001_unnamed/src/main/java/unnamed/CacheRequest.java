/*
 * Gson request body for a zone's cache request. The constructor stores the zone and the given
 * reason, then attaches user details read through the Context.
 */
package unnamed;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.network.requestmodels.UserExtraInfo;

import java.io.Serializable;

public class CacheRequest implements Serializable {

    @SerializedName("zoneId")
    private String zoneId;

    @SerializedName("clientRequestedCacheType")
    private Integer cacheType;

    @SerializedName("userExtraInfo")
    private UserExtraInfo userExtraInfo;

    public CacheRequest(Context context, String zoneId, int reason) {
        this.zoneId = zoneId;
        // The reason argument is sent under the clientRequestedCacheType key.
        this.cacheType = reason;
        loadUserInfo(context);
    }

    private void loadUserInfo(Context context) {
        userExtraInfo = UserExtraInfo.getInstance(context);
    }
}
