/*
 * Runs the store screen: a grid of store packages and a grid of coin packages, a toolbar coin
 * counter, and in-app purchases made through BillingManager. loadStoreItems fills the lists either
 * from LastDrawsCache or from the server, which it then caches, and it always does so through a
 * delayed updateLists. updateLists fills the adapters, bounces the grids in and, when
 * setSelectedTab and setSelectedIndex were called, opens one item automatically. A purchase starts
 * from a CoinPurchase event or an auto-opened coin item, goes to BillingManager, is then checked
 * with the server by verifyPurchase and consumed, and some failures offer a retry dialog. One
 * Handler carries the delayed steps and onPause clears it; EventBus registration starts in
 * onCreateView and ends in onDestroy.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.PurchaseItem;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StoreItemsResponse;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.ObservableScrollView;
import ir.talbetro.boom.ui.customui.WrapGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoreFragment extends Fragment {

    /**
     * Log tag for the purchase flow; updateCoinCount logs under its own tag instead.
     */
    private final String tag = "StoreFragment";
    private WrapGridView storeGrid, zarrabkhuneGrid;

    private ProgressView progressView;
    private StorePackageAdapter storeAdapter;
    private CoinPackageAdapter zarrabkhuneAdapter;
    RelativeLayout coinContainer;
    TextView coinNumber;
    private PurchaseItem purchaseItem;
    /**
     * Set true only by onBazaarConnectionChanged on a successful connection; both buy methods
     * start a purchase only while it is true and otherwise try to reconnect.
     */
    private boolean bazaarConnected = false;
    private LoadingDialog purchaseDialog;
    /**
     * Set by buyStoreItem before it reconnects, so that a failed connection then shows the
     * unavailable dialog; startBazaarPurchaseFlow clears it.
     */
    private boolean waitingForBazaar = false;
    /**
     * Shared by every verification in this fragment; verifyPurchase repeats while it is below 5,
     * and only the error 11 retry dialog sets it back to 0.
     */
    private int retryCount = 0;
    private ObservableScrollView scrollView;
    int coinPaddingLeft, coinPaddingRight;
    private LoadingDialog failureDialog;
    /**
     * Coin package position handed back to zarrabkhuneAdapter.setSelectedIndex when verification
     * fails; buyStoreItem sets -1 because store items have no coin grid position.
     */
    private int pendingCoinIndex = -1;
    /**
     * Bound to the looper of the thread that creates the fragment; onPause and onDestroy remove
     * everything posted to it.
     */
    Handler handler = new Handler();
    private LinearLayout gridContainer;
    /**
     * Read only once, by loadStoreItems from onViewCreated, so it must be set before the view is
     * created to skip the cache.
     */
    private boolean forceRefresh;
    /**
     * False until the first setMenuVisibility call; setupToolbar and updateLists check it before
     * auto-opening help or playing a sound.
     */
    private boolean menuVisible;
    FrameLayout coinImage;
    /**
     * 0 targets the store grid and 1 the coin grid; any other value makes animateSelectedTab only
     * play its sound.
     */
    private int selectedTab = -1;
    /**
     * Position inside the chosen grid; -1 means no automatic open. It is reset to -1 after a
     * successful open so that later bounce-ins do not repeat it.
     */
    private int selectedIndex = -1;
    /**
     * The list update that is waiting on the handler, kept so onResume can post it again after
     * onPause has cleared the queue; it is null once the update has run.
     */
    private Runnable pendingListUpdate;

    /**
     * Method references bound to this fragment, so billing connection, purchase and consume
     * results arrive in the handlers below.
     */
    PurchaseHelper.BazaarListener bazaarConnectionListener = this::onBazaarConnectionChanged;

    PurchaseHelper.PurchaseListener bazaarPurchaseListener = this::onPurchaseResult;

    PurchaseHelper.ActionListener bazaarConsumeListener = this::onConsumeResult;

    /**
     * Only has an effect when set before onViewCreated calls loadStoreItems.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Read when the bounce-in animation ends, so setting it after that point has no effect until
     * the lists load again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        // Read before setupToolbar, which clears the flag only when it opens the help
        // automatically.
        boolean showHelp = AppPreferences.getFlag(getActivity(), "storeHelpDialog");

        // Starts a billing connection each time the view is created; its result reaches
        // onBazaarConnectionChanged, which sets bazaarConnected.
        BillingManager.getInstance().initBilling(getActivity(), bazaarConnectionListener);
        setupToolbar(view, showHelp);
        bindViews(view);
        // The fragment can outlive its view, and EventBus rejects registering a subscriber twice,
        // so registration is guarded here and undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after bindViews, so the adapters and progressView exist before any list update is
        // scheduled.
        loadStoreItems();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        this.menuVisible = menuVisible;
        super.setMenuVisibility(menuVisible);
    }

    private void bindViews(View view) {
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        gridContainer = (LinearLayout) view.findViewById(R.id.gridContainer);
        storeGrid = (WrapGridView) view.findViewById(R.id.storeGrid);
        zarrabkhuneGrid = (WrapGridView) view.findViewById(R.id.zarrabkhuneGrid);

        // Both grids use the same column count, so a given selectedIndex means the same kind of
        // position in either grid.
        storeGrid.setNumColumns(ViewUtils.getDefaultSpan(getActivity()));
        zarrabkhuneGrid.setNumColumns(ViewUtils.getDefaultSpan(getActivity()));

        storeAdapter = new StorePackageAdapter(getActivity(), getFragmentManager());
        storeGrid.setAdapter(storeAdapter);
        zarrabkhuneAdapter = new CoinPackageAdapter(getActivity());
        zarrabkhuneGrid.setAdapter(zarrabkhuneAdapter);
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        // Keeps spinning until hideProgress, which runs when the lists are applied or the server
        // fetch fails.
        progressView.start();
        com.rey.material.widget.TextView invite = (com.rey.material.widget.TextView) view.findViewById(R.id.btnInviteFriendsContainer);

        com.rey.material.widget.TextView seeVideo = (com.rey.material.widget.TextView) view.findViewById(R.id.btnSeeVideoContainer);

        // Each button first runs squeezeBounce on itself and then its action, which is passed in
        // as the animation's completion callback.
        seeVideo.setOnClickListener(this::animateThenStoreHomeClicked);

        invite.setOnClickListener(this::animateThenStoreOpened);
    }

    final void onStoreHomeClicked() {
        ((MainActivity) getActivity()).blockSelectedButton();
    }

    void animateThenStoreHomeClicked(View view) {
        ViewAnimations.squeezeBounce(view, this::onStoreHomeClicked);
    }

    final void onStoreOpened() {
        ((MainActivity) getActivity()).showInvitePage();
    }

    void animateThenStoreOpened(View view) {
        ViewAnimations.squeezeBounce(view, this::onStoreOpened);
    }

    private void setupToolbar(View view, boolean showHelp) {
        Toolbar mainToolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        // Removes the toolbar's default content insets so the custom title layout starts at the
        // edges.
        mainToolbar.setContentInsetsAbsolute(0, 0);
        TextView title = (TextView) mainToolbar.findViewById(R.id.toolbarTitle);
        title.setText(getString(R.string.store));

        TextView questionButton = (TextView) mainToolbar.findViewById(R.id.questionBtn);

        // The active background marks help that has not been seen yet.
        if (showHelp)
            questionButton.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
        else
            questionButton.setBackgroundResource(R.drawable.toolbar_help_button_bg);

        // First visit: mark the help as seen and open it automatically
        if (showHelp && menuVisible) {
            AppPreferences.resetFlag(getActivity(), "storeHelpDialog");
            // Clicking through performClick runs the same path as a user tap; if onPause clears
            // the handler within the 2500 ms, the help does not open, even though the flag is
            // already cleared.
            handler.postDelayed(questionButton::performClick, 2500);
        }

        questionButton.setOnClickListener(this::showHelpDialog);

        coinContainer = (RelativeLayout) mainToolbar.findViewById(R.id.coinNumberContainer);
        coinNumber = (TextView) mainToolbar.findViewById(R.id.coinNumber);

        coinImage = (FrameLayout) mainToolbar.findViewById(R.id.imgCoin);

        // The container is shown now, while updateCoinCount hides the coin image and number until
        // animateCoinCounter reveals them.
        coinContainer.setVisibility(View.VISIBLE);
    }

    void showHelpDialog(View view) {
        ((MainActivity) getActivity()).showMessageDialog(R.string.helpDialogTitle, R.string.store_help);
    }

    private void scheduleListUpdate(List<StorePackage> packages, List<CoinPackage> coinPackages) {
        // The 600 ms delay is posted on the fragment's handler. onPause removes all of its
        // callbacks, so a pending list update is posted again in onResume.
        pendingListUpdate = () -> {
            // Cleared first so that an onResume coming after this run does not post the update a
            // second time.
            pendingListUpdate = null;
            updateLists(packages, coinPackages);
        };
        handler.postDelayed(pendingListUpdate, 600);
    }

    /**
     * hideProgress runs first so the spinner stops even if a later step throws; every exception is
     * caught here, so a failure silently skips the remaining steps.
     */
    final void updateLists(List packages, List coinPackages) {
        try {
            hideProgress();
            if (getActivity() != null && menuVisible) {
                // The sound plays only while the fragment is attached and its page is the visible
                // one.
                SoundPlayer.getInstance().loadSound(R.raw.store_activity, false);
            }
            applyStoreLists(packages, coinPackages);
            // The toolbar counter is refreshed from the database value every time the lists are
            // applied.
            updateCoinCount(new Counter(BoomDatabase.getInstance().getCoin2()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The server is used when forceRefresh is true, when either cached list is null or empty, or
     * when reading the cache throws. For example, 3 cached store packages with 0 cached coin
     * packages still cause a fetch.
     */
    private void loadStoreItems() {
        try {
            if (forceRefresh) {
                fetchStoreItemsFromServer();
            } else {
                List<StorePackage> storePackages = LastDrawsCache.getInstance().getStorePackages(getActivity());
                List<CoinPackage> coinPackages = LastDrawsCache.getInstance().getCoinPackages(getActivity());

                if (coinPackages == null || coinPackages.size() == 0) {
                    fetchStoreItemsFromServer();
                } else {
                    if (storePackages == null || storePackages.size() == 0) {
                        fetchStoreItemsFromServer();
                    } else {
                        // Only this path uses cached data, and it waits the same 600 ms as fresh
                        // data.
                        scheduleListUpdate(storePackages, coinPackages);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any cache read error falls back to the server, so a corrupt cache does not leave the
            // screen empty.
            fetchStoreItemsFromServer();
        }
    }

    private void fetchStoreItemsFromServer() {
        BoomApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    // A failure while caching is logged and ignored; the lists are still shown
                    // from the response.
                    LastDrawsCache.getInstance().saveStorePackages(getActivity(), storeItemsResponse.getStore());
                    LastDrawsCache.getInstance().saveCoinPackages(getActivity(), storeItemsResponse.getZarrabkhune());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                scheduleListUpdate(storeItemsResponse.getStore(), storeItemsResponse.getZarrabkhune());
            }

            @Override
            public void failure(RetrofitError error) {
                // Stops the spinner before the error dialog, so the empty screen is not left
                // loading.
                hideProgress();
                try {
                    // The retry button calls loadStoreItems rather than fetching directly, so it
                    // reads the cache again unless forceRefresh is set.
                    DialogFactory.createDialogWithTitle(getFragmentManager(), getString(R.string.error), getString(R.string.server_connecting_failed),
                            null, getString(R.string.retry), null, true, false, new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    loadStoreItems();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void applyStoreLists(List<StorePackage> storePackages, List<CoinPackage> coinPackages) {
        // The store list is always applied. The coin list is applied when isStoreEnabled returns
        // true or when that check throws; when it returns false, the coin grid is not filled.
        storeAdapter.setPackages(storePackages);
        try {
            if (AppPreferences.isStoreEnabled(getActivity())) zarrabkhuneAdapter.setCoinPackages(coinPackages);
        } catch (Exception e) {
            e.printStackTrace();
            zarrabkhuneAdapter.setCoinPackages(coinPackages);
        }
        // A short 100 ms pause gives the adapters time to bind before the grid bounces in.
        handler.postDelayed(() -> playBounceIn(storePackages, coinPackages), 100);
    }

    final void playBounceIn(List packages, List coinPackages) {
        // The container becomes visible as the 800 ms BounceInUp starts. When the animation ends
        // with selectedIndex set, it goes on to open the chosen item.
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                gridContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (selectedIndex > -1)
                    reloadLists(packages, coinPackages);
            }
        }).duration(800).playOn(gridContainer);
    }

    void reloadLists(final List<StorePackage> storePackages, final List<CoinPackage> coinPackages) {
        // Queued on scrollView's message queue, so it runs after the UI work in progress and sees
        // the grid's final positions and children.
        scrollView.post(() -> animateSelectedTab(storePackages, coinPackages));
    }

    /**
     * The bloop sound always plays. Tab 0 scrolls to the store grid top and bounces the chosen
     * child before opening it; tab 1 bounces the coin child and then buys it without scrolling.
     */
    final void animateSelectedTab(List storePackages, List coinPackages) {
        try {
            SoundPlayer.getInstance().loadSound(R.raw.bloop, false);

            if (selectedTab == 0) {
                scrollView.smoothScrollTo(0, storeGrid.getTop());

                ViewAnimations.squeezeBounce(storeGrid.getChildAt(selectedIndex),
                        () -> openStorePackageAt(storePackages));
            } else if (selectedTab == 1) {
                ViewAnimations.squeezeBounce(zarrabkhuneGrid.getChildAt(selectedIndex),
                        () -> showCoinPackageAdapter(coinPackages));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openStorePackageAt(List storePackages) {
        try {
            // Fires the grid's item click for the chosen position, then opens the store dialog for
            // the package at the same index in the list that was passed in.
            this.storeGrid.performItemClick(this.storeGrid.getChildAt(selectedIndex),
                    selectedIndex, this.storeGrid.getItemIdAtPosition(selectedIndex));

            DialogFactory.createStoreDialog(getActivity(), getFragmentManager(), (StorePackage) storePackages.get(selectedIndex), true, null);

            // Reached only when both steps succeed; if either throws, selectedIndex keeps its
            // value.
            selectedIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showCoinPackageAdapter(List coinPackages) {
        try {
            // The coin purchase needs an attached activity, because buyCoinPackage casts it to
            // MainActivity and builds dialogs.
            if (isAdded() && getActivity() != null) {
                CoinPackage cp = (CoinPackage) coinPackages.get(selectedIndex);
                this.buyCoinPackage(cp, selectedIndex);

                selectedIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            progressView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An EventBus subscriber. A coin package in the event takes priority over its store item; when
     * isStoreEnabled returns false nothing happens, and when the check throws the purchase still
     * goes ahead.
     */
    @Subscribe
    public void buyCoin(CoinPurchase coinPurchase) {
        AppLogger.debug(tag, "Buy Coin Event Received");

        try {
            if (AppPreferences.isStoreEnabled(getActivity())) {
                if (coinPurchase.getCoinPackage() != null)
                    this.buyCoinPackage(coinPurchase.getCoinPackage(), coinPurchase.getPurchaseId());
                else this.buyStoreItem(coinPurchase.getStoreItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (coinPurchase.getCoinPackage() != null)
                this.buyCoinPackage(coinPurchase.getCoinPackage(), coinPurchase.getPurchaseId());
            else this.buyStoreItem(coinPurchase.getStoreItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Rebinds both grids on return, so the adapters redraw with their current state.
            if (storeAdapter != null)
                storeAdapter.notifyDataSetChanged();

            if (zarrabkhuneAdapter != null)
                zarrabkhuneAdapter.notifyDataSetChanged();

            // The update is removed before it is posted again so it cannot run twice. The delay
            // starts over: an update paused 200 ms into its wait still waits the full 600 ms after
            // resuming.
            if (pendingListUpdate != null) {
                handler.removeCallbacks(pendingListUpdate);
                handler.postDelayed(pendingListUpdate, 600);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            // A null token removes every pending runnable, including the help auto-click and the
            // bounce step; only pendingListUpdate is posted again by onResume.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Releases the sounds, drops pending handler work and ends the EventBus registration
            // made in onCreateView; any failure is only logged, so super.onDestroy still runs.
            SoundPlayer.getInstance().releaseAll();
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void buyCoinPackage(CoinPackage cp, int index) {
        // Nothing happens unless MainActivity.checkLoggedIn returns true.
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            if (bazaarConnected) {
                try {
                    // Clears the coin grid's highlight while the purchase runs; the failure paths
                    // restore it from pendingCoinIndex.
                    zarrabkhuneAdapter.setSelectedIndex(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.debug(tag, "Bazaar Connected");
                purchaseItem = new PurchaseItem();
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.goldCoin);
                purchaseItem.setValue(cp.getTotalCoinCount());
                purchaseItem.setSkU(cp.getSku());

                try {
                    // The fee is the package cost times 1000; for example, a cost of 12 gives a
                    // fee of 12000. If this throws, the fee falls back to 0.
                    purchaseItem.setFee(cp.getCost() * 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    purchaseItem.setFee(0);
                }
                pendingCoinIndex = index;
                AppLogger.debug(tag, "Send purchase To Bazaar");
                // The purchase is sent together with the key from buildPurchaseKey, which is built
                // from the SKU, fee and value set just above.
                BillingManager.getInstance().purchaseItem(getActivity(), purchaseItem, bazaarPurchaseListener, buildPurchaseKey(purchaseItem));
                try {
                    // Kept in purchaseDialog so that dismissPurchaseDialog can close it when the
                    // purchase, verification or consume step ends.
                    purchaseDialog = DialogFactory.createLoadingDialog(getFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLogger.debug(tag, "Bazaar not connected");
                boolean isBazaarInstalled = AppUtils.isPackageInstalled(getActivity(), "com.farsitel.bazaar");

                // When the package is installed, billing is only reconnected, so the user has to
                // start the purchase again once bazaarConnected is true. Unlike buyStoreItem, this
                // path leaves waitingForBazaar unchanged.
                if (isBazaarInstalled) BillingManager.getInstance().initBilling(getActivity(), bazaarConnectionListener);
                else startBazaarPurchaseFlow();
            }
        }
    }

    private void buyStoreItem(StoreItem storeItem) {
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            if (bazaarConnected) {

                try {
                    zarrabkhuneAdapter.setSelectedIndex(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.debug(tag, "Bazaar Connected");
                purchaseItem = new PurchaseItem();
                // A store item is bought as a chatCount purchase, with getCostValue as both its
                // value and the base of its fee. For example, a cost value of 3 gives a fee of
                // (int)(3 * 1000.0F) = 3000.
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.chatCount);
                purchaseItem.setValue(storeItem.getCostValue());
                purchaseItem.setSkU(storeItem.getSku());

                try {
                    purchaseItem.setFee((int) ((storeItem.getCostValue()) * 1000.0F));

                } catch (Exception e) {
                    e.printStackTrace();
                    purchaseItem.setFee(0);
                }
                // Set to -1 so that a failed verification clears the coin grid's highlight instead
                // of restoring one.
                pendingCoinIndex = -1;

                AppLogger.debug(tag, "Send purchase To Bazaar");
                BillingManager.getInstance().purchaseItem(getActivity(), purchaseItem, bazaarPurchaseListener, buildPurchaseKey(purchaseItem));

                try {
                    purchaseDialog = DialogFactory.createLoadingDialog(getFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLogger.debug(tag, "Bazaar not connected");
                boolean isBazaarInstalled = AppUtils.isPackageInstalled(getActivity(), "com.farsitel.bazaar");

                if (isBazaarInstalled) {
                    // Marks the attempt so that onBazaarConnectionChanged shows the unavailable
                    // dialog if this reconnection fails.
                    waitingForBazaar = true;
                    BillingManager.getInstance().initBilling(getActivity(), bazaarConnectionListener);
                } else startBazaarPurchaseFlow();
            }
        }
    }

    private void startBazaarPurchaseFlow() {
        // Cleared so that later failed connections stay silent until another store item purchase
        // sets it again.
        waitingForBazaar = false;
        DialogFactory.showBazaarUnavailable(getActivity(), getFragmentManager());
    }

    void onBazaarConnectionChanged(AuthResult authResult) {
        try {
            if (authResult.isSuccess()) {
                // Only success writes the flag, so a failed connection keeps the previous value; a
                // thrown exception sets it to false.
                bazaarConnected = authResult.isSuccess();
            } else {
                if (waitingForBazaar) startBazaarPurchaseFlow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bazaarConnected = false;
        }
    }

    void onPurchaseResult(AuthResult authResult, PurchaseRequest purchaseRequest) {
        if (authResult.isSuccess())
            try {
                // The request is rebuilt from its item type, original JSON and signature; that
                // constructor can throw JSONException, which the catch handles with a toast and a
                // restored coin highlight.
                PurchaseRequest purchase = new PurchaseRequest(purchaseRequest.getItemType(), purchaseRequest.getOriginalJson(), purchaseRequest.getSignature());

                verifyPurchase(purchase);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                    if (zarrabkhuneAdapter != null)
                        zarrabkhuneAdapter.setSelectedIndex(pendingCoinIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        else
            try {
                // A failed billing purchase shows a toast and closes the loading dialog; nothing
                // is sent to the server.
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailed), 1);
                dismissPurchaseDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    void onConsumeResult(PurchaseRequest purchaseRequest, AuthResult authResult) {
        if (authResult.isSuccess())
            try {
                // The counter is refreshed from the database, which verifyPurchase has already
                // updated with the server's counters.
                updateCoinCount(new Counter(BoomDatabase.getInstance().getCoin2()));
                dismissPurchaseDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            // Error 12 makes the retry button consume the purchase again; the counters were
            // already saved when verification succeeded.
            showPurchaseFailedDialog(purchaseRequest, 12);
            try {
                ToastUtil.showMessage(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                dismissPurchaseDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the package name, SKU and token to the server. The branch taken depends on the status
     * field in the response body, not on the HTTP code.
     */
    private void verifyPurchase(final PurchaseRequest purchaseRequest) {
        BoomApiClient.getMainInstance().checkPurchase(purchaseRequest.getPackageName(), purchaseRequest.getSku(), purchaseRequest.getToken(),
                new Callback<PurchaseResponse>() {
                    @Override
                    public void success(PurchaseResponse purchaseResponse, Response response) {
                        if (purchaseResponse.getStatus() == 200) {
                            try {
                                // The counters are saved before consuming, so a failed consume
                                // needs only the error 12 retry and not another verification.
                                BoomDatabase.getInstance().setProfileCounters(purchaseResponse.getCoin(),
                                        purchaseResponse.getTimedCoin(), purchaseResponse.getChatCount(), purchaseResponse.getKeyCount());
                                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchase_coin_successful,
                                        NumberFormatter.format(purchaseResponse.getCoin())), 1);
                                SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The loading dialog stays open until onConsumeResult closes it.
                            BillingManager.getInstance().consumeItems(purchaseRequest, bazaarConsumeListener);
                        } else if (purchaseResponse.getStatus() == 401) {
                            // A 401 is repeated while retryCount is below 5. Starting from 0, that
                            // makes up to five more calls, and a sixth 401 shows the error 11
                            // dialog.
                            if (retryCount < 5) {
                                retryCount++;
                                verifyPurchase(purchaseRequest);
                            } else {
                                showPurchaseFailedDialog(purchaseRequest, 11);
                                try {
                                    dismissPurchaseDialog();
                                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer),
                                            1);
                                    if (zarrabkhuneAdapter != null)
                                        zarrabkhuneAdapter.setSelectedIndex(pendingCoinIndex);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (purchaseResponse.getStatus() == 403) {
                            try {
                                // A 403 closes the loading dialog and shows a toast only; no retry
                                // dialog is offered.
                                dismissPurchaseDialog();
                                ToastUtil.showMessage(getActivity(), getString(R.string.purchasedAlreadyConsumed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (purchaseResponse.getStatus() == 404) {
                            try {
                                dismissPurchaseDialog();
                                // A 404 passes the response content to showPurchaseNotFound, which
                                // shows a toast only for one exact error text.
                                showPurchaseNotFound(purchaseResponse.getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Any other status offers the error 11 retry dialog and restores
                                // the coin highlight.
                                showPurchaseFailedDialog(purchaseRequest, 11);
                                dismissPurchaseDialog();
                                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer),
                                        1);
                                if (zarrabkhuneAdapter != null)
                                    zarrabkhuneAdapter.setSelectedIndex(pendingCoinIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network failures draw on the same retryCount budget as 401 responses.
                        if (retryCount < 5) {
                            retryCount++;
                            verifyPurchase(purchaseRequest);
                        } else {
                            try {
                                showPurchaseFailedDialog(purchaseRequest, 11);
                                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer),
                                        1);
                                dismissPurchaseDialog();
                                if (zarrabkhuneAdapter != null)
                                    zarrabkhuneAdapter.setSelectedIndex(pendingCoinIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void dismissPurchaseDialog() {
        // purchaseDialog stays null if creating the loading dialog failed, or if no purchase has
        // started yet.
        if (purchaseDialog != null) try {
            purchaseDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins SKU, fee and value with slashes; for example, SKU "p1" with fee 12000 and value 100
     * gives "p1/12000/100".
     */
    public static String buildPurchaseKey(PurchaseItem purchaseItem) {
        return purchaseItem.getSkU() + "/" + purchaseItem.getFee() + "/" + purchaseItem.getValue();
    }

    private void showPurchaseNotFound(String content) {
        try {
            JSONObject object = new JSONObject(content);
            // Only the exact error_description "Product is not found." shows a toast; other
            // content, or content that is not JSON, shows nothing.
            if (object.has("error_description") && object.getString("error_description").equals("Product is not found."))
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchase_not_found),
                        1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // error 11 retries the server verification, error 12 retries consuming the purchase
    private void showPurchaseFailedDialog(final PurchaseRequest purchaseRequest, final int error) {
        try {
            failureDialog = DialogFactory.createTextDialog(getFragmentManager(), getString(R.string.failed_purchase),
                    getString(R.string.failed_purchase_description), getString(R.string.icon_cartooni_coins), getString(R.string.retry),
                    0, true, new DialogCallback() {
                        @Override
                        public void onConfirm() {

                            try {
                                // The new loading dialog replaces the purchaseDialog reference, so
                                // the next dismissPurchaseDialog closes this one.
                                purchaseDialog = DialogFactory.createLoadingDialog(getFragmentManager());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            switch (error) {
                                case 11:
                                    verifyPurchase(purchaseRequest);
                                    // The request runs asynchronously, so the counter is back at 0
                                    // before its callback reads it, and the retry gets a full
                                    // budget.
                                    retryCount = 0;
                                    break;
                                case 12:
                                    BillingManager.getInstance().consumeItems(purchaseRequest, bazaarConsumeListener);
                                    break;
                            }
                        }
                    });
            // The dialog cannot be cancelled, so it is left only through its own buttons.
            failureDialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onStoreItemBought(KeyBoughtEvent keyBoughtEvent) {
        try {
            updateCoinCount(new Counter(BoomDatabase.getInstance().getCoin2()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void updateCoinCount(Counter count) {
        AppLogger.debug("store", "Coin Count update Called");
        if (BoomDatabase.getInstance().getProfile().isGuest()) {
            count.setCount(60);
        }

        // Both are hidden here and shown again step by step by animateCoinCounter.
        this.coinImage.setVisibility(View.INVISIBLE);
        this.coinNumber.setVisibility(View.INVISIBLE);

        coinPaddingRight = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
        coinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
        this.coinNumber.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);

        // Counts of 10000 or more also set the text size to 15 dip; smaller counts leave the
        // current size unchanged.
        if (count.getCount() < 10000)
            this.coinNumber.setText(NumberFormatter.format(String.valueOf(count.getCount())));
        else {
            this.coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            this.coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            this.coinNumber.setText(NumberFormatter.format(String.valueOf(count.getCount())));
        }

        if (coinNumber.getText().toString().length() > 3) {
            coinNumber.setWidth(200);
            coinNumber.requestLayout();
        }

        final TextPaint textPaint = this.coinNumber.getPaint();
        Rect rect = new Rect();
        textPaint.getTextBounds(this.coinNumber.getText().toString(), 0,
                NumberFormatter.format(String.valueOf(count.getCount())).length(), rect);

        // The width is the measured text width plus both paddings plus radius_tiny; for example,
        // 80 px of text with 10 px paddings and a 4 px radius gives 104 px.
        coinNumber.getLayoutParams().width = rect.width() + coinPaddingLeft + coinPaddingRight +
                getResources().getDimensionPixelSize(R.dimen.radius_tiny);
        coinNumber.requestLayout();
        coinContainer.requestLayout();
        // The 200 ms delay lets the new width be laid out before the animation reads
        // coinNumber.getWidth().
        coinNumber.postDelayed(this::animateCoinCounter, 200);
    }

    public void animateCoinCounter() {
        // A one-element array, so the update listener can record the last animated width and the
        // end listener can read it.
        final int[] width = new int[]{0};
        AnimatorSet set = ViewAnimations.createScaleInSet(coinImage);

        set.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                coinImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After the coin image has scaled in over 250 ms, the number's width grows from 0
                // to its laid-out width with an overshoot, starting 200 ms later and lasting 400
                // ms.
                ValueAnimator widthAnimator = ValueAnimator.ofInt(0, coinNumber.getWidth());
                widthAnimator.addUpdateListener(updatedAnimator -> onColorUpdate(width, updatedAnimator));

                widthAnimator.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        coinNumber.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            coinNumber.setVisibility(View.VISIBLE);
                            coinImage.setVisibility(View.VISIBLE);

                            // Holds the last animated value, so the view ends where the animation
                            // stopped.
                            coinNumber.getLayoutParams().width = width[0];
                            coinNumber.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (handler == null) handler = new Handler();

                        // 100 ms later the width is measured from the text again, and the
                        // container is shown.
                        handler.postDelayed(() -> updateTextWidth(), 100);
                    }

                    final void updateTextWidth() {
                        try {
                            final TextPaint textPaint = coinNumber.getPaint();
                            Rect rect = new Rect();
                            textPaint.getTextBounds(coinNumber.getText().toString(), 0,
                                    coinNumber.getText().toString().length(), rect);

                            coinNumber.getLayoutParams().width = rect.width() + coinPaddingLeft + coinPaddingRight +
                                    getResources().getDimensionPixelSize(R.dimen.radius_tiny);
                            coinNumber.requestLayout();
                            coinContainer.requestLayout();
                            coinContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                widthAnimator.setInterpolator(new OvershootInterpolator());
                widthAnimator.setStartDelay(200);
                widthAnimator.setDuration(400).start();
            }

            // Runs on every animation frame and writes the animated width into both the shared
            // array and the layout params.
            final void onColorUpdate(int[] width, ValueAnimator valueAnimator) {
                width[0] = (int) valueAnimator.getAnimatedValue();
                coinNumber.getLayoutParams().width = width[0];
                coinNumber.requestLayout();
            }

        });
        set.setDuration(250).start();
    }
}
