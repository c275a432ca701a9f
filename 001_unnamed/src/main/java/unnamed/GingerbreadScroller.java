/*
 * Adapts ScrollerCompat to an OverScroller by passing fling, finishing and position calls straight
 * to it, while computeScrollOffset wraps the delegate's call in a try block. The protected
 * scroller field is shared with subclasses, which can override the offset computation but keep the
 * other pass-through methods.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

/**
 * A scroller backed by an {@link OverScroller}.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadScroller extends ScrollerCompat {

    protected final OverScroller scroller;
    /**
     * When true, the next computeScrollOffset advances the delegate one extra step before the step
     * whose result is returned, then clears the flag.
     */
    private boolean computePending = false;

    public GingerbreadScroller(final Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
    	// Starts false so that an exception from the delegate is printed and reported as no
    	// further offset to apply, rather than thrown to the caller.
    	boolean scrollOffset = false;
    	try {
    		if (computePending) {
                scroller.computeScrollOffset(); // computed twice while a computation is pending
                computePending = false;
            }
		    scrollOffset = scroller.computeScrollOffset();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return scrollOffset;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overScrollRangeX, int overScrollRangeY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overScrollRangeX, overScrollRangeY);
    }

    @Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

    @Override
    public boolean isFinished() {
    	return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
