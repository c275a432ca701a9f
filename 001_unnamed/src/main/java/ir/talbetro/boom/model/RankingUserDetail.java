/*
 * Read-only ranking entry of four ints. The class never assigns them, so they stay 0 unless
 * field-level deserialization sets them.
 */
package ir.talbetro.boom.model;

import java.io.Serializable;

public class RankingUserDetail implements Serializable {
    private int id;
    private int rate;
    private int position;
    private int prize;

    public int getId() {
        return id;
    }

    public int getRate() {
        return rate;
    }

    public int getPosition() {
        return position;
    }

    public int getPrize() {
        return prize;
    }
}
