/*
 * Shows a doubled-score popup and walks it through a fixed chain of animations: the entry bounce,
 * the popup icon in and out, the round score with its title, an x2 badge, then the new score with
 * its title, two bursts of twelve stars and six stars from the layout. Each step starts the next
 * from an AnimatorEndListener callback, from a Runnable posted on a view, or through the handler
 * field, and the small Runnable and listener classes in this package only forward those calls back
 * into this dialog. The views bound in bindViews, rootView and handler are the state the whole
 * chain shares. configure has to run before the view is built, because bindViews reads the title,
 * description and button text it stores. Almost every step catches and prints its own exceptions,
 * so a failure stops the chain at that step instead of propagating.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class DoubleScoreDialog extends FullscreenDialogFragment {
    private String title;
    private String description;
    private String buttonText;
    /**
     * Shown first, as String.valueOf passed through NumberFormatter; the dialog never derives
     * newScore from it, so the caller supplies both values.
     */
    private int roundScore;
    private int newScore;
    /**
     * May be null: completeAndDismiss and onDismiss both check it before calling onPlay or
     * onPause.
     */
    private PlayerCallback callback;

    /**
     * bindViews shows and wires the close button only when this is true; left at its Java default
     * of false, the button stays GONE.
     */
    private boolean showCloseButton;

    private TextView popupIcon;
    private RelativeLayout popupIconContainer;

    private RelativeLayout starContainer;
    private LinearLayout scoreDetailContainer;

    private TextView scoreText;
    private TextView titleText;
    /**
     * Package-visible because DoubleBadgeListener makes it visible when the badge animation
     * starts.
     */
    TextView doubleBadge;

    /**
     * Set in a(...); PopupEndListener slides it out and StarAnimationListener looks up the
     * big-star views inside it, so it must be inflated before either runs.
     */
    View rootView;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the dialog; it carries the 1 s badge pause, the 12 s automatic dismissal, the star
     * timings and the 100 ms wait before the big stars.
     */
    Handler handler = new Handler();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call's result is ignored; the view returned is this dialog's own layout,
        // inflated with attachToRoot false so that the caller attaches it.
        super.a(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.dialog_double_score, container, false);
        // bindViews reads the fields set by configure, so configure must be called first; if
        // binding throws, the entry animation is never posted but rootView is still returned.
        try {

            bindViews(rootView);

            // Posted rather than played directly, so the bounce is queued on the UI thread and
            // runs once the view is attached.
            rootView.post(ShowPopupRunnable.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * First link of the chain: when this bounce ends, PopupEndListener starts showPopupIcon and
     * schedules the automatic dismissal.
     */
    final void playEntryAnimation() {
        YoYo.with(Techniques.BounceInUp).withListener(new PopupEndListener(this)).playOn(rootView);
    }

    private void bindViews(View v) {
        starContainer = v.findViewById(R.id.starContainer);
        scoreDetailContainer = v.findViewById(R.id.score_detail_container);

        scoreText = v.findViewById(R.id.txt_score);

        titleText = v.findViewById(R.id.txt_title);

        doubleBadge = v.findViewById(R.id.txt_double_badge);
        // The badge label is the literal x2 passed through NumberFormatter.format.
        doubleBadge.setText(NumberFormatter.format("x2"));

        popupIconContainer = v.findViewById(R.id.popup_icon_container);

        popupIcon = v.findViewById(R.id.popup_icon);

        ((TextView) v.findViewById(R.id.popup_title)).setText(title);

        TextView description = v.findViewById(R.id.popup_description);
        description.setText(this.description);

        RelativeLayout layoutButtons = v.findViewById(R.id.popup_buttonsContainer);
        TextView buttonText = v.findViewById(R.id.popup_button_text);

        // TextUtils.isEmpty is true for null as well as for empty text, so an unset buttonText
        // hides the whole button row and drops the description's padding.
        if (!TextUtils.isEmpty(this.buttonText)) {
            buttonText.setText(this.buttonText);
            // The listener sits on the container, so a tap anywhere in the row counts, and the
            // container itself is the view that gets squeezed.
            layoutButtons.setOnClickListener(PopupButtonClickListener.create(this, layoutButtons));
        } else {
            layoutButtons.setVisibility(View.GONE);
            description.setPadding(0, 0, 0, 0);
        }

        TextView closeButton = v.findViewById(R.id.achievementPopup_closeButton);

        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            // The listener keeps both the close button, which it disables, and the root view,
            // which it slides out.
            closeButton.setOnClickListener(CloseButtonClickListener2.create(this, closeButton, v));
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Plays ViewAnimations.squeezeBounce on the tapped layout and hands it DismissRunnable3, which
     * leads to completeAndDismiss.
     */
    void onPopupButtonClicked(RelativeLayout v, View playButton) {
        try {

            ViewAnimations.squeezeBounce(v, DismissRunnable3.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * callback.onPlay runs before the r() check, so the callback fires even when b() is skipped.
     */
    final void completeAndDismiss() {
        if (callback != null)
            callback.onPlay();

        if (r())
            b();
    }

    void animateCloseAndDismiss(TextView closeButton, final View dialogView, final View playButton) {
        try {

            // Disabled first, so a second tap during the slide-out cannot start another animation
            // and another b() call.
            closeButton.setClickable(false);

            // The end listener calls b() only when r() is true, and it prints any exception that
            // b() throws.
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (r()) {
                        try {
                            b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).duration(600).playOn(dialogView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first; callback.onPause follows, and any exception it throws is
        // printed, not rethrown.
        super.onDismiss(dialog);
        try {
            if (callback != null) {
                callback.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void y() {
        super.y();
    }

    @Override
    public void z() {
        // Unlike completeAndDismiss and the animation listeners, this path calls b() without an
        // r() check; an exception from it is printed.
        super.z();
        try {
            b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the values and returns this for chaining; nothing is validated, and title,
     * description and buttonText take effect only if they are set before bindViews runs.
     */
    public DoubleScoreDialog configure(String title, String description, String buttonText, int roundScore, int newScore, PlayerCallback callback) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.roundScore = roundScore;
        this.newScore = newScore;
        this.callback = callback;
        return this;
    }

    /**
     * The icon container bounces in for 500 ms and is made visible only as the bounce starts; when
     * the bounce ends, hidePopupIcon fades the icon out.
     */
    final void showPopupIcon() {
        try {

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        popupIconContainer.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().loadSound(R.raw.bloop, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hidePopupIcon();
                }
            }).duration(500L).playOn(popupIconContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only popupIcon fades, not its container; after 500 ms it is set INVISIBLE, which keeps its
     * layout space, and showScoreValue continues the chain.
     */
    private void hidePopupIcon() {
        try {

            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {

                        popupIcon.setVisibility(View.INVISIBLE);

                        showScoreValue();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500L).playOn(popupIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showScoreValue() {
        try {

            // Example: a roundScore of 150 becomes the string 150 and is passed through
            // NumberFormatter.format before display.
            scoreText.setText(NumberFormatter.format(String.valueOf(roundScore)));

            // Posted on scoreText after setText instead of animating at once, so the bounce runs
            // on a later UI-thread pass with the new text already in place.
            scoreText.post(ShowScoreValueRunnable.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces the round score in for 300 ms, showing it only as the bounce starts, then moves on
     * to the round-score title.
     */
    final void animateScoreIn() {
        try {

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        scoreText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showTitleRoundScore();
                }

            }).duration(300L).playOn(scoreText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTitleRoundScore() {
        try {

            // setText runs before the post, so animateTitleIn fades in the text just set here.
            titleText.setText(a(R.string.double_score_this_round_score));

            titleText.post(ShowTitleRunnable.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FadeInDown for 300 ms, with the title shown as the fade starts; its end starts the x2 badge.
     */
    final void animateTitleIn() {
        try {

            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorEndListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        titleText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showDoubleBadge();
                }

            }).duration(300L).playOn(titleText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DoubleBadgeListener takes over here: it shows the badge, calls loadSound with get_coin, and
     * calls hideScoreDetail after a 1000 ms handler delay.
     */
    private void showDoubleBadge() {
        try {

            YoYo.with(Techniques.BounceIn).withListener(new DoubleBadgeListener(this)).duration(300L).playOn(doubleBadge);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the whole score detail container over 300 ms, then sets it INVISIBLE and fades the
     * badge.
     */
    final void hideScoreDetail() {
        try {

            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {

                        scoreDetailContainer.setVisibility(View.INVISIBLE);

                        hideDoubleBadge();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(300L).playOn(this.scoreDetailContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge fades on its own over 300 ms; once it is INVISIBLE, showFinalScore swaps in the
     * new score.
     */
    private void hideDoubleBadge() {
        try {

            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {

                        doubleBadge.setVisibility(View.INVISIBLE);

                        showFinalScore();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(300L).playOn(doubleBadge);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinalScore() {
        try {

            // Title and score are hidden one by one, so each can animate in again after the
            // container is restored.
            titleText.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);

            scoreDetailContainer.setVisibility(View.VISIBLE);
            // The FadeOut in hideScoreDetail leaves the container at alpha 0; without this reset
            // the new score would stay transparent.
            scoreDetailContainer.setAlpha(1);

            // Example: a newScore of 300 becomes 300, then bounces in through
            // ShowNewScoreRunnable.
            scoreText.setText(NumberFormatter.format(String.valueOf(newScore)));
            scoreText.post(ShowNewScoreRunnable.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same 300 ms BounceIn as animateScoreIn, but its end leads to the new-score title instead
     * of the round-score one.
     */
    final void animateNewScoreIn() {
        try {

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        scoreText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showNewScoreTitle();
                }
            }).duration(300L).playOn(scoreText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNewScoreTitle() {
        try {

            // setText runs before the post, so animateNewTitleIn fades in the updated title.
            titleText.setText(a(R.string.double_score_new_score));

            titleText.post(ShowNewTitleRunnable.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last text step: when the title's 300 ms FadeInDown ends, both star bursts are spawned in the
     * same callback, adding 24 views in all to starContainer.
     */
    final void animateNewTitleIn() {
        try {

            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        titleText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {

                        spawnBigStars();
                        spawnSmallStars();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(300L).playOn(titleText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 12 invisible star TextViews to starContainer, each filling the container with
     * right-centred gravity, and posts one RevealStarRunnable per star on the handler.
     */
    private void spawnBigStars() {
        try {

            final int delayFactor = 200;
            final int animDelayFactor = 55;
            final int animDelayFactor2 = 20;
            final int numStars = 12;

            final float textSize = 26;

            Typeface iconFont = Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_cartoony));

            // All 12 stars share this one MATCH_PARENT LayoutParams object, so they stack over the
            // same area and gravity alone places each glyph.
            RelativeLayout.LayoutParams leftStarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            int delay = delayFactor;

            for (int i = 0; i < numStars; i++) {
                TextView star = new TextView(m());
                star.setLayoutParams(leftStarParams);
                star.setTypeface(iconFont);
                star.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                star.setText(a(R.string.icon_cartooni_star));
                star.setTextColor(n().getColor(R.color.app_yellow_light));
                star.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                star.setVisibility(View.INVISIBLE);

                starContainer.addView(star);

                // Post time is delay + 55 * (i + 1): i=0 gives 200+55=255 ms, i=1 gives 310, i=2
                // gives 180+165=345, and i=3 gives 140+220=360, the largest; after that the times
                // fall to 30 ms at i=9 and below zero from i=10.
                handler.postDelayed(RevealStarRunnable.create(this, star), delay + animDelayFactor * (i + 1));

                // delay drops by 20 * i after each star, through 200, 200, 180, 140, 80, 0, -100
                // and so on, which is why later stars fall due sooner.
                delay -= i * animDelayFactor2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RotateOut over 350 ms; the star turns visible as the animation starts, and with no end
     * action it stays in starContainer afterwards.
     */
    void revealStar(final TextView star) {
        try {

            YoYo.with(Techniques.RotateOut).withListener(new AnimatorEndListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    try {

                        star.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).duration(350L).playOn(star);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void spawnSmallStars() {
        try {

            final int delayFactor = 200;
            final int animDelayFactor = 55;
            final int animDelayFactor2 = 20;
            final int numStars = 12;

            final float textSize = 26;

            Typeface iconFont = Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_cartoony));

            RelativeLayout.LayoutParams leftStarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            int delay = delayFactor;

            // loadSound with get_badge is called once for the whole burst, before any star is
            // created.
            SoundPlayer.getInstance().loadSound(R.raw.get_badge, false);

            for (int i = 0; i < numStars; i++) {
                TextView star = new TextView(m());
                star.setLayoutParams(leftStarParams);
                star.setTypeface(iconFont);
                // LEFT gravity mirrors the RIGHT-aligned big stars, so the two bursts sit at
                // opposite edges of starContainer.
                star.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                star.setText(a(R.string.icon_cartooni_star));
                star.setTextColor(n().getColor(R.color.app_yellow_light));
                star.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                star.setVisibility(View.INVISIBLE);

                starContainer.addView(star);

                // The post times match spawnBigStars (255, 310, 345 and 360 ms for i=0 to 3), but
                // HideStarRunnable also carries i so that StarAnimationListener can pick out index
                // 11.
                handler.postDelayed(HideStarRunnable.create(this, star, i), delay + animDelayFactor * (i + 1));

                delay -= i * animDelayFactor2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * StarAnimationListener shows the star as the 350 ms RotateOut starts and, for index 11 only,
     * schedules animateBigStars.
     */
    void hideStar(final TextView star, final int index) {
        YoYo.with(Techniques.RotateOut).withListener(new StarAnimationListener(this, star, index)).duration(350L).playOn(star);
    }

    /**
     * Plays three 300 ms BounceIn stages on six stars found in v: the big right and big left stars
     * together, then the mid pair when the big left ends, then the small pair when the mid right
     * ends.
     */
    void animateBigStars(View v) {
        try {

            final TextView bigStarRight = v.findViewById(R.id.bigStarRight);
            final TextView bigStarLeft = v.findViewById(R.id.bigStarLeft);

            final TextView midStarLeft = v.findViewById(R.id.midStarLeft);
            final TextView midStarRight = v.findViewById(R.id.midStarRight);

            final TextView smallStarLeft = v.findViewById(R.id.smallStarLeft);
            final TextView smallStarRight = v.findViewById(R.id.smallStarRight);

            // Every stage shares this duration, so the mid pair starts about 300 ms after the big
            // pair, and the small pair about 300 ms after that.
            final int animDuration = 300;

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        // Each star is made visible only as its bounce starts, so it never shows
                        // at full size before its animation.
                        bigStarRight.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(animDuration).playOn(bigStarRight);

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        bigStarLeft.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {

                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    midStarLeft.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(animDuration).playOn(midStarLeft);

                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    midStarRight.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                try {

                                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            try {
                                                smallStarLeft.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).duration(animDuration).playOn(smallStarLeft);

                                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            try {
                                                smallStarRight.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).duration(animDuration).playOn(smallStarRight);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(animDuration).playOn(midStarRight);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(animDuration).playOn(bigStarLeft);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
