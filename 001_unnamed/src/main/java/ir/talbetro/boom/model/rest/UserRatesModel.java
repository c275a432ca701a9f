/*
 * Pairs a category with the user's rate in it. The category getters throw NullPointerException if
 * category is unset, and isCategoryType is true for non-league categories.
 */
package ir.talbetro.boom.model.rest;

import ir.talbetro.boom.model.db.Category;

import java.io.Serializable;

public class UserRatesModel implements Serializable{
    public Category category;
    public int rate;

    public int getCategoryId() {
        return category.id;
    }

    public int getCategoryRate() {
        return rate;
    }

    public boolean isCategoryType() {
        return !category.isLeague();
    }
}
