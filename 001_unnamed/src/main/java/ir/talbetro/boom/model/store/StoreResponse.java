/*
 * Holds store balances read from JSON: coins, timed coins with their expiry time as text, chat,
 * help and token counts, and bought items. SerializedName maps the snake_case keys onto these
 * fields.
 */
package ir.talbetro.boom.model.store;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.model.db.BoughtItem;

import lombok.Getter;

public class StoreResponse {
    @Getter
    private int coin;
    @Getter
    @SerializedName("timed_coin")
    private int timedCoin;
    @Getter
    @SerializedName("exp_time")
    private String expireTime;
    @Getter
    @SerializedName("chat_count")
    private int chatCount;
    @Getter
    @SerializedName("help_count")
    private int helpCount;
    @Getter
    @SerializedName("token_count")
    private int tokenCount;
    /**
     * Typed as BoughtItem from the db package, not BoughtItems from this package.
     */
    @Getter
    @SerializedName("bought_item")
    private BoughtItem boughtItems;

}
