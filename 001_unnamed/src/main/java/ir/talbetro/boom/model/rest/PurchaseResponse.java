/*
 * Serializable result of a purchase: a status code, a content string, and the resulting coin,
 * timed-coin, days, chat and token counts. Unlike most models here it has setters, so code can
 * build or adjust one after parsing.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseResponse implements Serializable {
    /**
     * status and content have no annotation, so their JSON keys are "status" and "content".
     */
    private int status;
    private String content;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    private int days;
    @SerializedName("chat_count")
    private int chatCount;
    /**
     * The JSON key is "token_count", but the field and its accessors say keyCount. A rename must
     * keep the annotation string.
     */
    @SerializedName("token_count")
    private int keyCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public void setTimedCoin(int timedCoin) {
        this.timedCoin = timedCoin;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getKeyCount() {
        return keyCount;
    }

    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
    }
}
