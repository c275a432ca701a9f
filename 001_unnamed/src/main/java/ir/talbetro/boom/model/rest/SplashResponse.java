/*
 * Gson model of the splash reply, bundling what the app reads at start: info and an error code,
 * the user, categories, pulled messages, bought items, draws, block and warning state, prices, the
 * chat port, and draw, search and question details. Fields are private and read through getters,
 * except user, which is also public. getPriceJson turns the special package price back into JSON
 * text.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.model.SpecialPackagePrice;
import ir.talbetro.boom.model.db.BoughtItem;

import java.io.Serializable;
import java.util.List;

public class SplashResponse implements Serializable {
    private String info;
    @SerializedName("error_code")
    private String errorCode;
    public UserSerializer user;
    private List<CategoryMiniSerializer> category;
    private List<PulledMessage> message;
    @SerializedName("bought_item")
    private List<BoughtItem> boughtItems;
    private List<DrawCompetitionWinnerModel> draws;
    /**
     * Several keys are renamed on the way in: "time_left" becomes blockTimeLeft and "coin_count"
     * becomes decreaseCoinCount. Keep the annotation strings when renaming.
     */
    @SerializedName("time_left")
    private int blockTimeLeft;
    @SerializedName("report_warning_state")
    private String warningState;
    @SerializedName("coin_count")
    private int decreaseCoinCount;
    @SerializedName("disable_advance_search")
    private boolean disableAdvanceSearch;
    @SerializedName("ultimate_play")
    private UltimateResponse ultimatePlay;
    /**
     * dailyPrizePrice, rewardVideoCoinCount and chatPort are kept as strings, so callers must
     * parse any number themselves.
     */
    @SerializedName("daily_prize_price")
    private String dailyPrizePrice;
    @SerializedName("special_package_price")
    private SpecialPackagePrice specialPackagePrice;
    @SerializedName("reward_video_coin_count")
    private String rewardVideoCoinCount;
    @SerializedName("chat_port")
    private String chatPort;
    @SerializedName("draw_rate")
    private DrawRate userDrawRate;
    @SerializedName("has_advance_search")
    private boolean hasAdvanceSearch;
    @SerializedName("question_detail")
    private WordDetail wordDetail;

    public String getInfo() {
        return info;
    }

    public UserSerializer getUser() {
        return user;
    }

    public List<CategoryMiniSerializer> getCategory() {
        return category;
    }

    public List<PulledMessage> getMessage() {
        return message;
    }

    public List<BoughtItem> getBoughtItems() {
        return boughtItems;
    }

    public List<DrawCompetitionWinnerModel> getDraws() {
        return draws;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getBlockTimeLeft() {
        return blockTimeLeft;
    }

    public String getWarningState() {
        return warningState;
    }

    public int getDecreaseCoinCount() {
        return decreaseCoinCount;
    }

    public boolean isDisableAdvanceSearch() {
        return disableAdvanceSearch;
    }

    public UltimateResponse getUltimatePlay() {
        return ultimatePlay;
    }

    public String getDailyPrizePrice() {
        return dailyPrizePrice;
    }

    public SpecialPackagePrice getSpecialPackagePrice() {
        return specialPackagePrice;
    }

    public String getRewardVideoCoinCount() {
        return rewardVideoCoinCount;
    }

    public String getChatPort() {
        return chatPort;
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

    /**
     * Builds a new Gson on each call and serialises specialPackagePrice to JSON text. When the
     * field is null, Gson returns the text "null".
     */
    public String getPriceJson() {
        return new Gson().toJson(specialPackagePrice);
    }
}
