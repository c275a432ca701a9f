/*
 * Coin reply; coin is untyped, so Gson fills it with its default mapping for whatever JSON value
 * arrives.
 */
package ir.talbetro.boom.model.rest;

public class CoinResponse {

    public Object coin;
    public int timed_coin;

    public int getTimedCoin() {
        return timed_coin;
    }
}
