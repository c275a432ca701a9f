// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served): options of showing an ad.
package ir.tapsell.sdk;

public class TapsellShowOptions {
    private boolean backDisabled;
    private boolean showDialog;
    private int rotationMode;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}
