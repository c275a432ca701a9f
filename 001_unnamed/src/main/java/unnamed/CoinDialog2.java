/*
 * Shows a fullscreen coin-reward dialog built as a chain of animations, each step started from the
 * end listener of the one before. configure and setDescription set the state before the view
 * exists; onCreateView inflates the layout, fills the text and close button, bounces the dialog in
 * and, a second later, starts the coin sequence. In the normal path the coin group bounces in,
 * then one coin drops per remaining count with a bump and a sound each time, then stars pop in and
 * an optional timed slide-out is queued on the shared handler. In the gift path the 3D coin is
 * faded out and the popup padding changes instead. The close button and onDismiss both clear that
 * handler, so a queued slide-out cannot fire afterwards.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class CoinDialog2 extends FullscreenDialogFragment{
    private LinearLayout popupContainer;
    private FrameLayout gifCoinContainer, coinsContainer;
    FrameLayout coinContainer;
    ImageView gifCoinView;
    private ImageView coinView;
    private String description;
    private boolean showClose;
    boolean autoDismiss;
    /**
     * Serves both as the amount shown in the text and as the countdown of coins still to drop;
     * flyCoinsUp decrements it, so after the sequence it no longer holds the configured amount.
     */
    int coinCount;
    /**
     * Wait in milliseconds between the last coin landing and the automatic slide-out; only read
     * when autoDismiss is true.
     */
    int delayMillis;
    View dialogView;
    private PlayerCallback callback;
    /**
     * Global padding in pixels, read in onCreateView and used as the depth of the bump in
     * bounceGetCoin.
     */
    private int padding;
    /**
     * Only the auto-dismiss step is posted here; the other delayed steps are posted on views, so
     * clearing this handler cancels just that slide-out.
     */
    Handler handler=new Handler();
    /**
     * Selects the gift path: the 3D coin is shown at once, the gift text uses the absolute coin
     * count, and the gif coin fades out instead of coins dropping.
     */
    private boolean gift=false;


    /**
     * Must be called before the view is created; a null or empty value makes initViews build the
     * default text instead.
     */
    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        dialogView = inflater.inflate(R.layout.dialog_coin, container);
        // Any failure below is printed and swallowed and the inflated view is still returned, so
        // the dialog can appear without its animations.
        try {
            padding = n().getDimensionPixelSize(R.dimen.global_padding);
            if (d() != null) {
                d().setCanceledOnTouchOutside(true);
            }
            handler =new Handler();
            initViews();
            // Posting defers the bounce until the view is attached and laid out, so the animation
            // works on its measured position.
            dialogView.post(() -> playBounceInUp());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return dialogView;
    }


    final void playBounceInUp()
    {
        YoYo.with(Techniques.BounceInUp).playOn(dialogView);
    }

    private void initViews() {
        popupContainer = (LinearLayout) dialogView.findViewById(R.id.popup_container);
        coinsContainer = (FrameLayout) dialogView.findViewById(R.id.coins_container);
        coinContainer = (FrameLayout) dialogView.findViewById(R.id.coin_container);
        gifCoinContainer = (FrameLayout) dialogView.findViewById(R.id.gif_coin_container);
        gifCoinView = (ImageView) dialogView.findViewById(R.id.gif_coin_view);
        coinView = (ImageView) dialogView.findViewById(R.id.coin_view);
        // In the gift path the 3D coin image goes into its container right away, through a
        // drawable target, before any animation runs.
        if(gift) {
            try {
                gifCoinContainer.setVisibility(View.VISIBLE);
                GlideDrawableImageViewTarget simpleTarget = new GlideDrawableImageViewTarget(gifCoinView);
                Glide.with(m()).load(R.mipmap.coin3d).into(simpleTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The else belongs to the inner if, so a text given through setDescription is kept in both
        // paths and one is built only when none was given. It uses coinCount before any coin
        // drops; for example, -5 in the gift path is shown as 5.
        if(TextUtils.isEmpty(description))
        if(!gift)
            description =a(R.string.coin_dialog_title)+System.getProperty("line.separator")+a(R.string.coin_dialog_description,
                    NumberFormatter.format(String.valueOf(coinCount)),
                    NumberFormatter.format(String.valueOf(BoomDatabase.getInstance().getCoin2()))
            );
        else
            description =a(R.string.coin_gift_dialog_description,
                    NumberFormatter.format(String.valueOf(Math.abs(coinCount))),
                    NumberFormatter.format(String.valueOf(BoomDatabase.getInstance().getCoin2()))
            );
        ((TextView) dialogView.findViewById(R.id.popup_description)).setText
                (description);

        final TextView closeButton = (TextView) dialogView.findViewById(R.id.achievementPopup_closeButton);
        // Without the close button the dialog can still close through the auto-dismiss step or a
        // touch outside, which onCreateView enables.
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v->{dismissWithAnimation(closeButton, v);});
        } else
            closeButton.setVisibility(View.GONE);
        // Posted on the view rather than the handler, so clearing the handler does not stop the
        // coin sequence from starting one second after the views are set up.
        dialogView.postDelayed(() -> startCoinAnimation(), 1000);
    }

    /**
     * Slides the dialog down and calls b() at the end when r() is true; used only by the close
     * button.
     */
    private void dismissWithAnimation(TextView closeButton, View v) {
        try {
            // Blocking further clicks keeps repeated taps from starting a second slide-out on the
            // same view.
            closeButton.setClickable(false);
            // Removes a queued auto-dismiss so it cannot start another slide-out while this one
            // runs.
            handler.removeCallbacksAndMessages(null);
            // The later duration(600) call replaces the 350, so the slide lasts 600 ms.
            YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(r())
                        try {
                            b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }).duration(600).playOn(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startCoinAnimation() {
        try {


            // The pivot is set before the bounce so the coin group scales around the bottom centre
            // of the gif coin.
            setGifPivot();
            // Normal path bounces the coin group in on the next frame; the gift path waits another
            // second and then fades the gif coin.
            if(!gift)
                coinsContainer.post(() -> bounceInGifCoin());
            else
                coinsContainer.postDelayed(()->{fadeOutGifCoin();}, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void fadeOutGifCoin() {
                resetGifCoin();

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The callback is told to pause and pending handler work is dropped even when the
        // dismissal did not come from an animation.
        super.onDismiss(dialog);
        try {
            if (callback != null)
                callback.onPause();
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
     * Returns this so it can be chained; call it before showing, since initViews reads coinCount
     * and showClose while autoDismiss and delayMillis are read only when the last coin lands.
     */
    public CoinDialog2 configure(int coinCount, int delayMillis, boolean showClose,boolean autoDismiss,
                                 PlayerCallback callback) {
        CoinDialog2 coinDialog = this;
        coinDialog.coinCount = coinCount;
        coinDialog.delayMillis = delayMillis;
        coinDialog.showClose = showClose;
        coinDialog.autoDismiss = autoDismiss;
        coinDialog.callback = callback;
        return coinDialog;
    }

    /**
     * First visible step of the normal path; its end listener hands over to bounceInCoin, which
     * starts the drops.
     */
    final void bounceInGifCoin() {


        try {
            // The static coin image is loaded only when r() is true, but the bounce runs either
            // way.
            if(r())
                Glide.with(m()).load(R.mipmap.coin).into(gifCoinView);
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        gifCoinView.setVisibility(View.VISIBLE);
                        gifCoinContainer.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().loadSound(R.raw.bloop, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    bounceInCoin();
                }
            }).duration(500).playOn(coinsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the pivot at the bottom centre of the gif coin container: for a left of 40 and a size
     * of 100 px, pivotX is 40 + 50 = 90 and pivotY is the top plus 100.
     */
    private void setGifPivot() {
        try {
            if (r()) {
                coinsContainer.setPivotX(gifCoinContainer.getLeft() + coinsContainer.getContext().getResources().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size) / 2);
                coinsContainer.setPivotY(gifCoinContainer.getTop() + n().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces in the single coin view that each drop reuses, then starts the first drop when the
     * bounce ends.
     */
    private void bounceInCoin() {
        try {
            if(r()) {
                if (m() != null)
                    Glide.with(m()).load(R.mipmap.coin).into(coinView);
            }
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        coinView.setVisibility(View.VISIBLE);
                        coinContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        flyCoinsUp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(coinView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call animates one coin drop in 300 ms and, from its end listener, calls itself again
     * until the count runs out; the null check stops the chain once the views are gone.
     */
    final void flyCoinsUp() {
        if(coinContainer ==null || coinView ==null)
            return;
        AnimatorSet animatorSet = new AnimatorSet();
        // The coin falls the full height of its container, starting from its resting position each
        // time because every drop animates from 0.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(coinView  , "translationY", 0, coinContainer.getHeight());
        // Five evenly spaced keyframes, so the coin is fully opaque after the first half of the
        // drop and stays so while it lands.
        ObjectAnimator fade = ObjectAnimator.ofFloat(coinView  , "alpha", 0, 0.8f, 1, 1,1 );
        animatorSet.playTogether(translationY, fade);
        animatorSet.setInterpolator(new EaseInOutInterpolator());
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Count and bump happen before the check, so at least one coin drops: with
                // coinCount 3 the chain runs three drops, about 900 ms, and ends at 0; with 0 it
                // runs once and ends at -1.
                coinCount--;
                bounceGetCoin();
                // drop the next coin until all of them have been shown
                if (coinCount > 0) {
                    try {
                        flyCoinsUp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // After the last drop the dropping coin is hidden and the gif view gets
                        // the 3D coin again, guarded by r().
                        coinContainer.setVisibility(View.GONE);
                        try {
                            if(r())
                            {
                                GlideDrawableImageViewTarget simpleTarget = new GlideDrawableImageViewTarget(gifCoinView);
                                Glide.with(m()).load(R.mipmap.coin3d).into(simpleTarget);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The slide-out goes on the handler so the close button or onDismiss can
                        // cancel it.
                        if (autoDismiss)
                            handler.postDelayed(() -> slideOutDialog(), delayMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Stars start in the same frame as the final image swap, independent of
                        // auto-dismiss.
                        animateStars(dialogView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Timed counterpart of dismissWithAnimation: the same 600 ms slide and the same r()
            // checks, but without touching the close button.
            final void slideOutDialog() {
                try {
                    if (r()) {
                        YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(r())
                                    try {
                                        b();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                        }).duration(600).playOn(dialogView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            animatorSet.setDuration(300).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per landed coin: plays the coin sound and dips the gif coin down by padding and
     * back in 200 ms, with the overshoot pushing it briefly past its rest.
     */
    final void bounceGetCoin() {
        try {
            SoundPlayer.getInstance().loadSound(R.raw.get_coin, false);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(gifCoinView, "translationY", 0, padding, 0);
            translationY.setInterpolator(new OvershootInterpolator());
            translationY.setDuration(200).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the stars in three pairs, each pair starting when one star of the pair before ends: big
     * pair at 0 ms, middle pair at about 300 ms, small pair at about 600 ms.
     */
    private void animateStars(View dialog) {
        final TextView bigStarRight = (TextView) dialog.findViewById(R.id.bigStarRight);
        final TextView bigStarLeft = (TextView) dialog.findViewById(R.id.bigStarLeft);
        final TextView midStarLeft = (TextView) dialog.findViewById(R.id.midStarLeft);
        final TextView midStarRight = (TextView) dialog.findViewById(R.id.midStarRight);
        final TextView smallStarLeft = (TextView) dialog.findViewById(R.id.smallStarLeft);
        final TextView smallStarRight = (TextView) dialog.findViewById(R.id.smallStarRight);

        // The right big star starts together with the left one but does not drive the chain; only
        // the left one's end listener does.
        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    bigStarRight.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).duration(300).playOn(bigStarRight);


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
            public void onAnimationEnd(Animator animator) {

                // Middle pair starts when the left big star finishes; the right middle star
                // carries the next link.
                YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            midStarLeft.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(300).playOn(midStarLeft);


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
                    public void onAnimationEnd(Animator animator) {
                        // Last pair; nothing follows it in the chain.
                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    smallStarLeft.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(300).playOn(smallStarLeft);


                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    smallStarRight.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only the default end handling; the star sequence ends here.
                                super.onAnimationEnd(animation);
                            }
                        }).duration(300).playOn(smallStarRight);
                    }
                }).duration(300).playOn(midStarRight);
            }
        }).duration(300).playOn(bigStarLeft);
    }


    /**
     * Gift-path ending: fades the gif coin container out in 500 ms, then lifts and fades the gif
     * coin itself in another 500 ms, then changes the popup padding.
     */
    private void resetGifCoin() {
        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The static coin replaces the 3D image as the fade begins, and is loaded again at
                // the second fade.
                Glide.with(m()).load(R.mipmap.coin).into(gifCoinView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Glide.with(m()).load(R.mipmap.coin).into(gifCoinView);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // enableTransitionType exists only from API 16, so on older systems the
                        // padding change below is applied without the CHANGING animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            popupContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                        final int padding = n().getDimensionPixelSize(R.dimen.global_padding);
                        // Top and bottom padding are set to the global padding and left and right
                        // to 0; with CHANGING enabled the resize animates.
                        popupContainer.setPadding(0, padding, 0, padding);
                    }
                }).duration(500).playOn(gifCoinView);
            }
        }).duration(500).playOn(gifCoinContainer);
    }

}
