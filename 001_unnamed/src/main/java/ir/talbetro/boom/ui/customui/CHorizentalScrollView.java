/*
 * A horizontal scroll view that can be switched off and that reports edge hits and scroll position
 * to two optional listeners. onOverScrolled tells ScrollClampListener when horizontal scrolling is
 * clamped at an edge, and onScrollChanged passes each new horizontal offset to ScrollLeftListener.
 * When scrollingEnabled is false, interception is refused and ACTION_DOWN is not passed to the
 * superclass, so no drag can start; other touch actions still are passed.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CHorizentalScrollView extends HorizontalScrollView {

    ScrollClampListener scrollClampedListener;
    ScrollLeftListener scrollLeftListener;
    boolean scrollingEnabled = true;

    public CHorizentalScrollView(Context context) {
        super(context);
    }

    public CHorizentalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHorizentalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // clampedX is true when the scroll reached the left or right end of the content.
        if (scrollClampedListener != null && clampedX) {
            scrollClampedListener.onScrollClamped();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollLeftListener != null) {
            // Called on every scroll change, horizontal or vertical, with only the new x offset.
            scrollLeftListener.onScrolledLeft(l);
        }
    }

    public void setScrollClampedListener(ScrollClampListener listener) {
        this.scrollClampedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handled = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While scrolling is disabled, ACTION_DOWN returns false, so this view does not
                // receive the rest of that gesture.
                if (scrollingEnabled) {
                    handled = super.onTouchEvent(ev);
                }
                break;

            default:
                handled = super.onTouchEvent(ev);
                break;
        }

        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing to intercept lets child views keep all touches while scrolling is off.
        if (!scrollingEnabled) {
            return false;
        }

        // Otherwise handle the touch event as normal.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Set Scroll enable or disable
     *
     * @param enabled, true if enabled, false otherwise.
     */
    public void setScrollingEnabled(boolean enabled) {
        // Takes effect from the next touch event.
        this.scrollingEnabled = enabled;
    }

    public void setScrollLeftListener(ScrollLeftListener listener) {
        this.scrollLeftListener = listener;
    }

    public interface ScrollClampListener {
        void onScrollClamped();
    }

    public interface ScrollLeftListener {
        void onScrolledLeft(int scrollX);
    }
}
