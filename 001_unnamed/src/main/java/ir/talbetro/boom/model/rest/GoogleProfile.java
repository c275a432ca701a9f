/*
 * Profile fields matched by exact JSON names; all are public strings and stay null when absent.
 */
package ir.talbetro.boom.model.rest;

public class GoogleProfile {

    public String id;
    public String name;
    public String link;
    public String picture;
    public String given_name;
    public String family_name;
    public String locale;
    public String gender;


}
