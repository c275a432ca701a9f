/*
 * Shows a grid of coin packages and drives an in-app coin purchase from the tap to the credited
 * balance. A CoinPurchase event posted on EventBus enters purchaseCoinPackage, which starts a
 * billing purchase through BillingManager. The billing result goes to onPurchaseResult, which
 * rebuilds the purchase record and has the app server check it in verifyPurchase. On a 200 status
 * the session coin counts are updated and the item is consumed, and onPurchaseConsumed then posts
 * a Counter event. The three listener fields forward billing callbacks into these methods, while
 * retryCount, selectedPosition, loadingDialog and purchaseItem carry state between the steps.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.PurchaseItem;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.WrapGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CoinPackageDialog extends FullscreenDialogFragment {

    private View rootView;
    private WrapGridView gridView;
    private CoinPackageAdapter adapter;
    /**
     * Set to true only by a successful billing setup in onBillingChecked, and back to false only
     * when that check throws; purchaseCoinPackage chooses its branch on this flag.
     */
    private boolean billingAvailable = false;
    /**
     * Counts automatic repeats of the server check in verifyPurchase; it is capped by the check
     * against 5 and is reset to 0 only in the retry dialog's server-check path.
     */
    private int retryCount = 0;

    /**
     * Handed to the adapter only in bindViews, so setCoinPackages has to be called before the view
     * is created; later calls replace this field but the adapter is not told.
     */
    private List<CoinPackage> coinPackages = new ArrayList<>();
    private TextView inviteFriendsButton;
    private TextView seeVideoButton;


    /**
     * Grid index taken from the last CoinPurchase and restored to the adapter after a failed
     * purchase. It is -1 before any purchase.
     */
    private int selectedPosition = -1;

    /**
     * Built fresh for each billing purchase; its SKU, fee and value also form the key passed to
     * BillingManager.purchaseItem.
     */
    private PurchaseItem purchaseItem;

    /**
     * Opened when a purchase starts or a retry is chosen; dismissLoading tolerates it still being
     * null.
     */
    private LoadingDialog loadingDialog;
    /**
     * True while a tap is waiting on a repeated billing setup; if that setup fails,
     * onBillingChecked calls launchWebPurchase, which clears it again.
     */
    private boolean awaitingBazaar = false;

    public void setCoinPackages(List<CoinPackage> coinPackages){
        this.coinPackages = coinPackages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if(d() != null) {
            d().setCanceledOnTouchOutside(true);
        }

        // Billing setup starts before the view exists; its result arrives through
        // billingStateListener and decides whether later taps can buy directly.
        BillingManager.getInstance().initBilling(m(), billingStateListener);

        rootView = inflater.inflate(R.layout.dialog_buy_coin, container, false);

        bindViews(rootView);

        // Posting defers the bounce animation until the root view has been attached, so the
        // animation plays on a laid-out view.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });

        // The isRegistered check keeps a repeated onCreateView on the same instance from
        // registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    final void animateIn() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View view) {

        gridView = (WrapGridView) view.findViewById(R.id.zarrabkhuneGrid);
        adapter = new CoinPackageAdapter(m());
        gridView.setAdapter(adapter);
        adapter.setCoinPackages(coinPackages);

        View closeButton = view.findViewById(R.id.popup_closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });

        inviteFriendsButton = (TextView) view.findViewById(R.id.btnInviteFriendsContainer);
        seeVideoButton = (TextView) view.findViewById(R.id.btnSeeVideoContainer);
        seeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeeVideoClicked(v);
            }
        });
        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteFriendsClicked(v);
            }
        });

    }

    private void onCloseClicked(View v) {
        b();
    }

    private void onSeeVideoClicked(View view) {
        ViewAnimations.squeezeBounce(view, new Runnable() {
            @Override
            public void run() {
                showVideoAd();
            }
        });
    }

    final void showVideoAd() {
        AdHelper.getInstance().showRewardAd(m(), AdHelper.AdZone.coin);
    }

    private void onInviteFriendsClicked(View view) {
        ViewAnimations.squeezeBounce(view, new Runnable() {
            @Override
            public void run() {
                openCoinStore();
            }
        });
    }

    final void openCoinStore() {
        DialogFactory.createProgressDialog(o());
    }

    /**
     * Entry point for taps on a package; the event carries the package and its grid index, and
     * that index becomes selectedPosition.
     */
    @Subscribe
    public void buyCoin(CoinPurchase event) {
        purchaseCoinPackage(event.getCoinPackage(), event.getPurchaseId());
    }


    /**
     * Guests get a login prompt instead of a purchase. When billing is ready, the grid selection
     * is cleared and a goldCoin PurchaseItem is sent to BillingManager. Otherwise billing setup
     * runs again if the store package is installed, or the unavailable-store dialog is shown.
     */
    private void purchaseCoinPackage(CoinPackage coinPackage, int purchaseId) {
        if(!AppSession.getInstance().getProfile().isGuest()) {
            if(billingAvailable) {

                adapter.setSelectedIndex(-1);

                purchaseItem = new PurchaseItem();
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.goldCoin);
                purchaseItem.setValue(coinPackage.getTotalCoinCount());
                purchaseItem.setSkU(coinPackage.getSku());

                try {
                    // The fee is the cost scaled by 1000, e.g. a cost of 5 gives a fee of 5000; if
                    // this throws, the error is logged and the purchase goes on without the fee
                    // being set.
                    purchaseItem.setFee(coinPackage.getCost() * 1000);
                } catch (Exception e){
                    e.printStackTrace();
                }

                selectedPosition = purchaseId;

                // The result comes back through billingPurchaseListener to onPurchaseResult.
                BillingManager.getInstance().purchaseItem(m(), purchaseItem, billingPurchaseListener, purchaseKey(purchaseItem));

                try {
                    // Opened after the purchase call and kept open until a success, failure or
                    // retry path dismisses it.
                    loadingDialog = DialogFactory.createLoadingDialog(o());
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // The tap is remembered in awaitingBazaar while setup runs again; a successful
                // setup only marks billing available and does not restart this purchase, so the
                // user has to tap again.
                if(AppUtils.isPackageInstalled(m(), "com.farsitel.bazaar")){
                    awaitingBazaar = true;
                    BillingManager.getInstance().initBilling(m(), billingStateListener);
                } else {
                    launchWebPurchase();
                }
            }
        }
        else {
            try {
                ((MainActivity)m()).showLoginPromptDelayed();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    private void launchWebPurchase() {
        awaitingBazaar = false;
        DialogFactory.showBazaarUnavailable(m(), o());
    }

    /**
     * Success only ever sets billingAvailable to true. A failed setup leaves the flag unchanged
     * and falls back to launchWebPurchase only when a tap is pending.
     */
    private void onBillingChecked(AuthResult errorInfo) {
        try {
            if (errorInfo.isSuccess()) {
                billingAvailable = errorInfo.isSuccess();
            } else if(awaitingBazaar) {
                launchWebPurchase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            billingAvailable = false;
        }
    }

    /**
     * On a billing success, a fresh PurchaseRequest is built from the item type, original JSON and
     * signature. That construction can throw JSONException, and in that case the grid selection is
     * restored. On a billing failure, a toast is shown and the loading dialog is closed.
     */
    private void onPurchaseResult(AuthResult errorInfo, PurchaseRequest purchaseRecord) {
        if(errorInfo.isSuccess()){

            PurchaseRequest pr = null;
            try {
                pr = new PurchaseRequest(
                        purchaseRecord.getItemType(),
                        purchaseRecord.getOriginalJson(),
                        purchaseRecord.getSignature());
                verifyPurchase(pr);


            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                    if(adapter != null)
                        adapter.setSelectedIndex(selectedPosition);
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        } else {
            try {
                ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailed), Toast.LENGTH_LONG);
                dismissLoading();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after consumption. Success posts a Counter with the session's coin value and closes the
     * loading dialog. Failure opens the retry dialog with code 12, so that only the consume step
     * is repeated.
     */
    private void onPurchaseConsumed(PurchaseRequest purchaseRecord, AuthResult errorInfo) {

        if(errorInfo.isSuccess()){
            try {
                EventBus.getDefault().post(new Counter(AppSession.getInstance().getCoin2()));
                dismissLoading();
                b();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            showRetryDialog(purchaseRecord, 12);
            try {
                ToastUtil.showMessage(m(), a(R.string.purchasedFailedBecauseOfBoomServer));
                dismissLoading();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the app server to validate the SKU, token and developer payload. Status 200 credits the
     * coins and consumes the item. Status 401 and network failures repeat the call while
     * retryCount is below 5, so starting from 0 there are six calls before the retry dialog opens
     * with code 11. Status 403 reports an already consumed purchase, 404 reads the error body, and
     * any other status goes straight to the retry dialog.
     */
    private void verifyPurchase(final PurchaseRequest purchaseRecord) {



        BoomApiClient.getMainInstance().checkPurchase(purchaseRecord.getSku(),
                purchaseRecord.getToken(), purchaseRecord.getDeveloperPayload(),
                new Callback<PurchaseResponse>() {
                    @Override
                    public void success(PurchaseResponse purchaseResponse, Response response) {
                        if(purchaseResponse.getStatus() == 200){
                            try {
                                // Coins are stored before consuming, so the Counter event posted
                                // after consumption reads the updated value.
                                AppSession.getInstance().setCoinAndTimedCoin(purchaseResponse.getCoin(), purchaseResponse.getTimedCoin());

                                ToastUtil.showMessageWithColor(m(), a(R.string.purchase_coin_successful,
                                        NumberFormatter.format(purchaseResponse.getCoin())), Toast.LENGTH_LONG);

                                SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            // Sits outside the try block, so consumption is requested after a 200
                            // status even if the toast or sound above threw.
                            BillingManager.getInstance().consumeItems(purchaseRecord, purchaseResultListener);
                        } else if(purchaseResponse.getStatus() == 401){
                            if(retryCount < 5){
                                retryCount++;
                                verifyPurchase(purchaseRecord);
                            } else {
                                showRetryDialog(purchaseRecord, 11);
                                try {
                                    dismissLoading();
                                    ToastUtil.showMessageWithColor(m(),
                                            a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                                    if(adapter != null)
                                        adapter.setSelectedIndex(selectedPosition);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        } else if(purchaseResponse.getStatus() == 403){
                            try {
                                dismissLoading();
                                ToastUtil.showMessage(m(), a(R.string.purchasedAlreadyConsumed));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if(purchaseResponse.getStatus() == 404){
                            //NOT VALID
                            try {
                                dismissLoading();
                                handleErrorBody(purchaseResponse.getContent());
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                showRetryDialog(purchaseRecord, 11);
                                dismissLoading();
                                ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                                if(adapter != null)
                                    adapter.setSelectedIndex(selectedPosition);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if(retryCount < 5){
                            retryCount++;
                            verifyPurchase(purchaseRecord);
                        } else {
                            try {
                                showRetryDialog(purchaseRecord, 11);
                                ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                                dismissLoading();
                                if(adapter != null)
                                    adapter.setSelectedIndex(selectedPosition);

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Does nothing when no loading dialog was ever opened; errors from closing it are logged.
     */
    private void dismissLoading() {
        if(loadingDialog != null){
            try {
                loadingDialog.b();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the results of both billing setup calls, the one in onCreateView and the one
     * repeated for a pending tap, and passes them to onBillingChecked.
     */
    PurchaseHelper.BazaarListener billingStateListener
            = new PurchaseHelper.BazaarListener() {
        @Override
        public void onIabSetupFinished(AuthResult errorInfo) {
            CoinPackageDialog.this.onBillingChecked(errorInfo);
        }
    };

    PurchaseHelper.PurchaseListener billingPurchaseListener
            = new PurchaseHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(AuthResult errorInfo, PurchaseRequest purchaseRecord) {
            CoinPackageDialog.this.onPurchaseResult(errorInfo, purchaseRecord);
        }
    };

    /**
     * Receives consume results from both the 200 path of verifyPurchase and the retry dialog's
     * case 12.
     */
    PurchaseHelper.ActionListener purchaseResultListener =
            new PurchaseHelper.ActionListener() {
                @Override
                public void onConsumeFinished(PurchaseRequest purchaseRecord, AuthResult errorInfo) {
                    CoinPackageDialog.this.onPurchaseConsumed(purchaseRecord, errorInfo);
                }
            };

    /**
     * Joins SKU, fee and value with slashes, e.g. SKU p1, fee 5000 and value 100 give
     * "p1/5000/100".
     */
    public static String purchaseKey(PurchaseItem purchaseItem){
        return purchaseItem.getSkU() + "/" + purchaseItem.getFee() + "/" + purchaseItem.getValue();
    }

    /**
     * Parses the 404 body as JSON and shows a message only when error_description equals the
     * not-found text; any other content, or invalid JSON, shows nothing.
     */
    private void handleErrorBody(String content) {

        try {
            JSONObject object = new JSONObject(content);
            if(object.has("error_description")){
                String error = object.getString("error_description");
                if(error.equals("Product is not found.")){
                    ToastUtil.showMessageWithColor(m(), a(R.string.purchase_not_found), Toast.LENGTH_LONG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a non-cancelable dialog. Its retry action reopens the loading dialog and repeats the
     * failed step named by errorCode.
     */
    private void showRetryDialog(final PurchaseRequest purchaseRecord, final int errorCode) {
        try {
            DialogFactory.createTextDialog(o(), a(R.string.failed_purchase),
                    a(R.string.failed_purchase_description),
                    a(R.string.icon_cartooni_coins),
                    a(R.string.retry),0,
                    true, new DialogCallback() {
                        @Override
                        public void onRetry() {
                            try {
                                loadingDialog = DialogFactory.createLoadingDialog(o());
                            } catch (Exception e1){
                                e1.printStackTrace();
                            }
                            // 11 repeats the server check, 12 repeats consuming the purchase
                            switch(errorCode){
                                case 11:
                                    verifyPurchase(purchaseRecord);
                                    // The counter is cleared right after the call is issued, so
                                    // the repeated check gets its own five automatic retries.
                                    retryCount = 0;
                                    break;
                                case 12:
                                    BillingManager.getInstance().consumeItems(purchaseRecord, purchaseResultListener);
                                    break;
                            }
                        }

                    }).setCancelable(false);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unregisters from EventBus, pairing the registration made in onCreateView.
     */
    @Override
    public void i() {
        super.i();
        EventBus.getDefault().unregister(this);
    }

}
