/*
 * Bundles a request code with the permission name array and grant result array given to the
 * constructor; both arrays are kept by reference, not copied.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class PermissionResult {
    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    @ConstructorProperties({ "requestCode", "permissions", "grantResults" })
    public PermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
