/*
 * Gson model of a login reply: the user, a token, invite data, bought items, ultimate-play and
 * draw details, the advance-search flag and question detail.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.model.db.BoughtItem;

import java.util.List;

public class LoginResponse {
    /**
     * These first fields are public and read directly. instagramConnected has no getter, so
     * reading the field is the only way to reach it.
     */
    public UserSerializer user;
    public String token;
    public boolean invited;
    @SerializedName("invited_coin")
    public int invitedCoin;
    @SerializedName("instagram_connected")
    public boolean instagramConnected;
    /**
     * Gson fills the private fields below by reflection, and only getters expose them. Their JSON
     * keys differ from the field names, so a field can be renamed but the annotation string must
     * still match the server.
     */
    @SerializedName("bought_item")
    private List<BoughtItem> boughtItems;
    @SerializedName("ultimate_play")
    private UltimateResponse ultimatePlay;
    private List<DrawCompetitionWinnerModel> draws;
    @SerializedName("draw_rate")
    private DrawRate userDrawRate;
    @SerializedName("has_advance_search")
    private boolean hasAdvanceSearch;
    @SerializedName("question_detail")
    private WordDetail wordDetail;

    public List<BoughtItem> getBoughtItems() {
        return boughtItems;
    }

    public UltimateResponse getUltimatePlay() {
        return ultimatePlay;
    }

    public int getInvitedCoin() {
        return invitedCoin;
    }

    public List<DrawCompetitionWinnerModel> getDraws() {
        return draws;
    }

    public DrawRate getUserDrawRate() {
        return userDrawRate;
    }

    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    public WordDetail getWordDetail() {
        return wordDetail;
    }
}
