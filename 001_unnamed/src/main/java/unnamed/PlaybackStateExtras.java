/*
 * Returns a PlaybackState's extras; a non-PlaybackState argument throws ClassCastException.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

public class PlaybackStateExtras {
    public static Bundle extrasOf(Object state) {
        return ((PlaybackState) state).getExtras();
    }
}
