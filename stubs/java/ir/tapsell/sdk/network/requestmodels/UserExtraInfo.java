// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): the device facts the SDK sends with its
// requests; the stand-in sends none, so it holds only the app's package name.
package ir.tapsell.sdk.network.requestmodels;

import android.content.Context;

public class UserExtraInfo {
    private final String packageName;

    private UserExtraInfo(String packageName) {
        this.packageName = packageName;
    }

    public static UserExtraInfo getInstance(Context context) {
        return new UserExtraInfo(context.getPackageName());
    }
}
