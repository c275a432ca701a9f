/*
 * Serializable record of one installed package, written by Gson under short JSON keys.
 * InstalledAppsReport builds one per app and sets its change status.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfo2 implements Serializable {
    @SerializedName("pName")
    private String packageName;

    @SerializedName("pVersion")
    private int versionCode;

    @SerializedName("status")
    private int status; // 0: Normal, 1: Installed, 2: Uninstalled, 3: Updated

    /**
     * Install and update times in milliseconds as read from PackageInfo; both are zero when that
     * lookup failed.
     */
    @SerializedName("fit")
    private long firstInstallTime;

    @SerializedName("lut")
    private long lastUpdateTime;

    public AppInfo2(String packageName, int versionCode, int status, long firstInstallTime, long lastUpdateTime) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
