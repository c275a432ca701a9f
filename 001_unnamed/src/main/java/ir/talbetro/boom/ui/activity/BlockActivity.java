/*
 * Shows a blocked or disabled user screen, chosen by the "type" extra. In blocked mode it counts
 * the "timeLeft" extra down once a second and returns to SplashActivity at zero. A fine-payment
 * dialog appears after five seconds. Billing is set up both to buy the fine and to resend owned
 * store purchases for server verification. In the other mode the timer is hidden and the rules
 * open in a fragment instead. Verified purchases go through sendPurchase, where the server status
 * decides between consuming, retrying or an error. Admin messages are fetched in both modes.
 */
package ir.talbetro.boom.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.rest.PulledMessage;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.rest.ReportedDrawing;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.store.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ActivityNavigator;
import unnamed.AnimatorEndListener;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.BoomApiClient;
import unnamed.BoomDatabase;
import unnamed.BillingManager;
import unnamed.ViewUtils;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.AuthResult;
import unnamed.InventoryQuery;
import unnamed.LoadingDialog;
import unnamed.NumberFormatter;
import unnamed.PurchaseHelper;
import unnamed.PurchaseRequest;
import unnamed.RuleDetailFragment;
import unnamed.RulesFragment;
import unnamed.SlideAlarmScheduler;
import unnamed.StoreFragment;
import unnamed.ToastUtil;

public class BlockActivity extends BaseAppCompatActivity {

    private TextView backButton;
    /**
     * Stays "blocked" when the intent has no extras, because the read in onCreate throws before
     * assigning. It selects every mode-dependent branch below.
     */
    private String blockType = "blocked";
    private TextView blockedTextView;

    private LinearLayout textContainer;
    private LinearLayout timerContainer;
    private LoadingDialog loadingDialog;
    private ScrollView scrollContainer;
    private Toolbar toolbar;

    private TextView daysText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;
    /**
     * Seconds remaining, read from the "timeLeft" extra; it is 0 when the extra is absent. The
     * countdown shows the value first and then decrements it.
     */
    private int timeLeft;
    /**
     * One handler carries both the countdown ticks and the delayed fine dialog, so
     * removeCallbacksAndMessages(null) stops both at once.
     */
    private Handler handler = new Handler();

    private Button contactSupportButton;
    private Button showDrawingsButton;
    /**
     * Set true only by a successful billing setup in handleInventoryLoaded and never cleared.
     * payFine starts a purchase only when it is true.
     */
    private boolean fineRequired = false;
    /**
     * Guards showPayFineDialog so the five-second automatic prompt and taps on the screen never
     * stack two fine dialogs.
     */
    private boolean dialogShowing = false;
    /**
     * Counts server verification retries across every purchase this activity sends. Only the retry
     * button in the failure dialog resets it to 0.
     */
    private int retryCount = 0;

