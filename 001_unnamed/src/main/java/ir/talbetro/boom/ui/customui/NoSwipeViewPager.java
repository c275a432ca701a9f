package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom Viewpager whose swiping can be turned off.
 * Swiping is disabled by default.
 */
public class NoSwipeViewPager extends ViewPager {

    /**
     * Starts false, so swiping stays off until setPagingEnabled(true) is called; page changes can
     * still be made from code.
     */
    private boolean pagingEnabled = false;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false from both touch methods lets events pass to the children, so taps inside
        // pages still work while swipes are ignored.
        return !pagingEnabled ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !pagingEnabled ? false : super.onInterceptTouchEvent(event);
    }
    /**
     * Enables or disables swiping between pages.
     * @param pagingEnabled true to allow swiping
     */

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
