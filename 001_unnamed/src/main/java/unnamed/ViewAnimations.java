/*
 * Static helpers that build property animations on a View, naming scaleX, scaleY, alpha or
 * rotation so ObjectAnimator drives the matching setters. Most helpers start their animation at
 * once; createScaleInSet returns an unstarted set, and pumpScale, wiggle and shakeWithRotation
 * return the started animator, or null when setup fails. Callbacks run from an onAnimationEnd
 * override inside try/catch, so a throwing callback is printed rather than propagated. No state is
 * shared: each call builds new animators.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewAnimations {


    /**
     * shrinks down the specified view and finally set the visibility to INVISIBLE
     *
     * @param view the view
     */
    public static void shrinkAndHide(final View view) {
        AnimatorSet set = new AnimatorSet();
        // A single value for alpha animates from the view's current alpha to that value.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.25f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.25f),
                ObjectAnimator.ofFloat(view, "alpha", 0f)
        );
        set.setDuration(120);
        // INVISIBLE keeps the view's layout space, and scale stays at 0.25, which is the start
        // value scaleInAndShow uses.
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    view.setVisibility(View.INVISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        set.start();

    }

    /**
     * shows the specified view and scales it to the original size
     *
     * @param view the view
     */
    public static void scaleInAndShow(final View view) {
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.25f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.25f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 1f)
        );
        set.setDuration(120);

        // Visibility is switched on at the start rather than the end so the scale-in is actually
        // seen.
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    view.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        set.start();

    }


    /**
     * creates (without starting) an animator set which scales the view up to its original size
     *
     * @param view the view
     * @return the animator set
     */
    public static AnimatorSet createScaleInSet(final View view) {
        final AnimatorSet set = new AnimatorSet();
        // Same animators as scaleInAndShow, but with no duration set and no visibility change, so
        // the caller must make the view visible and start the set.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.25f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.25f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 1f)
        );
        return set;
    }

    /**
     * starts an animation which squeezes the specified view to 70% and then back to its original
     * size
     *
     * @param view     the view
     * @param callback the action which is invoked when the animation is finished
     */
    public static void squeezeBounce(final View view, final Runnable callback) {
        try {
            final AnimatorSet set = new AnimatorSet();
            // Three keyframes give 1 to 0.7 and back to 1 within the 200 ms duration.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f, 1f)
            );
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (callback != null)
                            callback.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // If building or starting the set throws, the outer catch prints it and the callback
            // never runs.
            set.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public static void pulseWithDelay(final View view, int delay, final Runnable callback) {
        try {
            final AnimatorSet set = new AnimatorSet();

            // Dips to 95% and back over 400 ms after delay milliseconds.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f, 1f)
            );
            set.setDuration(400);
            set.setStartDelay(delay);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (callback != null)
                            callback.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            set.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void pulseSlow(final View view, final Runnable callback) {
        try {
            final AnimatorSet set = new AnimatorSet();

            // Waits one second, then dips to 80% and back over 500 ms.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f)
            );
            set.setDuration(500);
            set.setStartDelay(1000);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (callback != null)
                            callback.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            set.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void pulseSlowAgain(final View view, final Runnable callback) {
        try {
            final AnimatorSet set = new AnimatorSet();

            // Uses the same keyframes, duration and delay as pulseSlow.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f)
            );
            set.setDuration(500);
            set.setStartDelay(1000);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (callback != null)
                            callback.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            set.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static AnimatorSet pumpScale(final View view, int duration, int delay, final Runnable callback) {
        AnimatorSet set;
        try {
            set = new AnimatorSet();

            // Grows to 110% and back over duration milliseconds after delay milliseconds.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f)
            );
            set.setDuration(duration);
            set.setStartDelay(delay);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (callback != null)
                            callback.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            set.start();

        } catch (Exception ex) {
            // A failed setup returns null, so callers must check the result.
            set = null;
            ex.printStackTrace();
        }

        return set;
    }


    public static ObjectAnimator wiggle(final View view, final float pivotY, boolean bInfinitely) {
        ObjectAnimator animator = null;
        // A null view returns null without touching anything.
        if (view != null) {
            try {
                // Rotation pivots around the horizontal centre at the caller-supplied height.
                view.setPivotX((float) view.getWidth() / 2f);
                view.setPivotY(pivotY);
                ObjectAnimator wiggleAnimator;
                if (bInfinitely) {
                    wiggleAnimator = ObjectAnimator.ofFloat(view, "rotation", -1.5f, 1.5f);
                    // Infinite mode has no end listener, so rotation stays wherever the animator
                    // is cancelled.
                    wiggleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    wiggleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                } else {
                    wiggleAnimator = ObjectAnimator.ofFloat(view, "rotation", -1.5f, 1.5f);
                    // Five repeats make six 600 ms passes; with REVERSE the sixth runs backward,
                    // so the view ends at -1.5 degrees before the listener below returns it to 0.
                    wiggleAnimator.setRepeatCount(5);
                    wiggleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    wiggleAnimator.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                // Single target value, so it rotates from wherever the wiggle
                                // stopped to 0 over 300 ms.
                                ObjectAnimator returnToNormalAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f);
                                returnToNormalAnimator.setDuration(300);
                                returnToNormalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                returnToNormalAnimator.start();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }

                wiggleAnimator.setDuration(600);
                wiggleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                wiggleAnimator.start();
                animator = wiggleAnimator;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return animator;
    }

    public static AnimatorSet shakeWithRotation(final View view, final int duration, float scale, final Runnable callback) {
        AnimatorSet set = null;
        if (view != null) {
            try {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);

                set = new AnimatorSet();

                // Keyframes spread evenly over the duration: eight scale values peak at the
                // caller's scale and end at 0.9, and ten rotation values swing between -4 and 4
                // degrees and end at 0.
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.1f, 1.2f, scale, scale, 1.2f, 1.1f, 0.9f),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.1f, 1.2f, scale, scale, 1.2f, 1.1f, 0.9f),
                        ObjectAnimator.ofFloat(view, "rotation", 0, -4, -4, 4, -4, 4, -4, 4, -4, 0)
                );
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        try {
                            if (callback != null)
                                callback.run();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                // duration is used as both start delay and length, so 500 starts the shake after
                // 500 ms and ends it at 1000 ms.
                set.setStartDelay(duration);
                // setDuration returns the set, which allows chaining start().
                set.setDuration(duration).start();


            } catch (Exception ex) {
                set = null;
                ex.printStackTrace();
            }

        }
        return set;
    }


    public static void fadeIn(final View view, final Runnable callback) {
        final AnimatorSet set = new AnimatorSet();
        // The end value is the alpha read when fadeIn is called.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", view.getAlpha())
        );
        // Visibility is turned on when the animation starts, and the callback runs once it ends.
        set.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    view.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (callback != null)
                        callback.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The 500 ms duration applies to the single alpha animator in the set.
        set.setDuration(500);
        set.start();

    }

}
