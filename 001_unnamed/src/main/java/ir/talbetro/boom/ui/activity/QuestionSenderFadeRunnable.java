/*
 * Posted by DrawingActivity27Listener half a second after the word animation ends, only when the
 * word has a sender; it reaches the label through that listener's activity and fades it in over
 * 500 ms.
 */
package ir.talbetro.boom.ui.activity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Runnable that plays the fade-in animation for the question sender label.
 */
class QuestionSenderFadeRunnable
		implements Runnable
{
	final DrawingActivity27Listener listener;

	QuestionSenderFadeRunnable(DrawingActivity27Listener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			YoYo.with(Techniques.FadeIn).withListener(new QuestionSenderFadeListener(this)).duration(500L).playOn(listener.activity.questionSenderView);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
