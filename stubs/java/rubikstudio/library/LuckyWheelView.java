// Stand-in for LuckyWheelView (rubikstudio.library, a fork of the lucky-wheel view, not served): a
// wheel of one segment per item (its colour, icon and title) that turns its set number of rounds and stops with the segment of
// the given 1-based index under the pointer at the top, then reports that index.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import unnamed.LuckyWheelViewItem;

public class LuckyWheelView extends View {

    /** Listener of the segment the wheel stopped on (LuckyRoundItemSelectedListener). */
    public interface a {
        void a(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<LuckyWheelViewItem> data = new ArrayList<>();
    private a listener;
    private int textColor = Color.WHITE;
    private int darkColor = Color.DKGRAY;
    private int round = 3;
    private float angle;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLuckyRoundItemSelectedListener(a listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setLuckyWheelTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setLuckyWheelBackgrouldDarkColor(int color) {
        darkColor = color;
        invalidate();
    }

    /** Full turns made before the wheel stops. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setData(List<LuckyWheelViewItem> data) {
        this.data = data;
        invalidate();
    }

    /** startLuckyWheelWithTargetIndex: turns to the segment of this 1-based index, then reports it. */
    public void b(final int index) {
        if (data.isEmpty()) return;
        float sweep = 360f / data.size();
        // Segment i (1-based) spans [(i-1)*sweep, i*sweep) clockwise from the top; its middle comes
        // under the top pointer when the wheel is turned back by that much.
        float stop = 360f - ((index - 1) * sweep + sweep / 2);
        float turn = 360f * round + ((stop - angle) % 360f + 360f) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(angle, angle + turn);
        animator.setDuration(round * 1000L + 1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (Float) animation.getAnimatedValue() % 360f;
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.a(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0) return;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        float sweep = 360f / n;
        for (int i = 0; i < n; i++) {
            LuckyWheelViewItem item = data.get(i);
            // No pointer or centre image is drawn in this stub, unlike the library view, which
            // lays a cursor image over the wheel.
            float start = -90f + angle + i * sweep;
            paint.setColor(colorOf(item, i));
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2);
            float x = cx + (float) Math.cos(mid) * size / 3;
            float y = cy + (float) Math.sin(mid) * size / 3;
            if (item.icon != null) {
                canvas.drawBitmap(item.icon, x - item.icon.getWidth() / 2f, y - item.icon.getHeight(), null);
            }
            paint.setColor(textColor);
            if (item.textSize > 0) paint.setTextSize(item.textSize);
            if (item.title != null) canvas.drawText(item.title, x, y + paint.getTextSize(), paint);
        }
    }

    /** The item's colour, or the dark and a grey background in turn when it has none. */
    private int colorOf(LuckyWheelViewItem item, int i) {
        try {
            return Color.parseColor(item.color);
        } catch (RuntimeException e) {
            return i % 2 == 0 ? darkColor : Color.GRAY;
        }
    }
}
