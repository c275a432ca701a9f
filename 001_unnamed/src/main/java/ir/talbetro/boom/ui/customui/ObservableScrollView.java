package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Only one listener is held, and setting a new one replaces the previous one.
     */
    private OnScrollListener scrollListener = null;


    /**
     * Constructor
     *
     * @param context the activity context
     */
    public ObservableScrollView(Context context) {
        super(context);
    }


    /**
     * Constructor
     *
     * @param context the activity context
     * @param attrs   the xml attributes as a set
     */
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor
     *
     * @param context      the activity context
     * @param attrs        the xml attributes as a set
     * @param defStyleAttr the default style
     */
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Add a scroll listener to this observable scrollview instance
     *
     * @param listener scroll listener
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }


    /**
     * (non-Javadoc)
     *
     * @see android.widget.ScrollView#onScrollChanged(int, int, int, int)
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's scroll state is already updated when the
        // listener is called.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // The parameter order is l, t, oldl, oldt, which maps to x, y, oldX, oldY in the
            // listener. The callback runs on every scroll change, including programmatic scrolls,
            // so listener work should be light.
            scrollListener.onScroll(this, l, t, oldl, oldt);
        } // end if
    } // end onScrollChanged(int l, int t, int oldl, int oldt)


    /**
     * This interface defines a scroll listener to get details when the
     * observable scroll view changes position.
     */
    public interface OnScrollListener {
        /**
         * This callback method is invoked when the observable scroll view
         * position changes.
         *
         * @param view the observable scrollview instance
         * @param x    the scroll x value
         * @param y    the scroll y value
         * @param oldX the scroll x old value
         * @param oldY the scroll y old value
         */
        void onScroll(ObservableScrollView view, int x, int y, int oldX, int oldY);
    }
}
