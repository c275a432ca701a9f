/*
 * Static pass-through helpers for the platform MediaDescription and its Builder, typed as Object
 * so callers can hold these values without naming those classes. Each method casts its argument
 * and forwards to the same-named platform call, so passing any other type throws
 * ClassCastException. A description is made by calling newBuilder, then the setters on that
 * builder, then build2, and can be written to and read back from a Parcel.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

public class MediaDescriptionHelper {

    public static String getMediaId2(Object mDescription) {
        return ((MediaDescription) mDescription).getMediaId();
    }

    public static CharSequence getTitle2(Object mDescription) {
        return ((MediaDescription) mDescription).getTitle();
    }

    public static CharSequence getSubtitle2(Object mDescription) {
        return ((MediaDescription) mDescription).getSubtitle();
    }

    public static CharSequence getDescription2(Object mDescription) {
        return ((MediaDescription) mDescription).getDescription();
    }

    public static Bitmap getIconBitmap2(Object mDescription) {
        return ((MediaDescription) mDescription).getIconBitmap();
    }

    public static Uri getIconUri2(Object mDescription) {
        return ((MediaDescription) mDescription).getIconUri();
    }

    public static Bundle getExtras2(Object mDescription) {
        return ((MediaDescription) mDescription).getExtras();
    }

    public static void writeToParcel2(Object mDescription, Parcel dest, int flags) {
        ((MediaDescription) mDescription).writeToParcel(dest, flags);
    }

    /**
     * Reads with the platform CREATOR, so the Parcel must hold data written by writeToParcel2 at
     * its current position.
     */
    public static Object createFromParcel(Parcel in) {
        return MediaDescription.CREATOR.createFromParcel(in);
    }

    public static class MediaDescriptionBuilderHelper {

        /**
         * Returns a new platform Builder as Object; pass that same object to each setter and then
         * to build2.
         */
        public static Object newBuilder() {
            return new MediaDescription.Builder();
        }

        public static void setMediaId2(Object bob, String mediaId) {
            ((MediaDescription.Builder) bob).setMediaId(mediaId);
        }

        public static void setTitle2(Object bob, CharSequence title) {
            ((MediaDescription.Builder) bob).setTitle(title);
        }

        public static void setSubtitle2(Object bob, CharSequence subtitle) {
            ((MediaDescription.Builder) bob).setSubtitle(subtitle);
        }

        public static void setDescription2(Object bob, CharSequence description) {
            ((MediaDescription.Builder) bob).setDescription(description);
        }

        public static void setIconBitmap2(Object bob, Bitmap icon) {
            ((MediaDescription.Builder) bob).setIconBitmap(icon);
        }

        public static void setIconUri2(Object bob, Uri iconUri) {
            ((MediaDescription.Builder) bob).setIconUri(iconUri);
        }

        public static void setExtras2(Object bob, Bundle extras) {
            ((MediaDescription.Builder) bob).setExtras(extras);
        }

        public static Object build2(Object bob) {
            // Builds the description from whatever setters were applied; fields that were never
            // set are left unset.
            return ((MediaDescription.Builder) bob).build();
        }
    }
}
