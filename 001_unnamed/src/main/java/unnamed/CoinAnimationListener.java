/*
 * Drives each round of the coin-fall loop: every finished fall spends one unit of coinDelta,
 * bounces the pile and starts another fall while any remain. The last round hides the falling
 * coin, restarts the 3D coin image and sets the loading row and down button from coinState. It
 * then optionally schedules the slide-out and plays the stars.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import ir.talbetro.boom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

class CoinAnimationListener extends AnimatorEndListener {

    private final CoinDialog coinDialog;

    CoinAnimationListener(CoinDialog coinDialog1) {
        coinDialog = coinDialog1;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The count drops after the fall, so coinDelta 3 gives three falls (2, 1, then 0 ends the
        // loop). A start of 0 or less still gives exactly one fall.
        coinDialog.coinDelta--;

        coinDialog.animateCoinBounce();

        if (coinDialog.coinDelta > 0) {
            try {
                coinDialog.animateCoinFall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                coinDialog.coinContainer.setVisibility(View.GONE);

                // Kept in its own try so that a failed image load still lets the visibility step
                // below run.
                try {
                    if (coinDialog.isAdded()) {
                        GlideDrawableImageViewTarget imageTarget = new GlideDrawableImageViewTarget(coinDialog.gifCoinView);
                        Glide.with(coinDialog.getContext()).load(R.mipmap.coin3d).into(imageTarget);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (coinDialog.autoDismiss) {
                    if (coinDialog.coinState == 2) {
                        // Posted on the dialog's handler, so removeCallbacksAndMessages there
                        // (animateClose, onDismiss, an update-complete event) cancels this
                        // dismissal too.
                        coinDialog.handler.postDelayed(DismissRunnable2.create(this), coinDialog.delayMillis);
                        coinDialog.loadingContainer.setVisibility(View.GONE);
                        coinDialog.popupDownButton.setVisibility(View.GONE);
                    } else if (coinDialog.coinState == 1) {
                        coinDialog.loadingContainer.setVisibility(View.VISIBLE);
                    } else {
                        coinDialog.popupDownButton.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (coinDialog.coinState == 2) {
                        coinDialog.loadingContainer.setVisibility(View.GONE);
                        coinDialog.popupDownButton.setVisibility(View.GONE);
                    } else if (coinDialog.coinState == 1) {
                        coinDialog.loadingContainer.setVisibility(View.VISIBLE);
                    } else {
                        coinDialog.popupDownButton.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Stars play last, after the visibility changes, whichever branch ran above.
                coinDialog.animateStars(coinDialog.rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void dismiss() {

        coinDialog.slideOutAndDismiss();
    }
}
