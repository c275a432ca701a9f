/*
 * Gson holder for the "tops" list of users.
 */
package ir.talbetro.boom.model.rest;

import java.util.List;

public class QuestionRankingResponse {
    private List<UserSerializer> tops;

    public List<UserSerializer> getTops() {
        return tops;
    }
}
