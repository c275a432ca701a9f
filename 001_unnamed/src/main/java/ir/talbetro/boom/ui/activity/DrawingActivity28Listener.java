package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import unnamed.AnimatorEndListener;
import unnamed.DrawingActivity28Runnable;

/**
 * Animation listener that shows the round description panel when the
 * animation starts and runs its exit animation five seconds later.
 */
public class DrawingActivity28Listener
		extends AnimatorEndListener
{
	final DrawingActivity activity;

	DrawingActivity28Listener(DrawingActivity activity) {super();
		this.activity = activity;}

	@Override
	public void onAnimationStart(Animator animator)
	{
		try
		{
			activity.roundDescriptionLayout.setVisibility(View.VISIBLE);
			// The description stays visible for five seconds before its exit animation runs.
			activity.uiHandler.postDelayed(DrawingActivity28Runnable.create(activity), 5000);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Static so the delayed runnable needs only the activity, not this listener.
	 */
	private static void hideDescription(DrawingActivity activity)
	{
		activity.animateDescriptionOut();
	}

	public static void runHideDescription(DrawingActivity activity)
	{
		DrawingActivity28Listener.hideDescription(activity);
	}
}
