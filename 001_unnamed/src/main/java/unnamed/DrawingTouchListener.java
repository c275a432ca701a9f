package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ir.talbetro.boom.ui.activity.DrawingActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Returns the activity handler's result unchanged, so that handler alone decides whether the touch
 * event is consumed.
 */
public final class DrawingTouchListener implements View.OnTouchListener {
    private final DrawingActivity activity;

    private DrawingTouchListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static View.OnTouchListener create(DrawingActivity drawingActivity) {
        return new DrawingTouchListener(drawingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View input, MotionEvent input2) {
        return DrawingActivity.dispatchDrawingTouch(this.activity, input, input2);
    }
}
