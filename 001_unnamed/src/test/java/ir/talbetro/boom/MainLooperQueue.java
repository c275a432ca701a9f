/*
 * Robolectric shadow that delays the main looper's messages posted from other threads by at least
 * one Choreographer frame.
 */
package ir.talbetro.boom;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * The host's main message queue: what another thread posts to the main looper (a server's answer
 * through retrofit's callback executor, a socket's event) comes a frame after the moment it is posted.
 * Robolectric's clock stands still while the main thread works, and that work is far slower here than
 * on a device, so the stand-in's answer could come within the same instant as the request, before the
 * main thread's next messages; on a device the round trip takes longer than a frame. So a dialog shown
 * meanwhile has its window attached first, its first frame holding the answer back, as on a device.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class MainLooperQueue extends ShadowPausedMessageQueue {
    /**
     * The shadowed queue; comparing it with the main looper's queue leaves every other looper's
     * messages untouched.
     */
    @RealObject
    private MessageQueue queue;

    @Implementation
    @Override
    protected boolean enqueueMessage(Message message, long when) {
        Looper main = Looper.getMainLooper();
        // A when of 0 marks a post to the front of the queue and is kept, as are posts made on the
        // main thread. Otherwise, with a 16 ms frame delay, a message due at uptime 1000 becomes
        // due at 1016, and one already due later keeps its time.
        if (when != 0 && queue == main.getQueue() && !main.isCurrentThread()) {
            when = Math.max(when, SystemClock.uptimeMillis() + ShadowChoreographer.getFrameDelay().toMillis());
        }
        return super.enqueueMessage(message, when);
    }
}
