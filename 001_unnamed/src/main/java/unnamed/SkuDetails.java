/*
 * Parses one JSON product description into fields kept next to the raw text. Invalid JSON throws
 * JSONException from the constructor, and missing keys take optString's default instead of
 * throwing.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemSku;
    String json;
    String title;
    String price;
    String description;
    String productId;
    String type;

    public SkuDetails(String itemSku, String jsonSkuDetails) throws JSONException {
        this.itemSku = itemSku;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        // Shows the raw JSON, not the parsed fields.
        return "SkuDetails:" + json;
    }
}
