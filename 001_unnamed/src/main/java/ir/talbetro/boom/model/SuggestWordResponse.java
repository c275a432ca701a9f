package ir.talbetro.boom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * After suggesting a word from server.
 */
public class SuggestWordResponse {

    /**
     * List of suggested words that server has returned.
     */
    @SerializedName("suggest_words") private List<String> suggestedWords;

    /**
     * The count of help that is now available after suggesting help
     * from server.
     */
    @SerializedName("guess_help_count") private int helpWordCount;

    /**
     * True if help is paid by coins.
     * else it's paid by timed coins.
     */
    @SerializedName("paid_by_coin") private boolean paidByCoin;

    /**
     * The number of total timed coins available now.
     */
    @SerializedName("timed_coin") private int timedCoin;

    /**
     * The number of total coins available now.
     */
    private int coin;


    public int getHelpWordCount() {
        return helpWordCount;
    }

    /**
     * Null if the key is absent.
     */
    public List<String> getSuggestedWords() {
        return suggestedWords;
    }

    public boolean isPaidByCoin() {
        return paidByCoin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getCoin() {
        return coin;
    }
}
