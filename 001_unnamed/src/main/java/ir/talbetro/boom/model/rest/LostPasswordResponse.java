/*
 * Gson holder for a lost-password reply with public fields; errors arrives as Gson's own
 * LinkedTreeMap of string keys to string lists.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

public class LostPasswordResponse {
    public LinkedTreeMap<String, List<String>> errors;
    public String sent;
    public String status;
    public String message;
    public List<Object> error_data;
    public Map<String, Object> additionalProperties;
}
