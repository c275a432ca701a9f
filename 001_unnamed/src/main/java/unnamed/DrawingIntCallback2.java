/*
 * Implements LevelCallback by passing each reported level, unchanged and unchecked, to
 * DrawingActivity.onColorChanged on the activity captured at construction.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingIntCallback2 implements LevelCallback {
    private final DrawingActivity activity;

    private DrawingIntCallback2(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static LevelCallback create(DrawingActivity drawingActivity) {
        return new DrawingIntCallback2(drawingActivity);
    }

    @Override
    public void onLevelChanged(int input) {
        this.activity.onColorChanged(input);
    }
}
