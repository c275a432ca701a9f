/*
 * Implements IndexCallback by relaying each reported index to DrawingActivity.onBrushSizeChanged.
 * No range check is done here, so the int passes through exactly as received.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingIntCallback1 implements IndexCallback {
    private final DrawingActivity activity;

    private DrawingIntCallback1(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static IndexCallback create(DrawingActivity drawingActivity) {
        return new DrawingIntCallback1(drawingActivity);
    }

    @Override
    public void onIndexChanged(int input) {
        this.activity.onBrushSizeChanged(input);
    }
}
