/*
 * rate is typed Object, so Gson keeps whatever JSON shape arrives.
 */
package ir.talbetro.boom.model.rest;

public class RateResponse {
    public Object rate;

    public Object getRate() {
        return rate;
    }
}
