/*
 * Shows a fullscreen popup with a title, a description, an optional action button, an optional
 * close button and an hour, minute and second countdown. configure has to run before the view is
 * created, because bindViews reads the stored fields once and then starts tickRunnable on the
 * handler. tickRunnable refreshes the three digit views once per second and calls b() when the
 * remaining count reaches zero. The action button plays a squeeze animation and then calls the
 * PlayerCallback's onPlay. The close button slides the view out, and onDismiss, y and z each
 * remove pending ticks from the handler.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class CountdownDialogFragment extends FullscreenDialogFragment {

    private LinearLayout container;
    private FrameLayout iconContainer;

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    private String title;
    private String description;
    private String buttonText;
    private int buttonBackgroundRes;
    private boolean closeButtonVisible;
    /**
     * Gets onPlay after the action button's animation and onPause on every dismissal; each call is
     * guarded, so null is allowed.
     */
    private PlayerCallback dismissListener;

    /**
     * Only configure sets this, and each tick lowers it by one; zero or a negative value makes the
     * first tick call b() without showing any digits.
     */
    private long remainingSeconds;
    private Handler handler = new Handler();
    /**
     * Each run splits the count into hours within a day, minutes and seconds, pads each to two
     * digits, decrements the count and posts itself again 1000 ms later.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            try {
                // The digits show this value from before the decrement. For example, configure
                // with 5 shows 00:00:05, then 4 down to 1, and the tick after 00:00:01 sees 0 and
                // calls b().
                final long seconds = CountdownDialogFragment.this.remainingSeconds;
                if (seconds <= 0) {
                    try {
                        b();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Hours are taken modulo 86400, so whole days are dropped. For example, 90061
                    // s gives 90061 % 86400 = 3661 and 3661 / 3600 = 1 hour, then 1 minute and 1
                    // second, shown as 01:01:01.
                    if (seconds % (86400) / 3600 < 10) {
                        long h = seconds % 86400 / 3600;
                        hourView.setText(NumberFormatter.format("0" + String.valueOf(h)));
                    } else {
                        long h = seconds % 86400 / 3600;
                        hourView.setText(NumberFormatter.format(String.valueOf(h)));
                    }

                    // Values under 10 get a leading "0", so each field is two characters before it
                    // goes through NumberFormatter.format.
                    if (seconds % 3600 / 60 < 10) {
                        long m = seconds % 3600 / 60;
                        minuteView.setText(NumberFormatter.format("0" + String.valueOf(m)));
                    } else {
                        long m = seconds % 3600 / 60;
                        minuteView.setText(NumberFormatter.format(String.valueOf(m)));
                    }

                    if (seconds % 60 >= 10) {
                        long s = seconds % 60;
                        secondView.setText(NumberFormatter.format(String.valueOf(s)));
                    } else {
                        long s = seconds % 60;
                        secondView.setText(NumberFormatter.format("0" +String.valueOf(s)));
                    }

                    remainingSeconds--;
                    // The snapshot is positive in this branch, so the runnable posts itself again;
                    // the zero case is handled at the top of the next run.
                    if (seconds > 0) {
                        handler.postDelayed(tickRunnable, 1000);
                    } else {
                        try {
                            b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Inflates the layout, binds the views (which also starts the countdown) and queues the
     * entrance animation.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_friend_request_limit, container, false);

        try {
            if (getDialog() != null) {
                // Touching outside cancels the dialog, and that dismissal runs onDismiss, which
                // stops the ticks.
                getDialog().setCanceledOnTouchOutside(true);
            }
            // This fresh Handler replaces the field's instance before bindViews posts the first
            // tick, so later removeCallbacksAndMessages calls reach the handler that holds the
            // ticks.
            handler = new Handler();
            bindViews(view);

            // Posting to the view defers the animation until the view is attached, instead of
            // running it during inflation.
            view.post(new Runnable() {
                @Override public void run() {
                    animateIn(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The icon container is animated only after the whole view has finished bouncing in, so the
     * two animations play in sequence.
     */
    private void animateIn(View view) {
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
            @Override public void onAnimationEnd(Animator animation) {
                showIconContainer();
            }
        }).playOn(view);
    }

    private void bindViews(View view) {
        container = (LinearLayout) view.findViewById(R.id.popup_container);
        iconContainer = (FrameLayout) view.findViewById(R.id.popup_icon_container);

        // An empty or null title or description leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            final TextView titleView = (TextView) view.findViewById(R.id.popup_title);
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(description)) {
            final TextView descriptionView = (TextView) view.findViewById(R.id.popup_description);
            descriptionView.setText(description);
        }

        final RelativeLayout buttonsContainer =
                (RelativeLayout) view.findViewById(R.id.popup_buttonsContainer);
        final TextView buttonTitleView = (TextView) view.findViewById(R.id.popup_button_text);
        hourView = (TextView) view.findViewById(R.id.txtHour);
        minuteView = (TextView) view.findViewById(R.id.txtMin);
        secondView = (TextView) view.findViewById(R.id.txtSec);

        // Zero or a negative value keeps the layout's own button background.
        if (buttonBackgroundRes > 0) {
            buttonsContainer.setBackgroundResource(buttonBackgroundRes);
        }

        // Without button text the whole button container is hidden, and no click listener is
        // attached.
        if (!TextUtils.isEmpty(buttonText)) {
            buttonTitleView.setText(buttonText);
            buttonsContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View button) {
                    onButtonClick(buttonsContainer, button);
                }
            });
        } else {
            buttonsContainer.setVisibility(View.GONE);
        }

        final TextView closeButton = (TextView) view.findViewById(R.id.achievementPopup_closeButton);

        if (closeButtonVisible) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View button) {
                    onCloseClick(closeButton, view, button);
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }


        // The first tick is posted with no delay, so digits appear at once. It has to come after
        // the three digit views are looked up, because tickRunnable writes to them.
        handler.post(tickRunnable);
    }

    /**
     * The runnable given to squeezeBounce calls onCountdownFinished, which leads to the listener's
     * onPlay.
     */
    private void onButtonClick(final RelativeLayout buttonsContainer, View button) {
        try {
            ViewAnimations.squeezeBounce(buttonsContainer, new Runnable() {
                @Override public void run() {
                    onCountdownFinished();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the listener first, then calls b() only when r() returns true.
     */
    final void onCountdownFinished() {
        if (dismissListener != null) {
            dismissListener.onPlay();
        }
        if (r()) {
            b();
        }
    }

    /**
     * Makes the close button unclickable so repeated taps are ignored during the slide, and stops
     * the ticks so no digits change. When the animation ends, it calls b() if r() is true.
     */
    private void onCloseClick(final TextView closeButton, final View view, View button) {
        try {
            closeButton.setClickable(false);
            // A null token removes every pending callback and message on this handler, including
            // the next tick.
            handler.removeCallbacksAndMessages(null);

            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override public void onAnimationEnd(Animator animation) {
                            if (CountdownDialogFragment.this.r()) {
                                try {
                                    CountdownDialogFragment.this.b();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .duration(600)
                    .playOn(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so an exception from the listener's onPause does not keep the
     * pending ticks from being removed.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        try {
            if (dismissListener != null) {
                dismissListener.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the superclass call, stops the ticks and calls b(), the same as z.
     */
    @Override public void y() {
        super.y();
        try {
            handler.removeCallbacksAndMessages(null);
            b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void z() {
        super.z();
        try {
            handler.removeCallbacksAndMessages(null);
            b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the values that bindViews and tickRunnable read later, and returns this so calls can
     * be chained. It must run before onCreateView, since the views are filled in only once.
     */
    public CountdownDialogFragment configure(String title,
                                             String description,
                                             String buttonText,
                                             int buttonBackgroundRes,
                                             long seconds,
                                             boolean closeButtonVisible,
                                             PlayerCallback dismissListener) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.closeButtonVisible = closeButtonVisible;
        this.remainingSeconds = seconds;
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * The icon container becomes visible when the animation starts, so the bounce-in is seen
     * rather than popping in after it.
     */
    private void showIconContainer() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override public void onAnimationStart(Animator animation) {
                            try {
                                iconContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(iconContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
