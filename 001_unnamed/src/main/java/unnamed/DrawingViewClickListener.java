package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import ir.talbetro.boom.ui.customui.DrawingView;

/**
 * Click listener that hands the clicked view, together with the captured drawing view, layout and
 * anchor, to DrawingView.removeWithAnimation.
 */
public final class DrawingViewClickListener implements View.OnClickListener
{
	private final DrawingView drawingView;
	private final RelativeLayout layout;
	private final View anchorView;

	private DrawingViewClickListener(DrawingView drawingView, RelativeLayout layout, View anchorView)
	{
		this.drawingView = drawingView;
		this.layout = layout;
		this.anchorView = anchorView;
	}

	public static View.OnClickListener create(DrawingView drawingView, RelativeLayout layout, View popupLabelLayout)
	{
		return new DrawingViewClickListener(drawingView, layout, popupLabelLayout);
	}

	@Override
	public void onClick(View v)
	{
		DrawingView.removeWithAnimation(drawingView, layout, anchorView, v);
	}
}
