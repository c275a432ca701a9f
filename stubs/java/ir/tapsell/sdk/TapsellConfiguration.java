// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): the SDK's configuration.
package ir.tapsell.sdk;

import android.app.Application;

public class TapsellConfiguration {
    private int permissionHandlerMode;
    private boolean debugMode;

    public TapsellConfiguration(Application application) {
    }

    public void setPermissionHandlerMode(int mode) {
        permissionHandlerMode = mode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
