/*
 * Serializable message record that Gson fills from keys matching the field names, including
 * "created_time". Every value, read included, stays a raw string.
 */
package ir.talbetro.boom.model.rest;

import java.io.Serializable;

public class PulledMessage implements Serializable {
    String title;
    String body;
    String read;
    String created_time;
    String extra;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getRead() {
        return read;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getExtra() {
        return extra;
    }
}
