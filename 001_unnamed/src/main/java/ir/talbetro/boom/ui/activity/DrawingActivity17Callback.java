package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;
import unnamed.DrawingActivity17Runnable;
import unnamed.ViewUtils;
import unnamed.ViewAnimations;

/**
 * Dialog callback: finishes the activity on onNeg; on onPos plays a bounce
 * animation on the save button and then shows the action dialog.
 */
public class DrawingActivity17Callback
		extends DialogCallback
{
	final DrawingActivity activity;

	/**
	 * Callback for a dialog shown by DrawingActivity; the negative choice closes that activity.
	 */
	DrawingActivity17Callback(DrawingActivity activity) {super();
		this.activity = activity;}

	@Override
	public void onNeg() {
		activity.finish();
	}

	@Override
	public void onPos() {
		try {
			// The action dialog opens only after the bounce on the save button finishes.
			ViewAnimations.squeezeBounce(activity.saveButton, DrawingActivity17Runnable.create(this));
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void showActionDialog() {
		try
		{
			activity.showActionDialog();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public static void runShowActionDialog(DrawingActivity17Callback callback)
	{
		callback.showActionDialog();
	}

}
