/*
 * Gson holder for a single "userpicture" string key.
 */
package ir.talbetro.boom.model.rest;

public class PictureItem {
    public String userpicture;
}
