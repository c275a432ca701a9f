package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;

import ir.talbetro.boom.R;

import unnamed.AnimatorEndListener;
import unnamed.AppLogger;
import unnamed.DrawingActivity27Runnable;

/**
 * AnimatorEndListener — on animation end shows the guess word, hides the scaled
 * copy, enables drawing, starts the round timer and, if the word has a sender,
 * fades in the sender label.
 */
public class DrawingActivity27Listener
		extends AnimatorEndListener
{
	final DrawingActivity activity;

	DrawingActivity27Listener(DrawingActivity activity) {super();
		this.activity = activity;}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		this.activity.guessWordView.setVisibility(View.VISIBLE);
		this.activity.scaledGuessWordView.setVisibility(View.GONE);
		this.activity.drawingView.setAllowDrawing(true);
		// The description layout is posted two seconds after the round starts, alongside the timer
		// start.
		this.activity.uiHandler.postDelayed(DrawingActivity27Runnable.create(this), 2000);
		// The timer is reset before starting so each round counts from its full time; the log
		// prints that time in seconds.
		this.activity.countDownTimer.reset();
		AppLogger.log(this.activity.logTag, "startRound(). time:" + this.activity.countDownTimer.getRemaining() / 1000);
		this.activity.countDownTimer.start();
		// The sender label is only filled and faded in when the word has a non-empty sender.
		if (!TextUtils.isEmpty(activity.wordSender))
		{
			activity.questionSenderView.setText(activity.getString(R.string.question_sender, activity.wordSender));
			this.activity.uiHandler.postDelayed(new QuestionSenderFadeRunnable(this), 500);
		}
	}

	private void showDescription()
	{
		activity.postDescriptionLayout();
	}

	public static void runShowDescription(DrawingActivity27Listener listener)
	{
		listener.showDescription();
	}
}
