// Stand-in for SwipeStack (link.fls:swipestack, not served; a variant with a fourth callback): a
// stack of cards over an adapter; the top card is dragged sideways and reported as swiped left or
// right, or as a swipe the allowed directions forbid. Directions: 0 both, 1 left only, 2 right
// only, 3 none.
package link.fls.swipestack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class SwipeStack extends FrameLayout {
    private static final int STACK_SIZE = 3;

    /** Swipe listener under its obfuscated names. */
    public interface b {
        /** The card at this adapter position was swiped to the left. */
        void a(int position);

        /** The card at this adapter position was swiped to the right. */
        void b(int position);

        /** The last card is gone. */
        void a();

        /** A swipe was tried in a direction that is not allowed. */
        void b();
    }

    private final int touchSlop;
    private BaseAdapter adapter;
    private b listener;
    private int allowedSwipeDirections;
    private int currentPosition;
    private float downX;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillStack();
        }
    };

    public SwipeStack(Context context) {
        this(context, null);
    }

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        f();
    }

    public void setListener(b listener) {
        this.listener = listener;
    }

    public void setAllowedSwipeDirections(int directions) {
        allowedSwipeDirections = directions;
    }

    /** The adapter position of the top card. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /** resetStack: shows the adapter's cards from the first one again. */
    public void f() {
        currentPosition = 0;
        fillStack();
    }

    private void fillStack() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = Math.min(currentPosition + STACK_SIZE, adapter.getCount()) - 1; i >= currentPosition; i--) {
            addView(adapter.getView(i, null, this));
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        if (top == null) return false;
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The card springs back and the stack is rebuilt at once in this stub, while the
                // library animates a swiped card off the side.
                top.setTranslationX(0);
                if (Math.abs(dx) > getWidth() / 3f) swipeTop(dx < 0);
                return true;
            default:
                return false;
        }
    }

    private void swipeTop(boolean left) {
        boolean allowed = allowedSwipeDirections == 0
                || (left ? allowedSwipeDirections == 1 : allowedSwipeDirections == 2);
        if (!allowed) {
            if (listener != null) listener.b();
            return;
        }
        int position = currentPosition++;
        fillStack();
        if (listener == null) return;
        if (left) listener.a(position);
        else listener.b(position);
        if (currentPosition >= adapter.getCount()) listener.a();
    }
}
