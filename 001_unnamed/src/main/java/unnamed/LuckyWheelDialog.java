/*
 * Shows a fullscreen prize wheel, gets the winning item from the server and reports it to a
 * LuckyWheelListener. Callers set items, and optionally premiumOnly and the listener, before the
 * view is built; populateWheel then picks free or paid mode from the profile's daily prize time. A
 * spin runs spin, then requestSpin, then the wheel's b call with a 1-based position; handleResult
 * maps a landed position back to an item, shows the prize and closes. The paid path chains billing
 * setup, store purchase, a server check (consumePurchase) and store consumption before it spins.
 * The flags spinning, canSpin and finished are shared by all these steps and gate spins, hint
 * pulses and dismiss.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.LuckyWheelPrizeResponse;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.LuckyWheelItem;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.store.PurchaseItem;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rubikstudio.library.LuckyWheelView;

public class LuckyWheelDialog extends FullscreenDialogFragment {

    private View rootView;
    private ImageView titleImage;

    private LinearLayout timerContainer;
    private TextView hourText;
    private TextView minText;

    private LinearLayout downButton;
    private TextView buttonText;

    private LuckyWheelView luckyWheel;
    private FrameLayout wheelContainer;

    /**
     * Receives onSpinStart from dismiss and onSpinResult once a prize is shown; every call checks
     * for null, so the dialog also works without a listener.
     */
    private LuckyWheelListener listener;

    /**
     * Set when a spin starts; only onSpinFailed sets it back to false, so after a successful spin
     * spin() does nothing more on this dialog.
     */
    private boolean spinning;
    /**
     * Loading dialog shown while a server or store step runs; resetPendingRequest and the purchase
     * paths replace it, and cancelPending closes it.
     */
    private LoadingDialog pendingRequest;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog; it carries the countdown ticks and the delayed prize steps.
     */
    private Handler handler = new Handler();

    private Profile profile;
    /**
     * Epoch milliseconds when the daily prize time ends, read from the profile in bindViews; a
     * value later than now switches populateWheel to paid mode and drives the countdown.
     */
    private long dailyPrizeEnd = 0;
    private boolean isVip = false;
    /**
     * True while a spin is in flight, from spin until handleResult or onSpinFailed; while it is
     * true, dismiss does nothing, so close animations cannot end the dialog mid-spin.
     */
    private boolean finished = false;
    /**
     * Price text from AppPreferences.getDailyPrizePrice; when it is empty, the paid button falls
     * back to the plain title.
     */
    private String currency;

    /**
     * Becomes true only after a successful billing setup in onBazaarResult; startPurchase launches
     * the store purchase only when it is set.
     */
    private boolean hasExtraPackage = false;

    /**
     * When true, populateWheel never enters paid mode; the flag is also sent with every spin
     * request.
     */
    private boolean premiumOnly = false;

    public void setListener(LuckyWheelListener listener) {
        this.listener = listener;
    }

    public void setPremiumOnly(boolean premiumOnly) {
        this.premiumOnly = premiumOnly;
    }

    public void setItems(List<LuckyWheelItem> items) {
        this.items = items;
    }

    /**
     * Wheel items in display order; wheel position p is items.get(p - 1). Set it through setItems
     * before onCreateView, or the wheel is built from this empty list.
     */
    private List<LuckyWheelItem> items = new ArrayList<>();
    /**
     * Replaced by each successful spin response and passed on to the listener with the result.
     */
    private List<LuckyWheelItem> premiumItems = new ArrayList<>();

    /**
     * Cleared when a spin starts; scheduleSpinHint checks it on every call, which ends the button
     * pulse loop.
     */
    private boolean canSpin = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.dialog_lucky_wheel, container, false);

        // Profile loading and view binding run only when r() returns true; otherwise the view
        // fields and profile stay null.
        if (r()) {
            profile = BoomDatabase.getInstance().getProfile();
            bindViews(rootView);
        }
        // Posted rather than run directly, so the entrance animation starts after onCreateView has
        // returned the view, even when binding was skipped.
        rootView.post(PlayEntranceAnimationRunnable.create(this));

        return rootView;
    }

    /**
     * Bounces the whole root view up into place; the sound load in onAnimationStart is wrapped so
     * a sound failure does not stop the animation.
     */
    final void playEntranceAnimation() {
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        try {
                            SoundPlayer.getInstance().loadSound(R.raw.logo, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .playOn(rootView);
    }

    private void bindViews(final View rootView) {
        titleImage = rootView.findViewById(R.id.lucky_wheel_title_image);

        timerContainer = rootView.findViewById(R.id.timerContainer);
        hourText = rootView.findViewById(R.id.txtHour);
        minText = rootView.findViewById(R.id.txtMin);

        downButton = rootView.findViewById(R.id.popup_down_button);
        buttonText = rootView.findViewById(R.id.popup_button_text);
        // Posted to the button so the pulse loop starts after the view is returned; see
        // scheduleSpinHint.
        downButton.post(ScheduleSpinHintRunnable.create(this));

        View closeBtn = rootView.findViewById(R.id.popup_closeButton);

        // On small screens, negative margins pull the close button 10 dp up and to the left;
        // layout params of another type throw, and the exception is only logged.
        try {
            if (ViewUtils.isSmallScreen(m())) {
                int offset = AppUtils.dpToPx(getResources(), -10);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
                layoutParams.setMargins(offset, offset, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeBtn.setOnClickListener(LuckyWheelViewClickListener.create(this, rootView));

        luckyWheel = rootView.findViewById(R.id.luckyWheel);
        luckyWheel.setLuckyRoundItemSelectedListener(LuckyWheelPositionListener.create(this));

        wheelContainer = rootView.findViewById(R.id.luckyWheelContainer);

        Typeface typeface = Typeface.createFromAsset(m().getAssets(), getString(R.string.font_iransans_bold));
        luckyWheel.setTypeface(typeface);
        luckyWheel.setLuckyWheelTextColor(Color.WHITE);
        luckyWheel.setLuckyWheelBackgrouldDarkColor(ContextCompat.getColor(m(), R.color.bg_dark_color));
        // Random extra rounds before the wheel stops, 6 to 8; see randomRoundCount.
        luckyWheel.setRound(randomRoundCount());

        currency = AppPreferences.getDailyPrizePrice(m());
        // profile is non-null here because bindViews only runs after onCreateView has loaded it.
        dailyPrizeEnd = profile.getDailyPrizeTimeLeft();

        // Must come after the currency and dailyPrizeEnd reads, since populateWheel uses both to
        // pick the mode.
        populateWheel(items);
    }

    /**
     * Slides view v down over 350 ms and calls dismiss at the end; that dismiss is ignored while
     * finished is true.
     */
    void slideOutAndClose(View v, View rootView) {
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .playOn(v);
    }

    private void populateWheel(List<LuckyWheelItem> items) {
        // The timer stays hidden until countdownRunnable finds time left.
        timerContainer.setVisibility(View.GONE);

        int normalTextSize = getResources().getDimensionPixelSize(R.dimen.lucky_wheel_text_size);
        int textSize = ViewUtils.isSmallScreen(m()) ? getResources().getDimensionPixelSize(R.dimen.lucky_wheel_text_size_small) : normalTextSize;

        List<LuckyWheelViewItem> luckyWheelViewItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            LuckyWheelItem item = items.get(i);
            // Stores the chosen size on the item objects in items as well, not only on the view
            // copies.
            item.textSize = textSize;
            luckyWheelViewItems.add(new LuckyWheelViewItem(item.id, item.type, item.title, item.description, item.image, item.color, item.count, item.textSize, item.icon));
        }
        luckyWheel.setData(luckyWheelViewItems);

        // Paid mode needs the daily prize time still running and premiumOnly off. Example: a
        // dailyPrizeEnd one hour ahead gives isVip true and a price button; a past or zero value
        // gives the free spin button.
        if (dailyPrizeEnd > System.currentTimeMillis() && !premiumOnly) {
            isVip = true;
            titleImage.setImageResource(R.mipmap.lucky_vip);
            downButton.setBackgroundResource(R.drawable.lucky_wheel_vip_button_bg);
            if (!TextUtils.isEmpty(currency)) {
                buttonText.setText(getString(R.string.lucky_wheel_permium_btn_title, NumberFormatter.format(currency)));
            } else {
                buttonText.setText(getString(R.string.lucky_wheel_btn_title));
            }
            // In paid mode the button starts the purchase flow rather than a spin.
            downButton.setOnClickListener(DelegatingPurchaseClickListener.create(this));
            wheelContainer.setOnClickListener(LuckyWheelViewClickListenerB.create(this));
            // The time left until the next free spin.
            handler.post(countdownRunnable);
        } else {
            titleImage.setImageResource(R.mipmap.title_lucky);
            downButton.setBackgroundResource(R.drawable.popup_green_gr_bg);
            isVip = false;
            buttonText.setText(getString(R.string.lucky_wheel_btn_title));
            downButton.setOnClickListener(LuckyWheelViewClickListenerC.create(this));
            wheelContainer.setOnClickListener(LuckyWheelClickListener.create(this));
        }
    }

    /**
     * Starts a spin through spin(); nothing here closes the dialog.
     */
    void onCloseClick(View v) {
        spin();
    }

    /**
     * Plays the squeeze bounce on the wheel area, then runs a spin through SpinRunnable.
     */
    void onWheelAreaClick(View v) {
        ViewAnimations.squeezeBounce(wheelContainer, SpinRunnable.create(this));

    }

    void onPurchaseClick(View v) {
        startPurchase();
    }

    /**
     * Same bounce as onWheelAreaClick, followed by startPurchase instead of a spin.
     */
    void onWheelAreaTap(View v) {
        ViewAnimations.squeezeBounce(wheelContainer, StartPurchaseRunnable.create(this));
    }

    final void spin() {
        try {
            // The spinning check lets repeated taps start at most one request. The flags are set
            // before requestSpin, so the hint loop stops and dismiss stays blocked while the
            // server answers.
            if (r() && !spinning) {

                try {
                    SoundPlayer.getInstance().playMusicLooped(R.raw.spinner_sound, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                spinning = true;
                canSpin = false;
                finished = true;

                requestSpin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSpin() {
        resetPendingRequest();
        // isVip and premiumOnly tell the server which kind of spin this is; after a purchase,
        // onPurchaseConsumed forces isVip to true first.
        BoomApiClient.getMainInstance().getLuckyWheelPrize(isVip, premiumOnly, new Callback<LuckyWheelPrizeResponse>() {
            @Override
            public void success(LuckyWheelPrizeResponse luckyWheelPrizeResponse, Response response) {
                try {
                    cancelPending();

                    // The new coin, timed coin, chat count and prize time come from the server and
                    // are saved before the wheel moves.
                    profile.setDailyPrizeTimeLeft(luckyWheelPrizeResponse.getDailyPrizeTime());
                    profile.setCoin(luckyWheelPrizeResponse.getCoin());
                    profile.setTimedCoin(luckyWheelPrizeResponse.getTimedCoin());
                    profile.setChatCount(luckyWheelPrizeResponse.getChat());
                    premiumItems = luckyWheelPrizeResponse.getPremiumItems();
                    BoomDatabase.getInstance().changeProfileId(profile, profile.getId());

                    finished = true;

                    // Maps the winner's id to a 1-based wheel position, or 0 when the id is not in
                    // items, and hands it to the wheel's b method.
                    int wheelIndex = indexOfItem(luckyWheelPrizeResponse.getItem().id);
                    luckyWheel.b(wheelIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // On failure the loading dialog is closed and onSpinFailed resets the flags,
                    // so another spin can be started.
                    cancelPending();
                    onSpinFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Wheel positions are 1-based; 0 means the item was not found.
    private int indexOfItem(int itemId) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == itemId) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    void handleResult(int clockwice) {
        try {
            if (r()) {
                // A position of 0 or below is read as 1. Example: clockwice 0 gives items.get(0),
                // and clockwice 3 gives items.get(2). A value above items.size() throws, and the
                // exception is only logged.
                int itemPosition = clockwice - 1 < 0 ? 1 : clockwice;
                final LuckyWheelItem item = items.get(itemPosition - 1);

                // Types 0, 1, 4 and 5 show the prize and close. Type 2 runs LuckyWheelItemRunnable
                // after one second. Any other type only clears finished.
                switch (item.type) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                        showPrizeAnimation(item);
                        break;
                    case 2:
                        handler.postDelayed(LuckyWheelItemRunnable.create(this, item), 1000);
                        break;
                }

                // Clearing finished here lets the delayed close paths call dismiss successfully.
                finished = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the dialog out, then reports the result: in paid mode the listener gets premiumItems
     * in both list arguments, otherwise items and premiumItems.
     */
    void showPrizeAndClose(final LuckyWheelItem item) {
        try {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (listener != null) {
                                    if (isVip) {
                                        listener.onSpinResult(item, premiumItems, premiumItems);
                                    } else {
                                        listener.onSpinResult(item, items, premiumItems);
                                    }
                                }
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(600)
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulses the button after a 1500 ms delay and hands a RetrySpinHintRunnable to the pulse; the
     * canSpin and spinning check on each call ends the loop once a spin begins.
     */
    final void scheduleSpinHint() {
        try {
            if (canSpin && !spinning) {
                ViewAnimations.pulseWithDelay(downButton, 1500, RetrySpinHintRunnable.create(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void retrySpinHint() {
        scheduleSpinHint();
    }

    private int randomRoundCount() {
        // nextInt(3) yields 0, 1 or 2, so the result is 6, 7 or 8.
        return new Random().nextInt(3) + 6;
    }

    /**
     * Sets spinning so no further spin can start and publishes the current coin total on the
     * default EventBus. After one second it plays the confetti sound (skipped for types 1 and 2),
     * slides out, reports items to the listener and dismisses.
     */
    private void showPrizeAnimation(final LuckyWheelItem item) {
        spinning = true;
        EventBus.getDefault().post(new Counter(BoomDatabase.getInstance().getCoin2()));
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if ((item.type != 1 && item.type != 2)) {
                                            SoundPlayer.getInstance().loadSound(R.raw.confitti_sound, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        YoYo.with(Techniques.SlideOutDown)
                                                .duration(350)
                                                .withListener(new AnimatorEndListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        try {
                                                            if (listener != null) {
                                                                listener.onSpinResult(item, items, premiumItems);
                                                            }
                                                            dismiss();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .duration(600)
                                                .playOn(rootView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                , 1000);
    }

    /**
     * Closes any earlier loading dialog before creating a new one, so only one is referenced at a
     * time.
     */
    private void resetPendingRequest() {
        try {
            cancelRequest(pendingRequest);
            pendingRequest = DialogFactory.createLoadingDialog(o());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPending() {
        cancelRequest(pendingRequest);
    }

    /**
     * Does nothing for null; a dismiss failure is only logged.
     */
    private void cancelRequest(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears spinning and finished so the dialog can be closed or spun again, then tells the user
     * the server could not be reached.
     */
    private void onSpinFailed() {
        try {
            spinning = false;
            finished = false;
            cancelPending();
            ToastUtil.showMessage(m(), getString(R.string.server_connecting_failed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These callbacks are built once, when the dialog object is constructed, and each wraps this
     * dialog.
     */
    PurchaseHelper.BazaarListener bazaarCallback = BazaarResultListener.create(this);
    PurchaseHelper.PurchaseListener paymentCallback = LuckyWheelPurchaseListener.create(this);
    PurchaseHelper.ActionListener purchaseCallback = LuckyWheelActionListener.create(this);

    /**
     * Does nothing when the store is disabled in preferences, and guests get the login prompt
     * instead. Billing must be set up first: while hasExtraPackage is false and the store app
     * package is installed, only initBilling runs. A later call launches the purchase once
     * onBazaarResult has set the flag. Without the package, the unavailable dialog is shown.
     */
    final void startPurchase() {

        try {
            if (!AppPreferences.isStoreEnabled(m())) return;
        } catch (Exception e) {
            e.printStackTrace();
            startPurchase();
        }

        if (!BoomDatabase.getInstance().getProfile().isGuest()) {
            if (hasExtraPackage) {

                // Fixed purchase of the extra package with fee 3000 and value 0; the key sent with
                // it comes from purchaseKey.
                purchaseItem = new PurchaseItem();
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.goldCoin);
                purchaseItem.setFee(3000);
                purchaseItem.setValue(0);
                purchaseItem.setSkU("daily_prize_extra_package");

                BillingManager.getInstance().purchaseItem(m(), purchaseItem, paymentCallback, purchaseKey(purchaseItem));

                try {
                    // This loading dialog stays open until a later result closes it through
                    // cancelPending.
                    pendingRequest = DialogFactory.createLoadingDialog(o());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppUtils.isPackageInstalled(m(), "com.farsitel.bazaar")) {
                BillingManager.getInstance().initBilling(m(), bazaarCallback);

            } else {
                DialogFactory.showBazaarUnavailable(m(), o());
            }
        } else {
            try {
                ((MainActivity) m()).showLoginPromptDelayed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed result shows the unavailable dialog and leaves hasExtraPackage unchanged; an
     * exception resets it to false.
     */
    void onBazaarResult(AuthResult result) {
        try {
            if (result.isSuccess()) {
                hasExtraPackage = result.isSuccess();
            } else {
                DialogFactory.showBazaarUnavailable(m(), o());
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasExtraPackage = false;
        }
    }

    private PurchaseItem purchaseItem;

    /**
     * On success, passes the store's sku, token and payload to consumePurchase for the server
     * check; a JSONException while building the request shows the server failure toast. On
     * failure, closes the loading dialog with a failure toast.
     */
    void onPurchaseResult(AuthResult success, PurchaseRequest result) {
        if (success.isSuccess()) {
            try {
                PurchaseRequest request = new PurchaseRequest(result.getSku(), result.getToken(), result.getDeveloperPayload());
                consumePurchase(request);
            } catch (JSONException e) {
                e.printStackTrace();

                try {
                    ToastUtil.showMessageWithColor(m(), getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                ToastUtil.showMessageWithColor(m(), getString(R.string.purchasedFailed), 1);
                cancelPending();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step of the purchase. On success it refreshes the coin display, closes the loading
     * dialog and spins in paid mode; on failure it offers a retry with code 12, which repeats only
     * the store consumption.
     */
    void onPurchaseConsumed(PurchaseRequest request, AuthResult result) {
        if (result.isSuccess()) {
            try {
                EventBus.getDefault().post(new Counter(BoomDatabase.getInstance().getCoin2()));
                ToastUtil.showMessage(m(), getString(R.string.purchase_successful));
                cancelPending();

                isVip = true;
                spin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showRetryDialog(request, 12);

            try {
                ToastUtil.showMessage(m(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                cancelPending();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Server check of the purchase. Status 200 saves the returned coins and then consumes the item
     * at the store. 401, unknown statuses and network failures offer a retry with code 11. 403
     * reports an already consumed purchase, and 404 inspects the error body.
     */
    private void consumePurchase(final PurchaseRequest request) {
        BoomApiClient.getMainInstance().checkPurchase(request.getOrderId(), request.getToken(), request.getSignature(), new Callback<PurchaseResponse>() {
            @Override
            public void success(PurchaseResponse purchaseResponse, Response response) {
                if (purchaseResponse.getStatus() == 200) {
                    try {
                        BoomDatabase.getInstance().setCoinAndTimedCoin(purchaseResponse.getCoin(), purchaseResponse.getTimedCoin());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Consumption runs only after the server has accepted the purchase and the
                    // coins are stored.
                    BillingManager.getInstance().consumeItems(request, purchaseCallback);
                } else if (purchaseResponse.getStatus() == 401) {
                    showRetryDialog(request, 11);

                    try {
                        cancelPending();
                        ToastUtil.showMessageWithColor(m(), getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (purchaseResponse.getStatus() == 403) {
                    try {
                        cancelPending();
                        ToastUtil.showMessage(m(), getString(R.string.purchasedAlreadyConsumed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (purchaseResponse.getStatus() == 404) {
                    try {
                        cancelPending();
                        handlePurchaseError(purchaseResponse.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        showRetryDialog(request, 11);
                        cancelPending();
                        ToastUtil.showMessageWithColor(m(), getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    showRetryDialog(request, 11);
                    ToastUtil.showMessageWithColor(m(), getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                    cancelPending();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: sku daily_prize_extra_package, fee 3000 and value 0 give
     * daily_prize_extra_package/3000/0.
     */
    public static String purchaseKey(PurchaseItem purchaseItem) {
        return purchaseItem.getSkU() + "/" + purchaseItem.getFee() + "/" + purchaseItem.getValue();
    }

    /**
     * Shows the not-found toast only when error_description matches that exact text; any other 404
     * body is silent, and unparsable JSON is only logged.
     */
    private void handlePurchaseError(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("error_description") && jsonObject.getString("error_description").equals("Product is not found.")) {
                ToastUtil.showMessageWithColor(m(), getString(R.string.purchase_not_found), 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // code 11 repeats the server check, code 12 repeats consuming the item at the store
    private void showRetryDialog(final PurchaseRequest request, final int code) {

        try {
            DialogFactory.createTextDialog(o(),
                    getString(R.string.failed_purchase),
                    getString(R.string.failed_purchase_description),
                    getString(R.string.icon_cartooni_coins),
                    getString(R.string.retry),
                    0,
                    true, new DialogCallback() {
                        @Override
                        public void onRetry() {
                            try {
                                // A new loading dialog is shown before either retry step; a code
                                // other than 11 or 12 only shows it.
                                pendingRequest = DialogFactory.createLoadingDialog(o());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            switch (code) {
                                case 11:
                                    consumePurchase(request);
                                    break;
                                case 12:
                                    BillingManager.getInstance().consumeItems(request, purchaseCallback);
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while finished is true. Otherwise the listener's onSpinStart is called before the
     * dialog closes, on every close path.
     */
    @Override
    public void dismiss() {
        if (!finished) {
            try {
                if (listener != null) {
                    listener.onSpinStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so it no longer updates views that are being destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroyView();
    }

    /**
     * Updates the hour and minute text once a second while time is left. Example: 5,430,000 ms
     * left gives 5430 s, hour 1, remainder 1830 s and minute 30, shown as 1: and 30'. At zero or
     * below the timer is hidden and no further tick is posted.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int seconds = (int) ((dailyPrizeEnd - System.currentTimeMillis()) / 1000);

                if (seconds > 0) {
                    int hour = seconds / 3600;
                    hourText.setText(NumberFormatter.format(String.valueOf(hour)) + ":");

                    seconds = seconds - (hour * 3600);
                    int min = seconds / 60;
                    minText.setText(NumberFormatter.format(String.valueOf(min)) + "'");

                    timerContainer.setVisibility(View.VISIBLE);
                    handler.postDelayed(countdownRunnable, 1000);

                } else {
                    timerContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
