/*
 * Picks one text size so the whole string fits the view's width, never above the size set in XML
 * and never below minTextSize. The constructor takes the XML size as the maximum and reads the
 * minimum from the styleable, defaulting to 10 px. onTextChanged and width changes call
 * fitTextToWidth, which binary searches for the size using a separate Paint.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import ir.talbetro.boom.R;

public class AutoScaleTextView extends TextView {

    // Minimum text size for this TextView (in pixels).
    private float minTextSize;

    // Maximum text size for this TextView (in pixels).
    private float maxTextSize;

    // Paint used for measuring the text.
    private Paint paint;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        // Index 0 is the first attribute of the AutoScaleTextView styleable; 10 is used when it is
        // absent.
        minTextSize = a.getDimension(0, 10);
        a.recycle();

        // Gets initial text size defined in xml layout file
        maxTextSize = this.getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    private void fitTextToWidth(String text, int width) {

        // Skips fitting before layout (width 0) and for empty text, leaving the current size in
        // place.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }

        // width available for the text, without padding
        int targetWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        // Copies the view's paint so the typeface and flags match, without changing the drawn
        // paint during the search.
        paint.set(this.getPaint());

        float hi = maxTextSize;
        float lo = minTextSize;
        final float threshold = 0.5f;

        // Halves the range until it is within 0.5 px: with maxTextSize 40 and minTextSize 10 the
        // first probe is 25, and if that is too wide hi becomes 25, otherwise lo does.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            paint.setTextSize(size);
            if (paint.measureText(text) >= targetWidth) {
                hi = size;
            } else {
                lo = size;
            }
        }

        // lo is the largest size known to fit, or minTextSize if none did, so text can still
        // overflow at the minimum.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // getWidth is 0 before the first layout, so fitting then waits for onSizeChanged.
        fitTextToWidth(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Text size must be recalculated.
        if (w != oldw) {
            // Only width changes matter; a change in height alone keeps the current size.
            fitTextToWidth(this.getText().toString(), w);
        }
    }
}
