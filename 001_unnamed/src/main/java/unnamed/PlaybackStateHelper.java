/*
 * Static accessors that take a platform PlaybackState held as a plain Object, cast it and return
 * one of its fields, so callers can keep the object untyped. The nested helper does the same for
 * PlaybackState.CustomAction items, such as those returned by getCustomActions. No state is kept,
 * and each call reads straight from the object passed in.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public class PlaybackStateHelper {

    /**
     * Every accessor casts without a check. Passing anything other than a PlaybackState throws
     * ClassCastException, and passing null throws NullPointerException.
     */
    public static int getState(Object playbackState) {
        return ((PlaybackState)playbackState).getState();
    }

    public static long getPosition(Object playbackState) {
        return ((PlaybackState)playbackState).getPosition();
    }

    public static long getBufferedPosition(Object playbackState) {
        return ((PlaybackState)playbackState).getBufferedPosition();
    }

    public static float getPlaybackSpeed(Object playbackState) {
        return ((PlaybackState)playbackState).getPlaybackSpeed();
    }

    public static long getActions(Object playbackState) {
        return ((PlaybackState)playbackState).getActions();
    }

    public static CharSequence getErrorMessage(Object playbackState) {
        return ((PlaybackState)playbackState).getErrorMessage();
    }

    public static long getLastPositionUpdateTime(Object playbackState) {
        return ((PlaybackState)playbackState).getLastPositionUpdateTime();
    }

    public static List<Object> getCustomActions(Object playbackState) {
        // The cast through the raw List retypes the CustomAction list as List<Object> without
        // copying it. Its items can then go to CustomActionHelper.
        return (List<Object>)(List)((PlaybackState)playbackState).getCustomActions();
    }

    public static long getActiveQueueItemId(Object playbackState) {
        return ((PlaybackState)playbackState).getActiveQueueItemId();
    }

    public static final class CustomActionHelper {
        public static String getAction(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getAction();
        }

        public static CharSequence getName(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getName();
        }

        public static int getIcon(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getIcon();
        }

        public static Bundle getExtras(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getExtras();
        }
    }
}
