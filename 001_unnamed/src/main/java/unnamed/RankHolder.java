/*
 * Carries one int rank, fixed at construction and read back through getRank.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class RankHolder {
    private int rank;

    @ConstructorProperties({ "rank" })
    public RankHolder(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
