/*
 * Read-only reply for a random-word competition: the word list, energy state, cost, timing and the
 * player's coin balances, all filled by Gson from the annotated keys.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompetitionRandomWord {
    /**
     * Null when the key is absent, because Gson leaves unmatched fields at their defaults.
     */
    @SerializedName("random_words")
    private List<Word> randomWords;
    @SerializedName("has_energy")
    private boolean hasEnergy;
    @SerializedName("time_left")
    private int timeLeft;
    private int cost;
    @SerializedName("total_time")
    private int totalTime;
    private boolean e;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;

    public List<Word> getRandomWords() {
        return randomWords;
    }

    public boolean isHasEnergy() {
        return hasEnergy;
    }

    public int getCost() {
        return cost;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public boolean isE() {
        return e;
    }

}
