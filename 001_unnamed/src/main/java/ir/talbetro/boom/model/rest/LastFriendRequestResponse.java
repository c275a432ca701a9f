/*
 * Gson holder for a single "name" string from a response.
 */
package ir.talbetro.boom.model.rest;

public class LastFriendRequestResponse {
    public String name;
}
