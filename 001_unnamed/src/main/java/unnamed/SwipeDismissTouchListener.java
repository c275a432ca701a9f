/*
 * Lets a view be swiped sideways to dismiss it while still reporting taps. A press records the
 * start time, position and a VelocityTracker; moves past the touch slop slide and fade the view; a
 * release either reports a tap, slides the view off-screen and then collapses its height before
 * calling DismissCallback, or slides it back. The drag offset is kept between events so each event
 * can be shifted into the view's untranslated coordinates.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissTouchListener implements View.OnTouchListener {

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationDuration;
    private final View view;
    private final DismissCallback dismissCallback;
    private final TapCallback tapCallback;

    private float translationX;
    private float downX;
    private float upX;
    private float downY;
    private float upY;
    /**
     * Drag distance is measured from this raw screen X so the view's own translation cannot
     * distort it.
     */
    private float downRawX;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private boolean pending = false;
    private long downTime = 0L;

    public SwipeDismissTouchListener(View view, DismissCallback dismissCallback, TapCallback tapCallback) {
        ViewConfiguration configuration = ViewConfiguration
                .get(view.getContext());
        // Density-scaled pixels, and pixels per second for the two fling limits.
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.animationDuration = view.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.dismissCallback = dismissCallback;
        this.tapCallback = tapCallback;

    }

    public boolean onTouch(View touchedView, MotionEvent event) {
        // Adds the drag offset back, so local X reads as if the view were not translated.
        event.offsetLocation(this.translationX, 0.0F);
        int width = this.view.getWidth();
        switch (event.getActionMasked()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                this.downX = Math.abs(event.getX());
                this.downY = Math.abs(event.getY());
                this.downRawX = event.getRawX();
                this.velocityTracker = VelocityTracker.obtain();
                this.velocityTracker.addMovement(event);
                // Passes the press to the view so its own handling starts; returning true keeps
                // the rest of the gesture coming here.
                touchedView.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                this.upX = Math.abs(event.getX());
                this.upY = Math.abs(event.getY());
                // Short presses and small movements count as taps
                if ((System.currentTimeMillis() - downTime < 100)) {
                    tapCallback.onTap();
                    return false;
                }
                // Any release with under 5 pixels of movement on both axes is also a tap, whatever
                // the duration; taps return before the swipe decision below.
                if (Math.abs(this.downX - this.upX) < 5 && Math.abs(this.downY - this.upY) < 5) {
                    tapCallback.onTap();
                    return false;
                }
                if (this.velocityTracker == null)
                    break;
                float deltaX = event.getRawX() - this.downRawX;
                this.velocityTracker.addMovement(event);
                this.velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(this.velocityTracker.getXVelocity());
                float velocityY = Math.abs(this.velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // width / 2 uses integer division. With width 400, releasing 250 pixels left of
                // the press gives deltaX -250, which is over 200, so the view leaves to the left.
                if (Math.abs(deltaX) > width / 2) {
                    dismiss = true;
                    if (deltaX > 0.0f)
                        dismissRight = true;

                } else if ((this.minFlingVelocity <= velocityX) && (velocityX <= this.maxFlingVelocity) && (velocityY < velocityX)) {
                    // Fling case: X speed in pixels per second is within the fling limits and
                    // above Y speed; its sign, not deltaX, sets the direction.
                    if (this.velocityTracker.getXVelocity() > 0.0F) {
                        dismissRight = true;
                    }
                    dismiss = true;
                }
                if (dismiss) {
                    // Slides the view a full width off the chosen side while fading it out, then
                    // animateDismiss collapses its height.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet
                            .playTogether(ObjectAnimator.ofFloat(this.view, "translationX", new float[]{dismissRight ? width
                                    : -width}), ObjectAnimator.ofFloat(this.view, "alpha", new float[]{0.0F}));
                    animatorSet.addListener(new AnimatorListenerAdapter() {

                        public void onAnimationEnd(Animator animation) {
                            animateDismiss();
                        }
                    });
                    animatorSet.setDuration(this.animationDuration).start();
                } else {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ObjectAnimator.ofFloat(this.view, "translationX", new float[]{0.0F}),
                            ObjectAnimator.ofFloat(this.view, "alpha", new float[]{1.0F}));
                    animatorSet.setDuration(this.animationDuration).start();
                }
                this.velocityTracker.recycle();
                // Cleared so the next gesture's events are not shifted by this drag's offset.
                this.translationX = 0.0F;
                this.downRawX = 0.0F;
                this.swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.velocityTracker == null)
                    break;
                this.velocityTracker.addMovement(event);
                float dragDeltaX = event.getRawX() - this.downRawX;
                // Past the slop the gesture becomes a swipe: the parent stops intercepting, and on
                // every such move, not just the first, the view is sent a cancel so it stops
                // treating the touch as a press.
                if (Math.abs(dragDeltaX) > this.touchSlop) {
                    this.swiping = true;
                    try {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Send a cancel event so the view stops handling the gesture itself
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        // 3 is ACTION_CANCEL, with the pointer index packed into the bits from 8
                        // up.
                        cancelEvent.setAction(3 | event.getActionIndex() << 8);
                        this.view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!this.swiping)
                    break;
                try {
                    this.translationX = dragDeltaX;
                    this.view.setTranslationX(dragDeltaX);
                    // Alpha fades twice as fast as the drag: width 400 and drag 100 give 1 -
                    // 200/400 = 0.5; a drag of half the width or more gives 0.
                    this.view.setAlpha(Math.max(0.0F, Math.min(1.0F, 1.0F - 2.0F * Math.abs(dragDeltaX) / width)));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }

    /**
     * Shrinks the layout height to 1 pixel, reapplying the params each frame so the parent re-lays
     * out; at the end DismissCallback receives the view still collapsed and transparent, since
     * nothing here restores it.
     */
    private void animateDismiss() {
        final ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        ValueAnimator heightAnimator = ValueAnimator
                .ofInt(new int[]{this.view.getHeight(), 1}).setDuration(this.animationDuration);
        heightAnimator.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {
                dismissCallback.onDismissed(view);
            }
        });
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                layoutParams.height = (((Integer) animator.getAnimatedValue()).intValue());
                view.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.start();
    }

    public interface DismissCallback {
        void onDismissed(View view);
    }

    public interface TapCallback {
        void onTap();
    }
}
