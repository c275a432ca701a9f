/*
 * Callbacks that receive a Context at an ad's prepare, start and finish stages.
 */
package unnamed;

import android.content.Context;

public interface AdLifecycleListener {
    void onPrepare(Context context);

    void onStart(Context context);

    void onFinish(Context context);
}
