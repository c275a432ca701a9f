/*
 * Serializable Gson model of a round's result: rate, coin, timed coin, a multiplier, two flags, a
 * draw rate and three lists of nearby users.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultResponse implements Serializable {
    private int rate;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    private int multiplier;
    /**
     * app_data and e have no annotation, so their keys are "app_data" and "e", and absent keys
     * read false.
     */
    private boolean app_data;
    private boolean e;
    @SerializedName("league_nears")
    public ArrayList<UserSerializer> leagueNears;
    @SerializedName("nears_monthly")
    public ArrayList<UserSerializer> monthlyNears;
    @SerializedName("draw_rate")
    private DrawRate userDrawRate;
    public ArrayList<UserSerializer> nears;

    public int getRate() {
        return rate;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public boolean isApp_data() {
        return app_data;
    }

    public boolean isE() {
        return e;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public DrawRate getUserDrawRate() {
        return userDrawRate;
    }

    public ArrayList<UserSerializer> getNears() {
        return nears;
    }

    public ArrayList<UserSerializer> getMonthlyNears() {
        return monthlyNears;
    }

    public ArrayList<UserSerializer> getLeagueNears() {
        return leagueNears;
    }

    /**
     * The only constructor sets leagueNears alone. An object built this way holds 0, false or null
     * in every other field.
     */
    public ResultResponse(ArrayList<UserSerializer> leagueNears) {
        this.leagueNears = leagueNears;
    }
}
