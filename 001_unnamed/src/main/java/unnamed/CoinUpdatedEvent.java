package unnamed;

import java.beans.ConstructorProperties;

/**
 * The value is an int despite the coinUpdated property name.
 */
public class CoinUpdatedEvent {
    private int coinUpdated;

    @ConstructorProperties(value = {"coinUpdated"})
    public CoinUpdatedEvent(int isCoinUpdated) {
        this.coinUpdated = isCoinUpdated;
    }

    public int getCoinUpdated() {
        return coinUpdated;
    }
}
