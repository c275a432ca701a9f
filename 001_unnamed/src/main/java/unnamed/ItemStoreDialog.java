/*
 * Shows one store package as a full-screen list of items and carries out their purchase. On view
 * creation it starts billing setup, optionally shuffles the items, binds the header, picks a
 * sub-item or plain adapter, and keeps pulsing the row whose item id equals itemPosition. Taps
 * reach onPurchaseRequested through purchaseListener: coin items go to the server's buyStoreItem,
 * and isBazzarItem items go to BillingManager, then to checkPurchase, then to consumeItems. Flags
 * such as purchasing, bazaarConnected, waitingForBazaar, retryCount and animateEnabled carry state
 * between these asynchronous callbacks. setStorePackage and setContext must be called before the
 * view is built, because binding and the not-enough-coin paths read those fields.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.PurchaseItem;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StoreItemsResponse;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.model.store.StoreResponse;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.app.DialogFragment;

public class ItemStoreDialog extends FullscreenDialogFragment {
    private StorePackage storePackage;
    /**
     * Holds an item id, not a list index. findItemIndex matches it against getId(), and
     * purchaseItem compares it with the bought item's id. -1 means no item is highlighted, so no
     * scroll or pulse is scheduled.
     */
    private int itemPosition = -1;
    /**
     * Set while a buyStoreItem request is in flight and cleared in both of its callbacks, so a
     * second tap only shows the "please be patient" toast.
     */
    private boolean purchasing = false;

    /**
     * purchaseDialog covers coin purchases and is closed by hideProgress. loadingDialog covers
     * coin-package loading and the billing flow, and is closed by hideLoading and dismissDialog.
     */
    private DialogFragment purchaseDialog, loadingDialog;
    private StoreSubItemAdapter subItemAdapter;
    private StoreItemAdapter itemAdapter;
    /**
     * Kept apart from m(). onNotEnoughCoin, openMainStore, showNeedCoinToast and the coin-package
     * loaders all use this field, so it must be set through setContext first.
     */
    private Context context;
    /**
     * When true, a failed purchase for lack of coins closes this dialog and opens the main store.
     * This branch is checked before openStoreOnFail.
     */
    private boolean needCoinMode;
    private DialogCallback dismissListener;
    private boolean bazaarConnected;
    /**
     * Set when a purchase was attempted while billing was not connected and setup was restarted.
     * If that setup then fails, onBazaarState shows the install dialog.
     */
    private boolean waitingForBazaar = false;
    /**
     * Read by showWithDelay on every pulse round. Clearing it stops the repeating pulse of the
     * highlighted row.
     */
    private boolean animateEnabled = true;
    private DialogFragment failDialog;

    /**
     * Handed to both adapters so a tap on any row's buy control ends in onPurchaseRequested.
     */
    private ItemStoreDialog.PurchaseListener purchaseListener = new ItemStoreDialog.PurchaseListener() {
        @Override
        public void onPurchase(int price, int type, StoreItem item) {
            onPurchaseRequested(price, type, item);
        }
    };
    private boolean openStoreOnFail;
    /**
     * Counts automatic re-verifications in verifyPurchase, up to 5. It is a shared field and is
     * reset only when the retry dialog's case 11 runs.
     */
    private int retryCount = 0;


    public interface PurchaseListener {
        void onPurchase(int price, int type, StoreItem item);
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and returns the list layout. Each risky step is wrapped in its own try, so a
        // failure while shuffling or binding still returns the inflated view.
        super.a(inflater, container, savedInstanceState);
        if (d() != null) {
            d().setCanceledOnTouchOutside(true);
        }


        // Starting billing setup here gives bazaarStateListener time to set bazaarConnected before
        // the user taps a billing item.
        BillingManager.getInstance().initBilling(m(), bazaarStateListener);
        try {
            // If storePackage was never set, this throws a NullPointerException that is caught
            // here, and bindViews below fails the same way inside its own try.
            if (storePackage.isShuffle()) {
                storePackage.setItems(AppUtils.shuffle(storePackage.getItems()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final View itemView = inflater.inflate(R.layout.dialog_store_list, container);
        try {
            bindViews(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posting defers the bounce to a later message-loop turn, after the view returned here has
        // been attached.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                playBounceIn(itemView);
            }
        });
        return itemView;
    }

    private static void playBounceIn(View v) {
        YoYo.with(Techniques.BounceInUp).playOn(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Fills the header from the store package, sets up the item adapter and scrolls to the
     * requested item if one was given.
     */
    private void bindViews(final View v) {
        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
        TextView title = (TextView) v.findViewById(R.id.headerTitle);
        final TextView description = (TextView) v.findViewById(R.id.headerDescription);
        TextView icon = (TextView) v.findViewById(R.id.headerIcon);
        final ListView list = (ListView) v.findViewById(R.id.storeItemsList);
        final View closeButton = v.findViewById(R.id.closeButton);

        title.setText(a(R.string.what_are, storePackage.getTitle()));

        int color = Color.WHITE;
        // A light package color gets black description text with its shadow removed. Any other
        // color keeps white text and the layout's shadow.
        if (ViewUtils.isLightColor(Color.parseColor(storePackage.getColor()))) {
            color = Color.BLACK;
        }
        description.setText(storePackage.getDescription());
        description.setTextColor(color);
        if (color == Color.BLACK) {
            description.setShadowLayer(0, 0, 0, 0);
        }
        icon.setText(storePackage.getIconFontCharacter());


        // if the list has sub categories
        if (storePackage.getItems()[0].hasSubItems()) {
            subItemAdapter = new StoreSubItemAdapter(storePackage, m(), purchaseListener);
            list.setAdapter(subItemAdapter);
            if (itemPosition >= 0) {
                // The 1000 ms delay lets the list lay out its rows before scrolling and looking up
                // a child view. The same delay is used in the plain-item branch.
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToSubItem(list);
                    }
                }, 1000);
            }
        } else {
            itemAdapter = new StoreItemAdapter(storePackage, m(), purchaseListener);
            list.setAdapter(itemAdapter);
            if (itemPosition >= 0) {
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToItem(list);
                    }
                }, 1000);
            }
        }

        ((GradientDrawable) ((LayerDrawable) header.getBackground()).findDrawableByLayerId(R.id.dialog_header_bg)).setColor(Color.parseColor(storePackage.getColor())); // change bg color

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The close button squeezes first, and only when that animation calls back does
                // the dialog slide out and b() run.
                postAfterLayout(closeButton, v, clicked);
            }
        });
    }

    private void scrollToSubItem(ListView list) {
        try {
            // findItemIndex returns 0 when no id matches, so an unknown id scrolls to the top row.
            int position = findItemIndex(itemPosition, subItemAdapter.getItems());
            list.smoothScrollToPosition(position);
            if (list.getChildAt(position) != null) {
                // Converts an adapter position into a child index among the visible rows. For
                // example, position 7 with first visible position 5 and 1 header gives 7 - (5 - 1)
                // = 3.
                int pos = (position) - (list.getFirstVisiblePosition() - list.getHeaderViewsCount());
                if (pos >= 0 && pos < list.getChildCount()) {
                    showWithDelay(list.getChildAt(pos));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as scrollToSubItem, but it looks the id up in itemAdapter's items.
     */
    void scrollToItem(ListView list) {
        try {
            int position = findItemIndex(itemPosition, itemAdapter.getItems());
            list.smoothScrollToPosition(position);
            if (list.getChildAt(position) != null) {
                int pos = (position) - (list.getFirstVisiblePosition() - list.getHeaderViewsCount());
                if (pos >= 0 && pos < list.getChildCount()) {
                    showWithDelay(list.getChildAt(pos));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this method does not wait for layout. It plays squeezeBounce on view and
     * then slides dialogView out. childToPulse is not used.
     */
    void postAfterLayout(View view, final View dialogView, View childToPulse) {
        try {
            ViewAnimations.squeezeBounce(view, new Runnable() {
                @Override
                public void run() {
                    slideOutAndDismiss(dialogView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void slideOutAndDismiss(final View dialogView) {
        try {
            // slide down dialog
            YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        ItemStoreDialog.this.b();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).playOn(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulses the row after a 500 ms delay. The callback re-enters this method through
     * showIfAttached, which forms a loop that ends when the row is not visible, animateEnabled is
     * false, or r() returns false.
     */
    void showWithDelay(final View view) {
        try {
            if (view.getVisibility() == View.VISIBLE) {
                if (animateEnabled) {
                    ViewAnimations.pulseWithDelay(view, 500, new Runnable() {
                        @Override
                        public void run() {
                            showIfAttached(view);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulses the item again while the fragment is still active.
     * @param view item in the list
     */

    private void showIfAttached(View view) {
        try {
            if (r()) {
                showWithDelay(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buys an item with coins through the server. On success the session counters, bought items,
     * events, achievements and adapters are updated before the loading dialog is closed.
     */
    private void purchaseItem(StoreItem item) {
        if (!purchasing) {
            purchasing = true;
            // Buying the highlighted item stops its pulse loop, because showWithDelay checks
            // animateEnabled on every round.
            if (item.getId() == itemPosition) {
                animateEnabled = false;
            }
            purchaseDialog = DialogFactory.createLoadingDialog(o());
            BoomApiClient.getMainInstance().buyStoreItem(item.getId(), new Callback<StoreResponse>() {
                @Override
                public void success(StoreResponse response, Response response2) {
                    purchasing = false;
                    // The server's coin totals replace the local values. chatCount is applied only
                    // when it is positive, so a zero in the response keeps the stored count.
                    AppSession.getInstance().setCoinAndTimedCoin(response.getCoin(), response.getTimedCoin());
                    if (response.getChatCount() > 0) {
                        AppSession.getInstance().setChatCount(response.getChatCount());
                    }
                    if (response.getBoughtItems() != null) {
                        // The special package's seconds set the profile's end time, and the home button shows it.
                        if (response.getBoughtItems().getType() == 5) {
                            Profile profile = AppSession.getInstance().getProfile();
                            profile.setGoldenPackageTimeLeft(response.getBoughtItems().getExpireTime());
                            AppSession.getInstance().updateProfile(profile);
                            EventBus.getDefault().post(new ReservedStubC());
                        }
                        // Turns the relative expiry in seconds into an absolute time in
                        // milliseconds. For example, 3600 becomes now + 3,600,000 ms.
                        response.getBoughtItems().setExpireTime(System.currentTimeMillis() + (response.getBoughtItems().getExpireTime() * 1000L));
                        AppSession.getInstance().saveBoughtItem(response.getBoughtItems());
                    }

                    EventBus.getDefault().post(new KeyBoughtEvent());
                    try {
                        SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                        ToastUtil.showMessage(m(), a(R.string.storeItem_purchased));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passes the package type, not the item type, so the achievement counters
                    // depend on which store package this dialog shows.
                    onStoreTypeChanged(storePackage.getType());
                    try {
                        if (itemAdapter != null) {
                            itemAdapter.notifyDataSetChanged();
                        }
                        if (subItemAdapter != null) {
                            subItemAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hideProgress();
                    try {
                        // Only packages of type 4 call b() after a successful buy. Other packages
                        // keep the list open, and the refreshed adapters show the new state.
                        if (storePackage.getType() == 4) {
                            b();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    purchasing = false;
                    hideProgress();
                    try {
                        // A payment-required error goes to onNotEnoughCoin. A forbidden error
                        // means the item was already bought. Every other error shows a generic
                        // toast. The last two both call b().
                        if (RetrofitErrorHandler.isPaymentRequired(error)) {
                            onNotEnoughCoin();
                        } else if (RetrofitErrorHandler.isForbidden(error)) {
                            ToastUtil.showMessage(m(), a(R.string.alreadyBoughtFromStore));
                            b();
                        } else {
                            ToastUtil.showMessage(m(), a(R.string.thereIsProblemInBuying));
                            b();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            ToastUtil.showMessage(m(), a(R.string.please_be_patient));
        }
    }

    private void hideProgress() {
        try {
            if (purchaseDialog != null) {
                purchaseDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null package leaves the previous package in place and calls b() instead.
     */
    public void setStorePackage(StorePackage storePackage) {
        try {
            if (storePackage != null) {
                this.storePackage = storePackage;
            } else b();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setNeedCoinMode(boolean needCoinMode) {
        this.needCoinMode = needCoinMode;
    }

    public void setOpenStoreOnFail(boolean openStoreOnFail) {
        this.openStoreOnFail = openStoreOnFail;
    }

    public void setDismissListener(DialogCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Handles a purchase that failed for lack of coins:
     * - in need-coin mode the dialog closes and the main store is opened
     * - else if openStoreOnFail is set, the coin packages are shown
     * - otherwise the user is told to get coins after the game and the dialog closes
     */
    public void onNotEnoughCoin() {
        // Both coin-store branches use the context field. If setContext was not called,
        // context.getString throws and the outer catch swallows it, so nothing is shown.
        try {
            if (needCoinMode) {
                ToastUtil.showMessageWithColor(context, context.getString(R.string.youNeedMoreCoin), Toast.LENGTH_LONG);
                b();
                // b() runs first, and the store is opened 500 ms later from a new Handler. That
                // Handler is bound to the calling thread's looper, so this needs a thread that has
                // one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMainStore();
                    }
                }, 500);
            } else if (openStoreOnFail) {
                showNeedCoinToast();
            } else {
                ToastUtil.showMessage(m(), a(R.string.getCoinAfterGame));
                b();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openMainStore() {
        try {
            // A MainActivity context switches to its store page in place. Any other Activity that
            // is not finishing starts MainActivity with the action "showStore". Any other kind of
            // context does nothing.
            if (context != null && context instanceof MainActivity) {
                ((MainActivity) context).showStorePage();
            } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction("showStore");
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while r() returns true. Guests get the login prompt when m() is a MainActivity.
     * Signed-in users need a network connection, and the item's isBazzarItem flag then chooses the
     * billing-app path or the coin path.
     */
    private void onPurchaseRequested(int price, int type, StoreItem item) {
        try {
            if (r()) {
                if (AppSession.getInstance().getProfile().isGuest()) {
                    if (m() instanceof MainActivity) {
                        ((MainActivity) m()).showLoginPromptDelayed();
                    }
                } else {
                    try {
                        if (AppUtils.isNetworkAvailable(m())) {
                            if (item.isBazzarItem()) {
                                purchaseViaBazaar(item);
                            } else {
                                purchaseItem(item);
                            }

                        } else {
                            ToastUtil.showMessage(m(), a(R.string.checkInternetConnectionAndRetry));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 4 and type 6 each bump their own achievement counter. updateBadges runs for every type,
     * including types with no counter.
     */
    private void onStoreTypeChanged(int type) {


        try {
            switch (type) {
                case 4:
                    AchievementManager.getInstance().incrementBuyMultiplier();
                    break;
                case 6:
                    AchievementManager.getInstance().incrementBuyColorPackage();
                    break;
            }
            AchievementManager.getInstance().updateBadges(AppData.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search for the first item whose id equals itemPosition. It returns 0 for no match,
     * for a null list and for any exception, so the caller cannot tell a miss from a match on the
     * first row.
     */
    private int findItemIndex(int itemPosition, List<StoreItem> items) {
        try {
            for (int i = 0; i < items.size(); i++)
                try {

                    if (items.get(i).getId() == itemPosition) {

                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Shows the colored "need more coin" toast now and the coin packages 500 ms later. Like
     * onNotEnoughCoin, it needs context to be set.
     */
    private void showNeedCoinToast() {
        try {
            ToastUtil.showMessageWithColor(context, context.getString(R.string.youNeedMoreCoin), Toast.LENGTH_LONG);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCoinPackages();
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached coin packages when there are any. A null list, an empty list or an exception
     * while reading the cache falls back to fetching them from the server.
     */
    final void loadCoinPackages() {
        try {
            try {
                List<CoinPackage> coinPackages = LastDrawsCache.getInstance().getCoinPackages(context);
                if (coinPackages == null || coinPackages.size() == 0) {
                    loadStoreItems();
                } else {
                    DialogFactory.showCoinPackages(o(), coinPackages);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadStoreItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStoreItems() {
        loadingDialog = DialogFactory.createLoadingDialog(o());
        // On success the packages are saved to the cache before they are shown, so the next call
        // to loadCoinPackages can skip the network.
        BoomApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    dismissDialog(loadingDialog);

                    LastDrawsCache.getInstance().saveCoinPackages(BoomApp.getAppContext(), storeItemsResponse.getZarrabkhune());
                    DialogFactory.showCoinPackages(o(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(loadingDialog);
                    ToastUtil.showMessage(context, a(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void hideLoading() {
        dismissDialog(loadingDialog);
    }

    /**
     * Null-safe close used for loadingDialog. It is safe to call when no loading dialog was ever
     * created.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only for non-guest profiles. If billing is connected, it builds a purchase request and
     * launches the billing flow. If not, it either restarts setup or offers installation, and the
     * user has to tap the item again after setup succeeds.
     */
    private void purchaseViaBazaar(StoreItem item) {
        if (!AppSession.getInstance().getProfile().isGuest()) {
            if (bazaarConnected) {
                AppLogger.log("StoreFragment", "Bazaar Connected");
                PurchaseItem purchaseItem = new PurchaseItem();
                // Every billing item is sent with purchase type chatCount, whatever the StoreItem
                // describes.
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.chatCount);
                purchaseItem.setValue(item.getCostValue());
                purchaseItem.setSkU(item.getSku());
                try {
                    // The fee is the cost value times 1000, truncated to an int. For example, 2.5
                    // gives 2500. If that step throws, the fee falls back to 0.
                    int payValue = (int) (item.getCostValue() * 1000.0F);
                    purchaseItem.setFee(payValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    purchaseItem.setFee(0);
                }
                AppLogger.log("StoreFragment", "Send purchase To Bazaar");
                // The result comes back through bazaarPurchaseListener into onBazaarPurchase, and
                // the key built by StoreFragment.buildPurchaseKey goes with the request.
                BillingManager.getInstance().purchaseItem(m(), purchaseItem, bazaarPurchaseListener, StoreFragment.buildPurchaseKey(purchaseItem));


                try {
                    // Created after the billing flow is launched. It stays up until hideLoading
                    // runs in onBazaarPurchase, onBazaarConsume or verifyPurchase.
                    loadingDialog = DialogFactory.createLoadingDialog(o());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLogger.log("StoreList", "Bazaar not connected");
                // If the billing app is installed, setup is restarted and waitingForBazaar is set,
                // so a failed setup then shows the install dialog. If the app is missing, that
                // dialog is shown at once.
                if (AppUtils.isPackageInstalled(m(), "com.farsitel.bazaar")) {
                    BillingManager.getInstance().initBilling(m(), bazaarStateListener);
                    waitingForBazaar = true;
                } else {
                    showBazaarInstall();
                }
            }


        }

    }

    private void showBazaarInstall() {
        waitingForBazaar = false;
        DialogFactory.showBazaarUnavailable(m(), o());
    }

    PurchaseHelper.BazaarListener bazaarStateListener = new PurchaseHelper.BazaarListener() {
        @Override
        public void onIabSetupFinished(AuthResult response) {
            ItemStoreDialog.this.onBazaarState(response);
        }
    };


    PurchaseHelper.PurchaseListener bazaarPurchaseListener = new PurchaseHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(AuthResult response, PurchaseRequest purchase) {
            ItemStoreDialog.this.onBazaarPurchase(response, purchase);
        }
    };

    PurchaseHelper.ActionListener bazaarConsumeListener = new PurchaseHelper.ActionListener() {
        @Override
        public void onConsumeFinished(PurchaseRequest purchases, AuthResult response) {
            ItemStoreDialog.this.onBazaarConsume(purchases, response);
        }
    };

    /**
     * Only a successful setup sets bazaarConnected to true. A failed setup leaves the earlier
     * value and shows the install dialog only while waitingForBazaar is set. An exception forces
     * the flag to false.
     */
    private void onBazaarState(AuthResult response) {
        try {
            if (response.isSuccess()) {
                bazaarConnected = response.isSuccess();
            } else {
                if (waitingForBazaar) {
                    showBazaarInstall();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bazaarConnected = false;
        }
    }


    /**
     * On success the purchase is rebuilt from its item type, original JSON and signature, then
     * checked with the server. A JSONException from that rebuild shows the server-failure toast
     * but leaves loadingDialog open.
     */
    private void onBazaarPurchase(AuthResult response, PurchaseRequest purchase) {
        if (response.isSuccess()) {
            try {
                PurchaseRequest record = new PurchaseRequest(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
                verifyPurchase(record);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {


            try {
                ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailed), Toast.LENGTH_LONG);
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The last step of a billing purchase. On success it toasts, closes the loading dialog and
     * calls b(). On failure it offers the retry dialog with code 12, which repeats only the
     * consume step.
     */
    private void onBazaarConsume(PurchaseRequest purchase, AuthResult response) {
        if (response.isSuccess()) {
            try {
                ToastUtil.showMessage(m(), a(R.string.purchase_successful));
                hideLoading();

                b();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showRetryDialog(purchase, 12);
            // consuming the item has failed
            try {
                ToastUtil.showMessage(m(), a(R.string.purchasedFailedBecauseOfBoomServer));
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the server to confirm the purchase from its package name, SKU and token. Status 200
     * updates the session counters and then consumes the item. Status 401 and network failures
     * retry automatically up to 5 times through retryCount before showing the retry dialog. Status
     * 403 and 404 only inform the user.
     */
    private void verifyPurchase(final PurchaseRequest record) {


        BoomApiClient.getMainInstance().checkPurchase(record.getPackageName(), record.getSku(), record.getToken(), new Callback<PurchaseResponse>() {
            @Override
            public void success(PurchaseResponse purchaseResponse, Response response) {
                if (purchaseResponse.getStatus() == 200) {
                    try {
                        AppSession.getInstance().setProfileCounters(purchaseResponse.getCoin(), purchaseResponse.getTimedCoin(), purchaseResponse.getChatCount(), purchaseResponse.getKeyCount());
                        EventBus.getDefault().post(new KeyBoughtEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Consuming happens only after the server has accepted the purchase and the
                    // counters are updated, so a failure to consume never undoes the credited
                    // values.
                    BillingManager.getInstance().consumeItems(record, bazaarConsumeListener);
                } else if (purchaseResponse.getStatus() == 401) {
                    if (retryCount < 5) {
                        retryCount++;
                        verifyPurchase(record);
                    } else {
                        showRetryDialog(record, 11);
                        try {
                            hideLoading();
                            ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (purchaseResponse.getStatus() == 403) {

                    try {
                        hideLoading();
                        ToastUtil.showMessage(m(), a(R.string.purchasedAlreadyConsumed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (purchaseResponse.getStatus() == 404) {
                    try {
                        hideLoading();
                        // The 404 body is parsed by handleError, which shows a message only for
                        // the one known error description.
                        handleError(purchaseResponse.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        showRetryDialog(record, 11);
                        hideLoading();
                        ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (retryCount < 5) {
                    retryCount++;
                    verifyPurchase(record);
                } else {

                    try {
                        showRetryDialog(record, 11);
                        ToastUtil.showMessageWithColor(m(), a(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                        hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows purchase_not_found only when error_description equals "Product is not found.". Other
     * descriptions and bodies without that key show nothing, and a body that is not valid JSON is
     * logged.
     */
    private void handleError(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("error_description")) {
                if (jsonObject.getString("error_description").equals("Product is not found.")) {
                    ToastUtil.showMessageWithColor(m(), a(R.string.purchase_not_found), Toast.LENGTH_LONG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * errorCode selects what the retry button repeats. Code 11 runs verifyPurchase again, and code
     * 12 runs consumeItems again. A new loading dialog is shown first in both cases.
     */
    private void showRetryDialog(final PurchaseRequest purchase, final int errorCode) {
        try {

            failDialog = DialogFactory.createTextDialog(o(),
                    a(R.string.failed_purchase),
                    a(R.string.failed_purchase_description),
                    a(R.string.icon_cartooni_coins),
                    a(R.string.retry),
                    0,
                    true, new DialogCallback() {
                        @Override
                        public void onRetry() {
                            try {
                                loadingDialog = DialogFactory.createLoadingDialog(o());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            switch (errorCode) {
                                case 11:
                                    verifyPurchase(purchase);
                                    // retryCount is reset after verifyPurchase is called. The
                                    // request is asynchronous, so the reset still comes before any
                                    // of its callbacks and gives that round its 5 automatic
                                    // retries.
                                    retryCount = 0;
                                    break;
                                case 12:
                                    BillingManager.getInstance().consumeItems(purchase, bazaarConsumeListener);
                                    break;
                            }
                        }
                    });
            // Non-cancelable, so a back press or an outside tap cannot close it.
            failDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
