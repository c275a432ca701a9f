/*
 * Process-wide singleton that looks up stored ApiResult values by URL in a synchronized map; this
 * class offers only that lookup.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class ResponseCache {

    private static ResponseCache instance;
    private static final Semaphore lock = new Semaphore(1);

    private final Map<String, ApiResult> cache = Collections.synchronizedMap(new HashMap<String, ApiResult>());

    private ResponseCache() {
    }

    public static ResponseCache getInstance() {
        // Creation is checked again under a one-permit semaphore. A failed acquire is only logged,
        // after which the check and the release still run.
        if (instance == null) {
            try {
                lock.acquire();
            } catch (Throwable e) {
                AppLogger.error(e);
            }
            if (instance == null) instance = new ResponseCache();
            lock.release();
        }
        return instance;
    }

    public ApiResult get(String url) {
        return cache.get(url);
    }
}
