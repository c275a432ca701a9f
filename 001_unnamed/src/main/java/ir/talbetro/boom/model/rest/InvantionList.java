/*
 * One invitation entry with a user id, name and picture, matched by exact JSON names.
 */
package ir.talbetro.boom.model.rest;

public class InvantionList {
    public int user_id;
    public String user_name;
    public String user_picture;

}
