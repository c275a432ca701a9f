/*
 * Pairs a category summary with an integer rate.
 */
package ir.talbetro.boom.model.rest;

import java.io.Serializable;

public class GetUserRateResponse implements Serializable {

    public CategoryMiniSerializer category;
    public int rate;

}
