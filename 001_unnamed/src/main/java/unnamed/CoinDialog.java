/*
 * Shows a full-screen popup that reports a coin change, animates coins dropping onto a pile and
 * waits for an EventBus reply before the back key may close it. Callers chain configure before
 * showing the fragment. onCreateView then reads the stored update state, builds the description
 * and schedules the entry bounce and, a second later, the coin sequence. The sequence runs
 * animateGifCoinIn, then animateCoinIn, then repeated animateCoinFall rounds counted down in
 * coinDelta by CoinAnimationListener, which finally reveals stars and either the loading row or
 * the down button. The down button requests an update, and the reply in onCoinUpdateStatusChanged
 * moves coinState to 2, which unlocks the back key and may schedule the slide-out.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class CoinDialog extends FullscreenDialogFragment {

    /**
     * Carries every delayed dismissal, including the one CoinAnimationListener posts; clearing it
     * cancels all of them at once.
     */
    Handler handler = new Handler();
    private LinearLayout popupContainer;
    LinearLayout loadingContainer;
    LinearLayout popupDownButton;
    private FrameLayout coinsContainer;
    FrameLayout coinContainer;
    private FrameLayout gifCoinContainer;

    ImageView gifCoinView;
    private ImageView coinView;
    private String description;
    /**
     * The amount shown in the description and, once animating, the number of falls still to play.
     * CoinAnimationListener decrements it, so it matches the configured value only until the coin
     * sequence starts.
     */
    int coinDelta;
    private boolean showCloseButton;
    /**
     * Wait before an automatic slide-out, used both after an update-complete event and after the
     * last fall when coinState is already 2.
     */
    int delayMillis;
    /**
     * When false, reaching state 2 only hides the loading row and down button; nothing is
     * scheduled to close the popup.
     */
    boolean autoDismiss;
    View rootView;
    /**
     * Overwritten from AppPreferences in onCreateView, so the value passed to configure is only kept
     * until the view is created.
     */
    int coinState = 0;
    /**
     * Pixel depth of the gif coin's per-fall bounce, read from the global padding dimension in
     * onCreateView.
     */
    private int coinPadding;
    private PlayerCallback callback;
    private boolean isGift = false;

    /*
        showCloseButton,
        delayMillis,
        autoDismiss,
        coinState,
        callback => pass null is ok
     */
    public CoinDialog configure(
            int coinUpdate, int delayMillis, boolean showCloseButton, boolean autoDismiss,
            int coinState, PlayerCallback playerCallback
    ) {
        // Only stores values; nothing is drawn until onCreateView reads them, and returning this
        // lets the call chain onto construction.
        this.coinDelta = coinUpdate;
        this.delayMillis = delayMillis;
        this.showCloseButton = showCloseButton;
        this.autoDismiss = autoDismiss;
        this.coinState = coinState;
        this.callback = playerCallback;

        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_coin_button, container);

        AppLogger.log("AdHelper", "Coin Update State in Popup is : "+coinState);

        // Guarded because onStart registers too, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AppLogger.log("AdHelper", "Event Bus Registered in dialog");

        // The stored state replaces the configured one before initViews uses it to decide whether
        // the description adds coinDelta to the balance.
        coinState = AppPreferences.getHasCoinUpdated(getContext());

        try {
            coinPadding = getResources().getDimensionPixelSize(R.dimen.global_padding);

            try {
                if (getDialog() != null) {
                    // Stops taps outside the popup from cancelling it; back-key cancelling is
                    // decided separately in onStart.
                    getDialog().setCanceledOnTouchOutside(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rebuilt on the thread running onCreateView; all later delayed work and its
            // cancellation go through this instance.
            handler = new Handler();
            initViews();
            // Posting defers the entry bounce until the root view is attached and can run the
            // animation.
            rootView.post(PopupEnterRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("AdHelper", "There is error in popup, "+e.toString());
        }


        return rootView;
    }

    /**
     * Entry animation run through PopupEnterRunnable; bounces the whole root view up from below.
     */
    final void animatePopupIn() {

        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    /**
     * Binds views, builds the description once, wires both buttons and schedules the coin
     * sequence; relies on rootView and coinState already being set by onCreateView.
     */
    private void initViews() {
        popupContainer = (LinearLayout) rootView.findViewById(R.id.popup_container);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.loadingContainer);
        popupDownButton = (LinearLayout) rootView.findViewById(R.id.popup_down_button);


        ProgressView progressView = (ProgressView) rootView.findViewById(R.id.coinDialogProgress);
        progressView.start();

        coinsContainer = (FrameLayout) rootView.findViewById(R.id.coins_container);
        coinContainer = (FrameLayout) rootView.findViewById(R.id.coin_container);
        gifCoinContainer = (FrameLayout) rootView.findViewById(R.id.gif_coin_container);
        gifCoinView = (ImageView) rootView.findViewById(R.id.gif_coin_view);
        coinView = (ImageView) rootView.findViewById(R.id.coin_view);

        // Gift popups show the 3D coin image straight away, while the normal path reveals the coin
        // later in animateGifCoinIn.
        if (isGift) {

            try {
                gifCoinContainer.setVisibility(View.VISIBLE);

                GlideDrawableImageViewTarget imageTarget = new GlideDrawableImageViewTarget(gifCoinView);
                Glide.with(getContext()).load(R.mipmap.coin3d).into(imageTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Built only when empty, so a description already set before view creation is kept as is.
        if (TextUtils.isEmpty(description)) {

            int currentCoin = BoomDatabase.getInstance().getCoin2();

            if (!isGift) {
                // States 0 and 1 add coinDelta to the stored balance for display, while state 2
                // shows the stored balance. For example, balance 100 and coinDelta 20 read as 20
                // and 120 in state 1, but 20 and 100 in state 2.
                if (coinState == 1 || coinState == 0) {
                    currentCoin = currentCoin + coinDelta;
                }

                // Title and body are joined by the platform line separator into a single text.
                description = getString(R.string.coin_dialog_title)
                        + System.getProperty("line.separator")
                        + getString(R.string.coin_dialog_description,
                        NumberFormatter.format(String.valueOf(coinDelta)),
                        NumberFormatter.format(String.valueOf(currentCoin)));
            } else
                description = getString(R.string.coin_gift_dialog_description,
                        NumberFormatter.format(String.valueOf(Math.abs(coinDelta))),
                        NumberFormatter.format(String.valueOf(BoomDatabase.getInstance().getCoin2())));
        }

        TextView descriptionTextView = (TextView) rootView.findViewById(R.id.popup_description);
        descriptionTextView.setText(description);

        final TextView closeButton = (TextView) rootView.findViewById(R.id.achievementPopup_closeButton);

        // The listener captures the button so animateClose can disable it; a hidden button gets no
        // listener.
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(CloseClickListener.create(this, closeButton));
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // The coin sequence starts one second after the views are bound, through
        // StartCoinAnimRunnable.
        rootView.postDelayed(StartCoinAnimRunnable.create(this), 1000);

        popupDownButton.setOnClickListener(DownButtonClickListener2.create(this));
    }

    /**
     * Disables the button first so repeated taps cannot start another exit. It clears all pending
     * handler work so a scheduled auto-dismiss cannot fire mid-slide, then slides the root view
     * down and dismisses at the end. The second duration call replaces the first, so the slide
     * lasts 600 ms.
     */
    void animateClose(final TextView closeButton, View v) {
        try {
            closeButton.setClickable(false);
            handler.removeCallbacksAndMessages(null);

            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // isAdded guards against dismissing a fragment that was detached while
                            // the slide was running.
                            if (isAdded()) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .duration(600).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the pivot first so the scaling bounce grows from the gif coin. The non-gift path then
     * plays the drop sequence at once; the gift path fades the coin after a second.
     */
    final void startCoinAnimation() {
        try {

            updateGifPivot();

            if (!isGift)
                coinsContainer.post(BounceCoinRunnable.create(this));
            else
                coinsContainer.postDelayed(FadeCoinRunnable.create(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a squeeze bounce on the down button and hands it ShowLoadingRunnable, which leads to
     * showLoading.
     */
    void handleDownButtonClick(View v) {
        ViewAnimations.squeezeBounce(popupDownButton, ShowLoadingRunnable.create(this));
    }

    /**
     * Resets coinState to 0, swaps the down button for the loading row and asks over EventBus for
     * a coin update; the reply arrives in onCoinUpdateStatusChanged.
     */
    final void showLoading() {
        coinState = 0;
        popupDownButton.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new CoinUpdateRequestEvent());
    }

    /**
     * A reply value of 2 moves to state 2 and, with autoDismiss, schedules one slide-out. Any
     * other value keeps the loading row if coinState is already 1; otherwise it returns to state 0
     * with the down button showing. That branch tests the current coinState, not the event value.
     */
    @Subscribe
    public void onCoinUpdateStatusChanged(CoinUpdatedEvent coinUpdatedEvent) {

        AppLogger.log("AdHelper", "Coin Updated Event Received");
        if (coinUpdatedEvent.getCoinUpdated() == 2) {

            coinState = 2;

            loadingContainer.setVisibility(View.GONE);

            if (autoDismiss) {
                // Clearing first leaves exactly one slide-out pending, even if
                // CoinAnimationListener already scheduled a dismissal.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(SlideOutRunnable2.create(this), delayMillis);
            }
        } else if (coinState == 1) {

            coinState = 1;

            loadingContainer.setVisibility(View.VISIBLE);
            popupDownButton.setVisibility(View.GONE);
        } else {

            coinState = 0;
            loadingContainer.setVisibility(View.GONE);
            popupDownButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the optional callback the popup is gone and cancels every pending handler task, so no
     * slide-out runs against a dismissed dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (callback != null) {
                callback.onPause();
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
     * Pairs with the registration in onStart, so update replies are not delivered while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-registers after a stop; the check avoids registering twice when onCreateView already
        // did.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        try {
            // Returning true consumes the key press; returning false lets the dialog handle it
            // normally.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            // In state 2 the back press passes through and can close the popup.
                            // Before that it shows a toast and is swallowed, keeping the popup
                            // open while the update is pending.
                            if (coinState == 2) {
                                return false;
                            } else {

                                ToastUtil.showMessage(getContext(), getString(R.string.coin_updating_toast));
                                return true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the non-gift sequence: loads the coin image into the gif view, bounces the
     * coins container in with a sound at its start, then hands over to animateCoinIn.
     */
    final void animateGifCoinIn() {

        try {

            // Glide.with needs an attached fragment's context, so the load is skipped after
            // detachment while the bounce still plays.
            if (isAdded())
                Glide.with(getContext()).load(R.mipmap.coin).into(gifCoinView);

            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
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
                            animateCoinIn();
                        }
                    })
                    .duration(500).playOn(coinsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the coins container's pivot at the horizontal centre and bottom edge of the gif coin
     * box. For example, left 40 and box size 100 give pivotX 40 + 50 = 90 and pivotY top + 100; an
     * odd size is halved with integer division.
     */
    private void updateGifPivot() {
        try {
            if (isAdded()) {
                coinsContainer.setPivotX(gifCoinContainer.getLeft() + coinsContainer.getContext().getResources().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size) / 2);
                coinsContainer.setPivotY(gifCoinContainer.getTop() + getResources().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step: loads and bounces in the single falling coin, showing it as the bounce starts,
     * then begins the first fall.
     */
    private void animateCoinIn() {

        try {
            if (isAdded() && getContext() != null)
                Glide.with(getContext()).load(R.mipmap.coin).into(coinView);

            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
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
                                animateCoinFall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500).playOn(coinView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One fall: moves coinView down from its resting place by the container's height while fading
     * it in over 300 ms. CoinAnimationListener decides at the end whether to repeat.
     */
    final void animateCoinFall() {

        // Returns quietly if called before initViews has bound the views.
        if (coinContainer == null || coinView == null)
            return;

        AnimatorSet animatorSet = new AnimatorSet();

        // Height is read on every call, so the fall distance follows the container's current
        // laid-out size.
        ObjectAnimator coinViewPosition = ObjectAnimator.ofFloat(
                coinView, "translationY",
                0,
                coinContainer.getHeight()
        );

        // Five evenly spaced keyframes put alpha at 0.8 a quarter of the way through and hold it
        // fully opaque from halfway on.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(coinView, "alpha", 0, 0.8f, 1f, 1f, 1f);

        animatorSet.playTogether(
                coinViewPosition,
                alpha
        );

        animatorSet.setInterpolator(new EaseInOutInterpolator());
        // Each fall gets a fresh listener, which decrements coinDelta and calls back here for the
        // next round.
        animatorSet.addListener(new CoinAnimationListener(this));

        try {
            animatorSet.setDuration(300).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit used by SlideOutRunnable2 and the last-fall dismissal. Unlike animateClose, it leaves
     * the handler and close button alone, and it does nothing once the fragment is no longer
     * added.
     */
    final void slideOutAndDismiss() {

        try {
            if (isAdded())
                YoYo.with(Techniques.SlideOutDown)
                        .duration(350)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isAdded()) {
                                    try {
                                        dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .duration(600).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the coin sound and moves the gif coin down by coinPadding and back over 200 ms with
     * overshoot; runs once per finished fall.
     */
    final void animateCoinBounce() {
        try {
            SoundPlayer.getInstance().loadSound(R.raw.get_coin, false);

            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(gifCoinView, "translationY", 0, coinPadding, 0);
            valueAnimator.setInterpolator(new OvershootInterpolator());
            valueAnimator.setDuration(200).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals three pairs of stars in 300 ms waves. Both big stars start together, the middle pair
     * when the left big star ends, and the small pair when the right middle star ends. Each star
     * is made visible in onAnimationStart, so it stays hidden until its own wave.
     */
    void animateStars(View view) {
        final TextView bigStarRight = (TextView) view.findViewById(R.id.bigStarRight);
        final TextView bigStarLeft = (TextView) view.findViewById(R.id.bigStarLeft);
        final TextView midStarLeft = (TextView) view.findViewById(R.id.midStarLeft);
        final TextView midStarRight = (TextView) view.findViewById(R.id.midStarRight);
        final TextView smallStarLeft = (TextView) view.findViewById(R.id.smallStarLeft);
        final TextView smallStarRight = (TextView) view.findViewById(R.id.smallStarRight);

        YoYo.with(Techniques.BounceIn)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            bigStarRight.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .duration(300)
                .playOn(bigStarRight);

        YoYo.with(Techniques.BounceIn)
                .withListener(new AnimatorEndListener() {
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
                        YoYo.with(Techniques.BounceIn)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        try {
                                            midStarLeft.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .duration(300)
                                .playOn(midStarLeft);

                        YoYo.with(Techniques.BounceIn)
                                .withListener(new AnimatorEndListener() {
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
                                        YoYo.with(Techniques.BounceIn)
                                                .withListener(new AnimatorEndListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        try {
                                                            smallStarLeft.setVisibility(View.VISIBLE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .duration(300)
                                                .playOn(smallStarLeft);

                                        YoYo.with(Techniques.BounceIn)
                                                .withListener(new AnimatorEndListener() {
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
                                                        super.onAnimationEnd(animation);
                                                    }
                                                })
                                                .duration(300)
                                                .playOn(smallStarRight);
                                    }
                                })
                                .duration(300)
                                .playOn(midStarRight);
                    }
                })
                .duration(300)
                .playOn(bigStarLeft);
    }

    /**
     * Gift path: fades the gif coin box over 500 ms, then fades the coin image upward over another
     * 500 ms, and finally reflows the popup.
     */
    final void fadeOutGifCoin() {
        YoYo.with(Techniques.FadeOut)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        Glide.with(getContext()).load(R.mipmap.coin).into(gifCoinView);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo.with(Techniques.FadeOutUp)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                        Glide.with(getContext()).load(R.mipmap.coin).into(gifCoinView);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        // enableTransitionType exists only from API 16, so older
                                        // devices get the padding change without the animated
                                        // layout change.
                                        if (Build.VERSION.SDK_INT >= 16)
                                            popupContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

                                        // Setting the padding after the coin is gone lets the
                                        // enabled CHANGING transition animate the popup's resize.
                                        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
                                        popupContainer.setPadding(0, padding, 0, padding);
                                    }
                                })
                                .duration(500)
                                .playOn(gifCoinView);
                    }
                })
                .duration(500)
                .playOn(gifCoinContainer);
    }

}
