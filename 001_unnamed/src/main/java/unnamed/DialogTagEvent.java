/*
 * Bundles a LoadingDialog, a string tag and a long timestamp, all set once in the constructor; the
 * getters return the same dialog reference that was passed in.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class DialogTagEvent {

    private LoadingDialog dialog;
    private String tag;
    private long timeStamp;

    @ConstructorProperties(value = {"dialog","tag","timeStamp"})
    public DialogTagEvent(LoadingDialog dialog, String tag, long timeStamp) {
        this.dialog = dialog;
        this.tag = tag;
        this.timeStamp = timeStamp;
    }

    public LoadingDialog getDialog() {
        return dialog;
    }

    public String getTag() {
        return tag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
