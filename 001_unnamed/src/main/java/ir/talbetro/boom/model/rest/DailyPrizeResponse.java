/*
 * Daily prize reply. The SerializedName above the blank line still applies to timedCoin, because
 * annotations attach to the next declaration.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class DailyPrizeResponse {

    private int coin;
    @SerializedName("timed_coin")

    private int timedCoin;
    @SerializedName("daily_prize_time")
    private int dailyPrizeTime;
    private int chat;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getChat() {
        return chat;
    }

    public int getDailyPrizeTime() {
        return dailyPrizeTime;
    }
}
