/*
 * Shows a key icon with a count beside it, the count's width sized from the measured text. show()
 * lays the count out and makes it visible at once. hide() lays it out the same way but invisible,
 * then 200 ms later runs animateIn. animateIn scales the icon in, then grows the count's width
 * from 0 to its laid-out width with an overshoot, then 100 ms later fits the width to the text
 * again. The width is always the text bounds plus both paddings plus the radius_tiny dimension.
 */
package ir.talbetro.boom.ui.customui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;

import unnamed.AnimatorEndListener;
import unnamed.NumberFormatter;
import unnamed.ViewAnimations;

public class KeyContainer extends FrameLayout {
    TextView keyNumber;
    FrameLayout imgKey;
    RelativeLayout parent;
    /**
     * The paddings are loaded by show() and hide() and read again by fitWidthToText, so one of
     * them must run before animateIn.
     */
    int padding;
    int mediumPadding;
    Handler handler = new Handler();

    public KeyContainer(Context context) {
        super(context);
        init();
    }

    public KeyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated without a root and then added, so it becomes the single child of this
     * FrameLayout.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.component_key_container, null);

        parent = view.findViewById(R.id.parent);
        keyNumber = view.findViewById(R.id.keyNumber);
        imgKey = view.findViewById(R.id.imgKey);

        addView(view);
    }

    public void show(int number) {
        try {
            imgKey.setVisibility(View.VISIBLE);
            keyNumber.setVisibility(View.VISIBLE);
            padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            mediumPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
            keyNumber.setPadding(mediumPadding, 0, padding, 0);


            //change text size if key count is 10000 or more
            if (number < 10000) {
                keyNumber.setText(NumberFormatter.format(number));
            } else {
                keyNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                keyNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                keyNumber.setText(NumberFormatter.format(number));
            }
            // Formatted text longer than three characters, for example 1234, gets a fixed pixel
            // width before the width is computed below.
            if (keyNumber.getText().toString().length() > 3) {
                keyNumber.setWidth(200);
                keyNumber.requestLayout();
            }

            //Set measured size of key container
            TextPaint textPaint = keyNumber.getPaint();
            Rect bounds = new Rect();
            // The end index is the length of the freshly formatted number, which matches the text
            // just set.
            textPaint.getTextBounds(keyNumber.getText().toString(), 0, NumberFormatter.format(number).length(), bounds);
            int height = getResources().getDimensionPixelSize(R.dimen.radius_tiny);
            // Say the bounds are 60 px, mediumPadding 24, padding 16 and radius_tiny 8: the count
            // is laid out 108 px wide.
            keyNumber.getLayoutParams().width = bounds.width() + mediumPadding + padding + height;
            keyNumber.requestLayout();
            parent.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same layout steps as show() but keeps the views invisible, so the final width
     * exists before the animation reads it.
     */
    public void hide(int number) {
        try {
            imgKey.setVisibility(View.INVISIBLE);
            keyNumber.setVisibility(View.INVISIBLE);

            padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            mediumPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
            keyNumber.setPadding(mediumPadding, 0, padding, 0);

            //change text size if key count is 10000 or more
            if (number < 10000) {
                keyNumber.setText(NumberFormatter.format(number));
            } else {
                keyNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                keyNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                keyNumber.setText(NumberFormatter.format(number));
            }
            if (keyNumber.getText().toString().length() > 3) {
                keyNumber.setWidth(200);
                keyNumber.requestLayout();
            }

            //Set measured size of key container
            TextPaint textPaint = keyNumber.getPaint();
            Rect bounds = new Rect();
            textPaint.getTextBounds(keyNumber.getText().toString(), 0, NumberFormatter.format(number).length(), bounds);
            int height = getResources().getDimensionPixelSize(R.dimen.radius_tiny);
            keyNumber.getLayoutParams().width = bounds.width() + mediumPadding + padding + height;
            keyNumber.requestLayout();
            parent.requestLayout();

            // The delay lets the layout requested above finish, so getWidth() in animateIn returns
            // the fitted width.
            keyNumber.postDelayed(() -> animateIn(), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateIn() {
        try {
            // A one-element array, so the listener and lambda can update a value declared outside
            // them.
            final int[] keyCountWidth = {0};
            //scale In
            AnimatorSet set = ViewAnimations.createScaleInSet(imgKey);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    imgKey.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //Expand Key Count
                    ValueAnimator keyCountAnim = ValueAnimator.ofInt(0, keyNumber.getWidth());
                    keyCountAnim.addUpdateListener(animation -> updateWidth(keyCountWidth, animation));

                    keyCountAnim.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            keyNumber.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                keyNumber.setVisibility(View.VISIBLE);
                                imgKey.setVisibility(View.VISIBLE);
                                // Fixes the width at the last animated value in case layout lagged
                                // behind the final frame.
                                keyNumber.getLayoutParams().width = keyCountWidth[0];
                                keyNumber.requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Recomputes the width from the text 100 ms after the expansion, so
                            // the result does not depend on the last animated value.
                            handler.postDelayed(() -> fitWidthToText(), 100);
                        }

                        private void fitWidthToText() {
                            try {
                                TextPaint textPaint = keyNumber.getPaint();
                                Rect bounds = new Rect();
                                textPaint.getTextBounds(keyNumber.getText().toString(), 0, keyNumber.getText().toString().length(), bounds);
                                int height = getResources().getDimensionPixelSize(R.dimen.radius_tiny);
                                keyNumber.getLayoutParams().width = bounds.width() + mediumPadding + padding + height;
                                keyNumber.requestLayout();
                                parent.requestLayout();
                                parent.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    keyCountAnim.setInterpolator(new OvershootInterpolator());
                    keyCountAnim.setStartDelay(200);
                    keyCountAnim.setDuration(400).start();
                }

                private void updateWidth(int[] keyCountWidth, ValueAnimator animation) {
                    keyCountWidth[0] = (int) animation.getAnimatedValue();
                    keyNumber.getLayoutParams().width = keyCountWidth[0];
                    keyNumber.requestLayout();
                }
            });
            set.setDuration(250).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes visibility only; width and padding stay as last set.
     */
    public void hideViews() {
        try {
            keyNumber.setVisibility(View.INVISIBLE);
            imgKey.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
