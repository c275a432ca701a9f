/*
 * Shows a countdown of whole seconds as two-digit days, hours, minutes and seconds, built from an
 * inflated layout of eight digit TextViews. A self-reposting Runnable on a Handler lowers baseTime
 * by one each second and redraws the digits, stopping itself at zero. start() begins the chain
 * once, guarded by the running flag. Detaching from the window cancels pending ticks, and
 * reattaching restarts them if the countdown had not finished.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;

import java.util.concurrent.TimeUnit;

public class DigitalTimer extends LinearLayout {

    private static final int defaultColor = Color.parseColor("#969696");

    private float textSize;
    private int textColor;

    private View timerView;
    private TextView hourFirstDigit;
    private TextView hourSecondDigit;
    private TextView minuteFirstDigit;
    private TextView minuteSecondDigit;
    private TextView secondsFirstDigit;
    private TextView secondsSecondDigit;
    private TextView daysFirstDigit;
    private TextView daysSecondDigit;

    /**
     * Remaining seconds; the tick lowers it by one and updateDisplay splits it into the four
     * fields.
     */
    private long baseTime;

    /**
     * Set by start() and cleared only when the count reaches zero, so it stays true across a
     * detach and lets onAttachedToWindow resume ticking.
     */
    private boolean running = false;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, so every tick
     * runs on that thread.
     */
    private final Handler tickHandler = new Handler();
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The count stops at zero, so the strings never gain a "-" sign.
            if (baseTime > 0) {
                baseTime -= 1;
            }
            // The display is redrawn even on the final tick, so zero ends up shown as 00:00:00.
            updateDisplay();
            // Reposts itself until zero is reached; the running flag keeps start() from queuing a
            // second chain, which would make the count fall twice a second.
            if (baseTime > 0) {
                tickHandler.postDelayed(this, 1000);
            } else {
                running = false;
            }
        }
    };

    public DigitalTimer(Context context) {
        super(context);
        initViews();
    }

    public DigitalTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DigitalTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no root and then added whole as this view's single child;
        // each of the eight ids must exist in it, or findViewById returns null and the first
        // setText throws.
        timerView = inflate(getContext(), R.layout.component_digital_timer, null);

        daysFirstDigit = (TextView) timerView.findViewById(R.id.days_first_digit);
        daysSecondDigit = (TextView) timerView.findViewById(R.id.days_second_digit);

        hourFirstDigit = (TextView) timerView.findViewById(R.id.hour_first_digit);
        hourSecondDigit = (TextView) timerView.findViewById(R.id.hour_second_digit);

        minuteFirstDigit = (TextView) timerView.findViewById(R.id.minute_first_digit);
        minuteSecondDigit = (TextView) timerView.findViewById(R.id.minute_second_digit);

        secondsFirstDigit = (TextView) timerView.findViewById(R.id.seconds_first_digit);
        secondsSecondDigit = (TextView) timerView.findViewById(R.id.seconds_second_digit);

        addView(timerView);
    }

    public void setBaseTime(long seconds) {
        // Only stores the value: nothing is redrawn until the next tick, and a stopped timer needs
        // start() again.
        baseTime = seconds;
    }

    public void start() {
        if (!running) {
            running = true;
            // Posted with no delay, so the first decrement happens at once: setBaseTime(60) then
            // start() shows 00:00:59 immediately.
            tickHandler.post(tickRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Clearing first keeps a reattach from queuing a second chain next to one that is
            // still pending.
            tickHandler.removeCallbacks(tickRunnable);
            tickHandler.post(tickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Time does not elapse while detached; the count simply pauses at its current value.
        tickHandler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    private void updateDisplay() {
        // Example: 90061 s gives days 1, hours 25-24=1, minutes 1501-1500=1, seconds
        // 90061-90060=1, shown as 01 01:01:01.
        int days = (int) TimeUnit.SECONDS.toDays(baseTime);
        long hours = TimeUnit.SECONDS.toHours(baseTime) - (days * 24);
        long minutes = TimeUnit.SECONDS.toMinutes(baseTime) - (TimeUnit.SECONDS.toHours(baseTime) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(baseTime) - (TimeUnit.SECONDS.toMinutes(baseTime) * 60);

        setDigits(hours + "", hourFirstDigit, hourSecondDigit, false);
        setDigits(minutes + "", minuteFirstDigit, minuteSecondDigit, false);
        setDigits(seconds + "", secondsFirstDigit, secondsSecondDigit, false);
        setDigits(days + "", daysFirstDigit, daysSecondDigit, true);
    }

    // A single digit gets a leading zero, or hides the first view when hideOne is set
    private void setDigits(String digits, TextView v1, TextView v2, boolean hideOne) {
        // Hours, minutes and seconds are at most two characters, so "7" splits into "0" and "7"
        // and "45" into "4" and "5".
        if (digits.length() == 2) {
            v1.setText(digits.substring(0, 1));
            v2.setText(digits.substring(1, 2));
        } else {
            if (hideOne) {
                v1.setVisibility(GONE);
            } else {
                v1.setText("0");
            }
            v2.setText(digits);
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
