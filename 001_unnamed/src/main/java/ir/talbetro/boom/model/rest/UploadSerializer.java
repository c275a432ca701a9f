/*
 * Gson holder for the "status" string of an upload reply.
 */
package ir.talbetro.boom.model.rest;

public class UploadSerializer {
    public String status;
}
