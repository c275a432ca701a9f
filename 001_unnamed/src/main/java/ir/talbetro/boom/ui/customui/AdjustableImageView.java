/*
 * Measures an image view so that, when adjust-view-bounds is on, one exact dimension sets the
 * other through the drawable's aspect ratio. setAdjustViewBounds copies the flag into a field
 * because onMeasure reads it there; every other case falls back to the stock measuring. When an
 * ancestor reports that it delays child pressed state, the computed dimension is not capped by the
 * size in the measure spec.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

public class AdjustableImageView extends AppCompatImageView {

    /**
     * Read in onMeasure; only setAdjustViewBounds writes it.
     */
    boolean adjustViewBounds;

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        // Without a drawable there is nothing to scale, so default measuring is used.
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustViewBounds) {
            //AdjustViewBounds mode

            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();

            // Without an intrinsic size there is no aspect ratio, so default measuring is used.
            if (dw <= 0 || dh <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int wSize = MeasureSpec.getSize(widthMeasureSpec);

            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int wMode = MeasureSpec.getMode(widthMeasureSpec);

            // Divides by the intrinsic height, which is positive here.
            // For example, dw=200, dh=100, hSize=300 gives newWidth 600.
            if (hMode == MeasureSpec.EXACTLY && wMode != MeasureSpec.EXACTLY) {

                //Keep height constraint, adjust width
                int newWidth = (dw * hSize) / dh;

                // Under an ancestor that delays pressed state, the width is not capped by the
                // width spec; elsewhere it is limited to wSize.
                if (isParentDelayingPress())
                    setMeasuredDimension(newWidth, hSize);
                else
                    setMeasuredDimension(Math.min(newWidth, wSize), Math.min(hSize, hSize));

            } else if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {

                //Keep width constraint, adjust height
                int newHeight = (dh * wSize) / dw;

                // The same rule applies to height: dw=200, dh=100 and wSize=400 give newHeight
                // 200, which is capped by hSize only when no ancestor delays pressed state.
                if (isParentDelayingPress())
                    setMeasuredDimension(wSize, newHeight);
                else
                    setMeasuredDimension(Math.min(wSize, wSize), Math.min(newHeight, hSize));

            } else {
                //No constraints to keep. Default to default behavior
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            //Default behavior
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Walks up the parent chain and stops at the first ViewGroup whose
     * shouldDelayChildPressedState returns true, or at the first parent that is not a ViewGroup.
     */
    private boolean isParentDelayingPress() {
        ViewParent parent = getParent();

        boolean delaying = false;

        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.shouldDelayChildPressedState()) {
                delaying = true;
                break;
            }
            parent = group.getParent();
        }

        return delaying;
    }
}
