package unnamed;

import java.beans.ConstructorProperties;

/**
 * The value is an int despite the isCoinUpdated property name.
 */
public class CoinUpdatedEvent {
    private int coinUpdated;

    @ConstructorProperties(value = {"isCoinUpdated"})
    public CoinUpdatedEvent(int isCoinUpdated) {
        this.coinUpdated = isCoinUpdated;
    }

    public int getCoinUpdated() {
        return coinUpdated;
    }
}
