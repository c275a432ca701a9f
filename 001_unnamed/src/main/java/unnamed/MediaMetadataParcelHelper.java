/*
 * Casts the Object to MediaMetadata and writes it into the Parcel; any other type throws
 * ClassCastException.
 */
package unnamed;

import android.media.MediaMetadata;
import android.os.Parcel;

public class MediaMetadataParcelHelper {

    public static void writeMetadata(Object metadata, Parcel out, int flags) {
        ((MediaMetadata) metadata).writeToParcel(out, flags);
    }

}
