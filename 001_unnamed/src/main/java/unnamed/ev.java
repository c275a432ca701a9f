/*
 * Reads the description and the queue id of a media session queue item passed as a plain Object,
 * which is cast to QueueItem first.
 */
package unnamed;

import android.media.session.MediaSession;

public class ev {

    public static class a {

        public static Object a(Object item) {
            return ((MediaSession.QueueItem) item).getDescription();
        }

        public static long b(Object item) {
            return ((MediaSession.QueueItem) item).getQueueId();
        }

    }

}
