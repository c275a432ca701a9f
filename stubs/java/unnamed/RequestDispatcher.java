// Stand-in for a class of the Tapsell ad SDK (decompiled into this package; not served): the queue
// that sends SDK requests one after another off the main thread.
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDispatcher {
    private static RequestDispatcher instance;
    private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tapsell-requests");
        t.setDaemon(true);
        return t;
    });

    public static synchronized RequestDispatcher getInstance(Context context) {
        if (instance == null) instance = new RequestDispatcher();
        return instance;
    }

    public void submit(Context context, TapsellRequestData request) {
        queue.execute(() -> TapsellApi.execute(context, request));
    }
}
