package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

/**
 * Wrapper for {@link MediaDescription}, see the docs for that class for more information.
 */
public class MediaDescriptionApi21 extends MediaDescriptionHelper {

    /**
     * The argument must be a MediaDescription; any other type throws ClassCastException.
     */
    public static Uri getMediaUri2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getMediaUri();
    }

    public static class BuilderApi21 extends MediaDescriptionBuilderHelper {
        /**
         * builderObj must be a MediaDescription.Builder, changed in place.
         */
        public static void setBuilderMediaUri(Object builderObj, Uri value) {
            ((MediaDescription.Builder) builderObj).setMediaUri(value);
        }
    }
}
