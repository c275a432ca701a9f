package ir.talbetro.boom.model;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.model.rest.LuckyWheelItem;

import java.util.List;

/**
 * Lucky wheel prize model
 */
public class LuckyWheelPrizeResponse {

    /**
     * Number of total coins after lucky wheel.
     */
    private int coin;

    /**
     * Number of timed coins after lucky wheel.
     */
    @SerializedName("timed_coin") private int timedCoin;

    /**
     * Number of chat character after lucky wheel.
     */
    private int chat;

    /**
     * Number of token after lucky wheel.
     */
    private int token;

    /**
     * Time of the next daily prize.
     */
    @SerializedName("daily_prize_time") private int dailyPrizeTime;

    /**
     * The item that won in the lucky wheel.
     */
    private LuckyWheelItem item;

    /**
     * Premium items of the lucky wheel.
     */
    @SerializedName("premium_items") private List<LuckyWheelItem> premiumItems;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getChat() {
        return chat;
    }

    public int getToken() {
        return token;
    }

    /**
     * Read as an int, so the value from the server must fit in 32 bits.
     */
    public int getDailyPrizeTime() {
        return dailyPrizeTime;
    }

    public LuckyWheelItem getItem() {
        return item;
    }

    public List<LuckyWheelItem> getPremiumItems() {
        return premiumItems;
    }
}