    /**
     * Each tick splits timeLeft into days, hours, minutes and seconds; for example, 90061 shows 1
     * day, 1 hour, 1 minute and 1 second. It then subtracts one second and schedules itself again.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            int days = timeLeft / 86400;
            // The days label is hidden once fewer than 86400 seconds remain, and nothing shows it
            // again.
            if (days == 0) {
                daysText.setVisibility(View.GONE);
            } else {
                daysText.setText(NumberFormatter.format(String.valueOf(days)) + " " + getString(R.string.day) + " و ");
            }

            int hours = (timeLeft % 86400) / 3600;
            hoursText.setText(NumberFormatter.format(String.valueOf(hours)));

            int minutes = (timeLeft % 3600) / 60;
            minutesText.setText(NumberFormatter.format(String.valueOf(minutes)) + "'");

            int seconds = timeLeft % 60;
            secondsText.setText(NumberFormatter.format(String.valueOf(seconds)) + "''");

            timeLeft--;

            // After the value 1 is shown, timeLeft becomes 0 and the block ends on that tick. A
            // start value of 0 also ends on the first tick, after showing zeros.
            if (timeLeft > 0) {
                handler.postDelayed(countdownTask, 1000);
            } else {
                // At the end, the free-coin alarm is cancelled and the app restarts from
                // SplashActivity, closing this screen.
                handler.removeCallbacksAndMessages(null);
                new SlideAlarmScheduler(BoomApp.getAppContext()).cancelFreeCoinAlarm();
                startActivity(new Intent(BlockActivity.this, SplashActivity.class));
                finish();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        // getExtras() can return null. The exception is caught and the default blockType and
        // timeLeft are kept.
        try {
            blockType = getIntent().getExtras().getString("type");
            timeLeft = getIntent().getExtras().getInt("timeLeft");

        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();

        // Only blocked users get the countdown, the delayed fine prompt and billing. initBilling
        // runs here for the fine, and again inside queryPurchases to restore owned items.
        if (blockType.equals("blocked")) {
            handler.post(countdownTask);
            handler.postDelayed(this::showPayFineDialog, 5000);

            BillingManager.getInstance().initBilling(BlockActivity.this, iabListener);
            queryPurchases();
        }

        // Admin messages are fetched whatever the block type.
        fetchMessages();
    }

    private void bindViews() {
        scrollContainer = (ScrollView) findViewById(R.id.layoutContainer);
        textContainer = (LinearLayout) findViewById(R.id.textContainer);
        TextView userIcon = (TextView) findViewById(R.id.user_blocked_icon);

        // On small screens the user icon is shrunk to a 150 dp square with 60 dp text.
        if (ViewUtils.isSmallScreen(this)) {
            int size = AppUtils.dpToPx(getResources(), 150);
            userIcon.getLayoutParams().height = size;
            userIcon.getLayoutParams().width = size;
            userIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        }

        blockedTextView = (TextView) findViewById(R.id.user_blocked_text);

        timerContainer = (LinearLayout) findViewById(R.id.timerContainer);
        daysText = (TextView) findViewById(R.id.txtDays);
        hoursText = (TextView) findViewById(R.id.txtHour);
        minutesText = (TextView) findViewById(R.id.txtMin);
        secondsText = (TextView) findViewById(R.id.txtSec);

        contactSupportButton = (Button) findViewById(R.id.btn_contact_support);
        showDrawingsButton = (Button) findViewById(R.id.btn_show_reported_drawing);
        toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        backButton = (TextView) findViewById(R.id.backBtn);

        // The listeners depend on blockType, so it must be set before bindViews runs.
        configureButtons();
    }

    private void configureButtons() {
        // In blocked mode, tapping the scroll area or the text block opens the fine dialog, and
        // the second button lists the user's reported drawings. Any other mode hides the timer,
        // turns that button into a rules link and shows a close icon on the back button.
        if (blockType.equals("blocked")) {
            blockedTextView.setText(getString(R.string.blocked_user_description));
            ViewUtils.tintBackground(getResources(), timerContainer, R.color.app_green2, R.drawable.rect_rounded_pink);

            showDrawingsButton.setText(getString(R.string.show_reported_draw_button_text));
            showDrawingsButton.setOnClickListener(this::onDrawingsClick);

            scrollContainer.setOnClickListener(this::onFineClick);
            textContainer.setOnClickListener(this::onPayClick);
        } else {
            timerContainer.setVisibility(View.GONE);

            showDrawingsButton.setText(getString(R.string.show_rules_button_text));
            showDrawingsButton.setOnClickListener(this::openRulesFragment);

            blockedTextView.setText(getString(R.string.disabled_user_description));
            showCloseIcon();
            backButton.setOnClickListener(this::onBackClick);
        }

        contactSupportButton.setOnClickListener(this::onHelpClick);
    }

    public void onDrawingsClick(View view) {
        loadReportedDrawings();
    }

    public void onFineClick(View view) {
        showPayFineDialog();
    }

    public void onPayClick(View view) {
        showPayFineDialog();
    }

    /**
     * Puts a RulesFragment in rules mode into fragment_container on the back stack. It slides up
     * from the bottom on entry and back down when popped, and the toolbar slides in; onBackPressed
     * hides the toolbar once the stack is empty.
     */
    public void openRulesFragment(View view) {
        try {
            RulesFragment rulesFragment = new RulesFragment();
            rulesFragment.setRulesMode(true);

            FragmentTransaction transactionHelper = getSupportFragmentManager().beginTransaction();
            transactionHelper.addToBackStack("rules_fragment");
            transactionHelper.setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_back_to_bottom);
            transactionHelper.replace(R.id.fragment_container, rulesFragment, "rules_fragment");
            transactionHelper.commit();

            showToolbar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A rule's detail page, over the rules list. */
    public void openRuleDetail(String title, String description) {
        RuleDetailFragment fragment = new RuleDetailFragment();
        fragment.setTitle(title);
        fragment.setContent(description);
        getSupportFragmentManager().beginTransaction().addToBackStack("rule_detail")
                .replace(R.id.fragment_container, fragment, "rule_detail").commit();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens the support page; any failure is only printed.
     */
    public void onHelpClick(View view) {
        try {
            ActivityNavigator.openSupportPage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBackIcon() {
        try {
            backButton.setText(getString(R.string.icon_cartooni_back));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCloseIcon() {
        try {
            backButton.setText(getString(R.string.icon_custom_close));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToolbar() {
        // Alpha is reset when the animation starts because hideToolbar's fade-out leaves the
        // toolbar transparent.
        YoYo.with(Techniques.SlideInDown)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        toolbar.setAlpha(1f);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }).duration(500)
                .playOn(toolbar);
    }

    private void hideToolbar() {
        YoYo.with(Techniques.FadeOut)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                })
                .duration(500)
                .playOn(toolbar);
    }

    /**
     * Either button resets dialogShowing so the dialog can be opened again; confirming also starts
     * payFine.
     */
    public void showPayFineDialog() {
        if (!dialogShowing) {
            dialogShowing = true;

            DialogFactory.createTextDialog(getSupportFragmentManager(), getString(R.string.pay_the_fine_title), getString(R.string.pay_the_fine_description),
                    "", getString(R.string.pay), 0, true, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            payFine();
                            dialogShowing = false;
                        }

                        @Override
                        public void onCancel() {
                            dialogShowing = false;
                        }
                    });
        }
    }

    private void loadReportedDrawings() {
        final List<UserPicture> drawings = new ArrayList<>();
        // Requests the drawings reported for the profile stored in BoomDatabase.
        BoomApiClient.getMainInstance()
                .getUserReportedDrawings(BoomDatabase.getInstance().getProfile().getId(), new Callback<List<ReportedDrawing>>() {

                    @Override
                    public void success(List<ReportedDrawing> reportedDrawings, Response response) {
                        // A null or empty list shows the connection-failure toast through
                        // failure(null).
                        if (reportedDrawings == null || reportedDrawings.size() == 0) {
                            failure(null);
                        }

                        try {
                            // Each reported drawing becomes a UserPicture with its picture and
                            // date, and the list opens in GalleryGridActivity.
                            for (ReportedDrawing drawing : reportedDrawings) {
                                UserPicture userPicture = new UserPicture(drawing.getPicture(), drawing.getDate());
                                drawings.add(userPicture);
                            }

                            Intent intent = GalleryGridActivity.createIntent(BlockActivity.this, true, drawings);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            ToastUtil.showMessage(BlockActivity.this, getString(R.string.server_connecting_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /* Billing Manager: */
    PurchaseHelper.BazaarListener iabListener = this::handleInventoryLoaded;
    /**
     * purchaseListener receives the store's purchase result. consumeListener receives the outcome
     * of consuming an item after the server has accepted it.
     */
    PurchaseHelper.PurchaseListener purchaseListener = this::onPurchaseVerified;
    PurchaseHelper.ActionListener consumeListener = this::onPurchaseFinished;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5788 is offered to the purchase helper, which returns whether it
        // handled the result.
        switch (requestCode) {
            case 5788:
                try {
                    if (!BillingManager.getInstance().getPurchaseHelper().handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);
                    } else {
                        AppLogger.debug("onActivityResult handled by IABUtil.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * With billing ready, this buys the fine item (fee 4000, value 100, SKU pay_block_fine) and
     * routes the result to onPurchaseVerified. Otherwise it sets up billing again if the store
     * app's package is installed, or shows a store-unavailable dialog, and the user has to confirm
     * again to buy.
     */
    private void payFine() {
        if (fineRequired) {
            try {
                PurchaseItem item = new PurchaseItem();
                item.setPurchaseType(PurchaseItem.PurchaseType.payTheBill);
                item.setFee(4000);
                item.setValue(100f);
                item.setSkU("pay_block_fine");

                BillingManager.getInstance().purchaseItem(this, item, purchaseListener, StoreFragment.buildPurchaseKey(item));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showMessage(this, getString(R.string.problemInPurchased));
            }
        } else {
            if (AppUtils.isPackageInstalled(this, "com.farsitel.bazaar")) {
                BillingManager.getInstance().initBilling(this, iabListener);
            } else {
                DialogFactory.showBazaarUnavailable(this, getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the handler stops the countdown and any pending fine prompt once back is
        // pressed.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();

        try {
            // Checked after super has popped the stack, so the toolbar hides only when the last
            // fragment is gone.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                hideToolbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // Billing is released and pending callbacks are removed before super.onDestroy. An
            // exception here is printed and does not stop destruction.
            BillingManager.getInstance().disposeBilling();

            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void handleInventoryLoaded(AuthResult error) {
        // A failed result leaves fineRequired unchanged.
        if (error.isSuccess()) {
            fineRequired = error.isSuccess();
        }
    }

    /**
     * The list is created here and filled in collectOwnedSkus once billing setup and then the
     * inventory query succeed. A failure at either step stops the chain without any message.
     */
    public void queryPurchases() {
        final List<PurchaseRequest> restoredPurchases = new ArrayList<>();
        BillingManager.getInstance().initBilling(this, error -> onPurchasesRestored(restoredPurchases, error));
    }

    public void onPurchasesRestored(final List<PurchaseRequest> restoredPurchases, AuthResult error) {
        if (error.isSuccess()) {
            BillingManager.getInstance().queryInventory((inventoryError, inventory) -> collectOwnedSkus(restoredPurchases, inventoryError, inventory));
        }
    }

    public void collectOwnedSkus(final List<PurchaseRequest> restoredPurchases, AuthResult error, InventoryQuery inventory) {
        if (error.isSuccess()) {
            // Only SKUs in BillingManager's list are checked. Each owned one is sent to the server
            // again, and a 200 response leads to its consumption.
            for (String sku : BillingManager.getSkuList()) {
                if (inventory.hasPurchase(sku)) {
                    restoredPurchases.add(inventory.getPurchase(sku));
                }
            }

            if (restoredPurchases != null && restoredPurchases.size() > 0) {
                for (PurchaseRequest item : restoredPurchases) {
                    sendPurchase(item);
                }
            }
        }
    }

    public void onPurchaseVerified(AuthResult error, PurchaseRequest purchase) {
        if (error.isSuccess()) {
            try {
                // This loading dialog is closed by dismissLoading on the success, error and
                // final-failure paths.
                loadingDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
                // The request is rebuilt from the SKU, original JSON and payload. A JSONException
                // drops it without any server call.
                sendPurchase(new PurchaseRequest(purchase.getSku(), purchase.getOriginalJson(), purchase.getDeveloperPayload()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onPurchaseFinished(PurchaseRequest record, AuthResult error) {
        if (error.isSuccess()) {
            try {
                // A consumed purchase cancels the free-coin alarm, closes loading and reports
                // success. A failed consumption shows the purchase-problem toast.
                new SlideAlarmScheduler(BoomApp.getAppContext()).cancelFreeCoinAlarm();

                dismissLoading();

                ToastUtil.showMessage(this, getString(R.string.successfullyOpened));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ToastUtil.showMessage(this, getString(R.string.problemInPurchased));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Verifies the order with the server and acts on the status. 200 deletes report-dialog
     * notifications and consumes the item, 401 retries, 404 shows the product error, and any other
     * status shows a server-error toast.
     */
    private void sendPurchase(final PurchaseRequest purchase) {
        BoomApiClient.getMainInstance().checkPurchase(purchase.getOrderId(), purchase.getToken(), purchase.getSignature(), new Callback<PurchaseResponse>() {
            @Override
            public void success(PurchaseResponse purchaseResponse, Response response) {
                if (purchaseResponse.getStatus() == 200) {
                    /* Consume item in Bazaar */
                    BoomDatabase.getInstance().deleteReportDialogNotifications();

                    BillingManager.getInstance().consumeItems(purchase, consumeListener);

                } else if (purchaseResponse.getStatus() == 401) {
                    // With retryCount starting at 0, a 401 is retried at most five times; a later
                    // 401 is ignored.
                    if (retryCount < 5) {
                        retryCount++;
                        sendPurchase(purchase);
                    }
                } else if (purchaseResponse.getStatus() == 404) {
                    dismissLoading();

                    showPurchaseError(purchaseResponse.getContent());
                } else {
                    try {
                        dismissLoading();

                        ToastUtil.showMessage(BlockActivity.this, getString(R.string.purchasedFailedBecauseOfBoomServer));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures use the same counter. After five retries, loading closes and a
                // dialog offers a manual retry, which reopens loading and resets the counter to 0.
                if (retryCount < 5) {
                    retryCount++;

                    sendPurchase(purchase);
                } else {
                    try {
                        dismissLoading();

                        try {
                            DialogFactory.createDialogWithTitle(getSupportFragmentManager(),
                                    getString(R.string.error),
                                    getString(R.string.no_response_received_from_server_try_again), null,
                                    getString(R.string.retry),
                                    null,
                                    false,
                                    false,
                                    new DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            try {
                                                loadingDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
                                                retryCount = 0;
                                                sendPurchase(purchase);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void fetchMessages() {
        try {
            BoomApiClient.getMainInstance().getMessages(new Callback<ArrayList<PulledMessage>>() {
                @Override
                public void success(ArrayList<PulledMessage> pulledMessages, Response response) {
                    try {
                        // Only messages with an empty extra are stored as admin notifications and
                        // shown in a dialog; all others are skipped. A failed fetch is ignored.
                        for (int i = 0; i < pulledMessages.size(); i++) {
                            PulledMessage message = pulledMessages.get(i);
                            if (TextUtils.isEmpty(message.getExtra())) {
                                saveNotification(message.getTitle(), message.getBody(), message.getExtra());
                                showMessageDialog(message.getTitle(), message.getBody());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessageDialog(String title, String body) {
        try {
            DialogFactory.createDefaultDialog(getSupportFragmentManager(), title, body, null, null, true, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveNotification(String title, String body, String extra) {
        try {
            NotificationModel notification = new NotificationModel();
            // Stored as an admin action of type 0, stamped with the current time in milliseconds.
            notification.actionType = "action_admin";
            notification.title = title;
            notification.text = body;
            notification.extra = extra;
            notification.date = System.currentTimeMillis();
            notification.type = 0;

            BoomDatabase.getInstance().saveNotification(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        // loadingDialog is set only by onPurchaseVerified and the manual retry, so it can be null
        // for restored purchases.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPurchaseError(String content) {
        try {
            JSONObject object = new JSONObject(content);
            if (object.has("error_description")) {
                String string = object.getString("error_description");
                // Only the exact description "Product is not found." produces a toast. Any other
                // description, or a body without error_description, shows nothing.
                if (string.equals("Product is not found.")) {
                    ToastUtil.showMessage(this, getString(R.string.purchase_not_found));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
