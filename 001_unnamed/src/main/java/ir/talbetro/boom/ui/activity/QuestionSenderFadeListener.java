package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import unnamed.AnimatorEndListener;

/**
 * Animation listener that makes the question sender label visible
 * when its fade-in starts.
 */
class QuestionSenderFadeListener
		extends AnimatorEndListener
{
	final QuestionSenderFadeRunnable runnable;

	QuestionSenderFadeListener(QuestionSenderFadeRunnable runnable) {super();
		this.runnable = runnable;}

	@Override
	public void onAnimationStart(Animator animator)
	{
		// Visibility is set at the start of the fade so the label is hidden until its animation
		// begins.
		this.runnable.listener.activity.questionSenderView.setVisibility(View.VISIBLE);
	}
}
