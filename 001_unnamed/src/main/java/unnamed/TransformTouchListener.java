/*
 * Keeps gesture start values across one touch sequence: down and second-finger events record them,
 * moves apply scale, rotation or translation relative to them, and the moved flag decides at lift
 * whether a click is sent.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. A touch that does
 * not move is passed on as a click.
 */
public class TransformTouchListener implements View.OnTouchListener {
    private float downRawX, downRawY;
    private float startTranslationX, startTranslationY;
    private float startDistance, startAngle;
    private float startScale, startRotation;
    private boolean moved;
    private boolean reanchor;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // view-relative ones.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = v.getTranslationX();
                startTranslationY = v.getTranslationY();
                moved = false;
                reanchor = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch baseline; a third finger does not reset
                // it.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                    // A two-finger touch never ends in a click.
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Guards the division when both fingers share one point; e.g. fingers 200 px
                    // apart at scale 1 that are now 300 px apart give scale 1.5.
                    if (startDistance > 0) {
                        float scale = startScale * distance(event) / startDistance;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                    // Rotation adds the change in finger angle: going from 30 to 75 degrees turns
                    // the view 45 degrees more.
                    v.setRotation(startRotation + angle(event) - startAngle);
                } else {
                    if (reanchor) {
                        reanchor = false;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        startTranslationX = v.getTranslationX();
                        startTranslationY = v.getTranslationY();
                    }
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Below the touch slop the view stays put; with slop 16, a 10 by 10 drag
                    // (14.1) does nothing and a 12 by 12 drag (17.0) moves it. Once moved, the
                    // view tracks every move.
                    if (moved || Math.hypot(dx, dy) > slop) {
                        moved = true;
                        v.setTranslationX(startTranslationX + dx);
                        v.setTranslationY(startTranslationY + dy);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view goes on moving it from where it is next seen.
                reanchor = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    v.performClick();
                }
                break;
        }
        // Every event is consumed, so the view's click runs only through performClick.
        return true;
    }

    /**
     * Uses pointer indexes 0 and 1, the first two fingers in the event.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
