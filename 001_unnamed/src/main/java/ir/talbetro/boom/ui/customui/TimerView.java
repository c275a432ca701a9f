package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Countdown display: a centred counter text that a CountdownTimer updates each second.
 */
public class TimerView extends FrameLayout {
    private QuickTextView counter;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        counter = new QuickTextView(context, attrs);
        counter.setGravity(Gravity.CENTER);
        addView(counter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Shows the given number of seconds, before the timer starts.
     */
    public void setCounterTime(String seconds) {
        counter.setQuickText(seconds);
    }

    public QuickTextView getCounter() {
        return counter;
    }
}
