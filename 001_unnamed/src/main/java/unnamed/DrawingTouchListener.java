/*
 * Touch listener that delegates to DrawingActivity.onDrawingTouch and returns its result. Under
 * View.OnTouchListener, true consumes the event, while false lets the view's own touch handling
 * proceed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingTouchListener implements View.OnTouchListener {
    private final DrawingActivity activity;

    private DrawingTouchListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static View.OnTouchListener create(DrawingActivity drawingActivity) {
        return new DrawingTouchListener(drawingActivity);
    }

    @Override
    public boolean onTouch(View input, MotionEvent input2) {
        return this.activity.onDrawingTouch(input, input2);
    }
}
