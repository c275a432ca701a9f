/*
 * The Gson annotation maps the JSON key error_code onto errorCode; a body without that key leaves
 * it null.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed REST call, read for its error code.
 */
public class ErrorResponse {
    @SerializedName("error_code")
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
