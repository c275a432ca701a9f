/*
 * Adapts CHorizentalScrollView's ScrollLeftListener to DrawingActivity. Each onScrolledLeft event
 * hands its int argument unchanged to scrollToTab on the activity captured by create; this class
 * does no filtering or conversion.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
public final class DrawingScrollListener implements CHorizentalScrollView.ScrollLeftListener {
    private final DrawingActivity activity;

    private DrawingScrollListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static CHorizentalScrollView.ScrollLeftListener create(DrawingActivity drawingActivity) {
        return new DrawingScrollListener(drawingActivity);
    }

    @Override
    public void onScrolledLeft(int input) {
        this.activity.scrollToTab(input);
    }
}
