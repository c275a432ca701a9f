/*
 * Gson body for a suggestion state change that carries newState and zoneType. The suggestion id is
 * transient, so it stays out of the body and callers use it to build the URL.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class SuggestionStatusRequest implements Serializable {

    private transient UUID suggestionId;
    @SerializedName("newState")
    private int newState;
    @SerializedName("zoneType")
    private int zoneType;

    public SuggestionStatusRequest(UUID suggestionId, int newState, int zoneType) {
        this.suggestionId = suggestionId;
        this.newState = newState;
        this.zoneType = zoneType;
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }
}
