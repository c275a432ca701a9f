/*
 * Static helpers that build a map holding an ad's title and zone type, and pass named events with
 * such maps to the analytics logger.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EventHelper {

    public static Map<String, String> buildAdParams(AdInfo adInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("adTitle", adInfo.getTitle());
        params.put("zoneType", adInfo.getZoneType());
        return params;
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        // Any exception from logging is printed and swallowed, so a tracking failure never reaches
        // the caller.
        try {
            Analytics.getInstance().logEvent(eventName, params, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
