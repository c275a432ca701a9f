/*
 * Shows a full-screen avatar picker that lists store items in a grid and applies or sells the one
 * the user taps. When the view is created, it reads the profile and bought items from
 * BoomDatabase, binds the header and counters, and fills the grid from the given StorePackage or
 * from the server. Taps arrive as StoreItemEvent through EventBus. Owned items are saved as the
 * avatar at once. Others go through a coin purchase against BoomApiClient, or through an in-app
 * billing flow: setup, then purchase, then server verification with retries, then consume. The
 * currentItem, loadingDialog, billingReady and retryCount fields carry state between these
 * asynchronous callbacks.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.PurchaseItem;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StoreItemsResponse;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.model.store.StoreResponse;
import ir.talbetro.boom.ui.activity.LoginActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.KeyContainer;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callers are expected to call setContext, setStorePackage and setListener before the dialog is
 * shown. Several paths read context directly and the grid source depends on storePackage.
 */
public class AvatarDialog extends FullscreenDialogFragment {

    private RelativeLayout header;
    private PicHolder avatarHolder;
    private KeyContainer keyContainer;
    /**
     * When this is null or has no items, bindViews fetches the store from the server instead.
     * loadStoreFromServer later replaces it with the package whose type is 2.
     */
    private StorePackage storePackage;
    private GridView avatarGrid;
    private TextView coinNumberView;
    private PlayerCallback listener;
    /**
     * Replaced from the database on every onCreateView. isBought searches this list, so it must be
     * loaded before bindViews builds the grid.
     */
    private List<BoughtItem> boughtItems = new ArrayList<>();
    /**
     * Set by onItemChanged and read later by the confirm dialogs, the coin and billing callbacks
     * and verifyPurchase. A new tap while a purchase is in flight changes which item those
     * callbacks apply.
     */
    private StoreItemEvent currentItem;
    private Context context;
    /**
     * Holds the last billing request built in purchaseItem. Its SKU, fee and value also form the
     * key passed to BillingManager.
     */
    private PurchaseItem purchaseItem;
    /**
     * Stays false until onBillingReady sees a successful setup. While false, a money purchase only
     * starts billing setup.
     */
    private boolean billingReady = false;
    /**
     * Shared by every verification attempt for this dialog instance. Both the status-401 branch
     * and network failures increment it.
     */
    private int retryCount = 0;
    /**
     * Created when the dialog object is constructed. checkLoggedIn uses it to delay opening the
     * login screen by 500 ms.
     */
    private Handler handler = new Handler();
    /**
     * Only the most recently created loading dialog is kept. hideLoading dismisses that one, so an
     * earlier one created without being hidden stays on screen.
     */
    private LoadingDialog loadingDialog;

    public AvatarDialog() {
    }

    /**
     * This context, not getActivity(), is used by showNotEnoughCoins, openCoinStore and loadStore.
     * Those paths throw if it was never set, and the throw is caught and printed.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setStorePackage(StorePackage storePackage) {
        this.storePackage = storePackage;
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Lets a tap outside the dialog close it. onDismiss then notifies the listener.
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(true);
        // Bought items must be read before binding, because buildStoreItems orders the grid by
        // ownership.
        boughtItems = BoomDatabase.getInstance().getBoughtItems();

        final View rootView = inflater.inflate(R.layout.dialog_avatar, container);
        try {
            // Binding is posted so it runs after inflation returns. The surrounding try covers
            // only the posting, not exceptions thrown inside refresh.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    refresh(rootView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.post(new Runnable() {
            @Override
            public void run() {
                playBounceIn(rootView);
            }
        });


        // The guard avoids registering twice if the view is recreated, since EventBus rejects a
        // second registration of the same subscriber. onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void refresh(final View rootView) {
        bindViews(rootView);
    }

    /**
     * Static so it can animate any root view. It plays the bounce-in entry once the view has been
     * posted to the UI thread.
     */
    static void playBounceIn(View rootView) {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told to pause whenever the dialog goes away, whether from the close
        // button, a tap outside or a purchase flow calling dismiss.
        if (listener != null) listener.onPause();
    }


    /**
     * Reads the profile fresh each time and fills the header, avatar, name, details, coin and key
     * counters. It then chooses where the grid items come from and wires the close button.
     */
    private void bindViews(final View rootView) {
        Profile profile = BoomDatabase.getInstance().getProfile();

        //header mode
        header = (RelativeLayout) rootView.findViewById(R.id.header);
        int headerRes;
        // The default label falls through to case 1. Every sex value except 2 gets the boy header;
        // for example, 0 or 3 both select avatar_dialog_boy_header.
        switch (profile.getSex()) {
            default:
            case 1:
                headerRes = R.drawable.avatar_dialog_boy_header;
                break;
            case 2:
                headerRes = R.drawable.avatar_dialog_girl_header;
                break;
        }
        header.setBackgroundResource(headerRes);

        //avatar and texts
        avatarHolder = (PicHolder) rootView.findViewById(R.id.userAvatar);
        AvatarLoader.loadPicHolderImageDefault(getActivity(), avatarHolder, profile.getAvatar(),
                profile.getSex());
        TextView fullName = (TextView) rootView.findViewById(R.id.profileName);
        TextView detail = (TextView) rootView.findViewById(R.id.userDetail);
        fullName.setText(profile.getDisplayName());
        // Guests get no age and location line, so the detail text keeps its layout value.
        if (!profile.isGuest()) {
            detail.setText(getString(R.string.avatar_user_detail, NumberFormatter.format(profile.getAge()), profile.getStateAndTownName()));
        }


        //counters
        coinNumberView = (TextView) rootView.findViewById(R.id.coinNumber);
        View imgCoin = rootView.findViewById(R.id.imgCoin);
        imgCoin.setVisibility(View.VISIBLE);
        coinNumberView.setText(NumberFormatter.format(profile.getCoin()));
        coinNumberView.setVisibility(View.VISIBLE);

        keyContainer = (KeyContainer) rootView.findViewById(R.id.keyNumberContainer);
        keyContainer.show(profile.getKeyCount());

        //grid view
        avatarGrid = (GridView) rootView.findViewById(R.id.avatarGridView);
        final View closeButton = rootView.findViewById(R.id.closeButton);

        // With no usable package, the grid is filled asynchronously by loadStoreFromServer. With a
        // package that yields an empty list, the same server load runs as a fallback.
        if (storePackage == null || storePackage.getItems() == null) {
            loadStoreFromServer();
        } else {
            // buildStoreItems never returns null. It is empty only when the package has no items
            // and the profile is a guest, because logged-in users always get their own image
            // entry.
            List<StoreItem> items = buildStoreItems();
            if (items != null && items.size() > 0) {
                ItemGridAdapter adapter = new ItemGridAdapter(getActivity(),
                        buildStoreItems());
                avatarGrid.setAdapter(adapter);
            } else {
                loadStoreFromServer();
            }
        }


        // Closing plays the squeeze animation on the button first. The slide-out and the actual
        // dismiss happen in its completion runnable.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                postWhenReady(closeButton, rootView, clickedView);
            }
        });
    }

    /**
     * Chains two animations: the button squeeze, then dismissWithAnimation on the root view.
     * Exceptions thrown while starting the squeeze are printed and the dialog stays open.
     */
    void postWhenReady(View closeButton, final View rootView, View parentView) {
        try {
            ViewAnimations.squeezeBounce(closeButton, new Runnable() {
                @Override
                public void run() {
                    dismissWithAnimation(rootView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss is called only from the end listener of the 350 ms slide-out, so the dialog is
     * removed after the animation finishes. Its own try guards against dismissing a fragment that
     * is no longer attached.
     */
    private void dismissWithAnimation(View rootView) {
        try {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each grid tap arrives here through EventBus. Guests are stopped early and sent to login
     * after a short delay. Otherwise the tapped item becomes currentItem. An active special
     * package, a free item or an already-bought item is saved immediately. An item flagged by
     * isBazzarItem opens the real-money dialog, and anything else opens the coin dialog.
     */
    @Subscribe
    public void onItemChanged(final StoreItemEvent item) {
        if (!checkLoggedIn()) return;

        currentItem = item;
        if (BoomDatabase.getInstance().getProfile().isSpecialPackageEnabled() || item.getStoreItem().isFree() || isBought(item.getStoreItem().getId())) {
            saveAvatar(item.getStoreItem().getImageUrl());
        } else {
            if (currentItem.getStoreItem().isBazzarItem()) {
                showMoneyPurchaseDialog();
            } else {
                showCoinPurchaseDialog();
            }
        }

        // The tapped image is previewed in the avatar holder on every logged-in tap, including
        // items that are only being offered for sale.
        avatarHolder.clearImage();
        avatarHolder.hideReplaceIcon();
        avatarHolder.post(new Runnable() {
            @Override
            public void run() {
                loadItemImage(item);
            }
        });
    }

    /**
     * Loading is posted after clearImage so the cleared holder is laid out before the new image or
     * SVG is drawn into its ImageView.
     */
    void loadItemImage(StoreItemEvent item) {
        try {
            AvatarLoader.loadImageOrSvg(getActivity(), item.getStoreItem().getImageUrl(),
                    avatarHolder.getImageView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives Counter events posted elsewhere and updates the coin label. It fails silently if
     * bindViews has not yet assigned coinNumberView.
     */
    @Subscribe
    public void onCoinCountChanged(Counter coins) {
        try {
            coinNumberView.setText(NumberFormatter.format(coins.getCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The coin message is built first and then replaced when the item has a token cost. For
     * example, cost 50 with tokenCost 3 shows the token text with 3, while tokenCost 0 keeps the
     * coin text with 50.
     */
    private void showCoinPurchaseDialog() {
        try {
            String message = getString(R.string.avatar_confirm_dialog_buy_coin_description,
                    NumberFormatter.format(currentItem.getStoreItem().getCost()));
            if(currentItem.getStoreItem().getTokenCost()>0){
                message = getString(R.string.avatar_confirm_dialog_buy_token_description,
                        NumberFormatter.format(currentItem.getStoreItem().getTokenCost()));

            }


            DialogFactory.createTextDialog(getFragmentManager(), getString(R.string.avatar_confirm_dialog_buy_title),
                    message
                    , getString(R.string.icon_cartooni_coins),
                    getString(R.string.avatar_buy_coin),
                    R.drawable.popup_green_gr_bg, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            buyWithCoins();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the item's cost with the money description. Confirming enters purchaseItem for the
     * item that is current at confirm time.
     */
    private void showMoneyPurchaseDialog() {
        try {
            DialogFactory.createTextDialog(getFragmentManager(), getString(R.string.avatar_confirm_dialog_buy_title),
                    getString(R.string.avatar_confirm_dialog_buy_money_description,
                            NumberFormatter.format(currentItem.getStoreItem().getCost()))
                    , getString(R.string.icon_cartooni_coins),
                    getString(R.string.avatar_buy_coin),
                    R.drawable.popup_green_gr_bg, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            purchaseItem(currentItem.getStoreItem());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to buy currentItem with coins. On success it writes the returned counters
     * and bought items to the database, applies the avatar, posts KeyBoughtEvent, plays the pay
     * sound and closes the dialog.
     */
    private void buyWithCoins() {
        BoomApiClient.getMainInstance().buyStoreItem(currentItem.getStoreItem().getId(), new Callback<StoreResponse>() {
            @Override
            public void success(StoreResponse response, Response response2) {
                try {

                    BoomDatabase.getInstance().setProfileCounters(response.getCoin(), response.getTimedCoin(),
                            response.getChatCount(), response.getTokenCount());
                    // Bought items are saved only when the response includes them. The in-memory
                    // boughtItems list is not reloaded until the dialog is rebuilt.
                    if (response.getBoughtItems() != null) {
                        BoomDatabase.getInstance().saveBoughtItem(response.getBoughtItems());
                    }
                    saveAvatar(currentItem.getStoreItem().getImageUrl());
                    EventBus.getDefault().post(new KeyBoughtEvent());
                    SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                    dismissSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // A payment-required error leads to the token store for token-priced items and
                    // to the coin store otherwise. A forbidden error closes the dialog but still
                    // applies the image as avatar. Any other error shows a generic toast and
                    // closes.
                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        if(currentItem.getStoreItem().getTokenCost()>0) {
                            showTokenDialog();
                        }else{
                            showNotEnoughCoins();
                        }
                    } else if (RetrofitErrorHandler.isForbidden(error)) {
                        dismissSafely();
                        saveAvatar(currentItem.getStoreItem().getImageUrl());
                        dismiss();
                    } else {
                        ToastUtil.showMessage(getActivity(), getString(R.string.thereIsProblemInBuying));
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false for guest profiles after showing a toast and scheduling openLogin 500 ms
     * later. Callers must stop their work when it returns false.
     */
    private boolean checkLoggedIn() {
        Profile profile = BoomDatabase.getInstance().getProfile();
        if (profile.isGuest()) {
            try {
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.required_login), 1500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLogin();
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Starts the login activity from the hosting activity. Exceptions are caught, so a detached
     * fragment just prints the error.
     */
    final void openLogin() {
        try {
            Intent intent = LoginActivity.newIntent(getActivity());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server receives the link with UserPicture.PREFIX stripped; for example PREFIX + "a.png"
     * is sent as "a.png". The stored profile keeps the full link. The profile object is read
     * before the request and written back whole on success, so changes made to the profile in
     * between are overwritten.
     */
    private void saveAvatar(final String link) {
        final Profile profile = BoomDatabase.getInstance().getProfile();
        String cleanLink = link.replace(UserPicture.PREFIX, "");
        BoomApiClient.getMainInstance().updateAvatar(cleanLink, new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
                try {
                    profile.setPrimaryAvatarLink(link);
                    BoomDatabase.getInstance().updateProfile(profile);
                    // AvatarUrlEvent is posted even when the dialog is no longer attached, so
                    // other screens still see the new link.
                    EventBus.getDefault().post(new AvatarUrlEvent(link));
                    // The toast and dismiss need an attached fragment, because getString and
                    // getActivity fail after detachment.
                    if (isAdded()) {
                        ToastUtil.showMessage(getActivity(), getString(R.string.saving_image_successful));
                        dismissSafely();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    ToastUtil.showMessage(getActivity(), getString(R.string.saving_image_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps dismiss so callbacks arriving after the fragment state changed do not throw.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Free and bought items are each inserted at index 0, so they end up first in reverse order,
     * followed by the others in package order. For example, A free, B paid and C bought give [C,
     * A, B]. A logged-in user then gets an extra item with id 0 and their own image put in front:
     * [own, C, A, B].
     */
    private List<StoreItem> buildStoreItems() {
        List<StoreItem> storeItems = new ArrayList<>();
        if (storePackage != null && storePackage.getItems() != null) {
            for (StoreItem item : storePackage.getItems()) {
                if (item.isFree() || isBought(item.getId())) {
                    storeItems.add(0, item);
                } else {
                    storeItems.add(item);
                }
            }

            Profile profile = BoomDatabase.getInstance().getProfile();
            if (!profile.isGuest()) {
                // The synthetic item uses id 0. Its cost is 0 as passed here.
                storeItems.add(0, new StoreItem(0, "img_avatar", profile.getImageAvatar(),0));
            }
        }

        return storeItems;
    }

    /**
     * Linear scan of the bought items loaded from the database. The early size check only skips
     * the loop on an empty list.
     */
    private boolean isBought(int id) {
        if (boughtItems.size() == 0) return false;
        for (BoughtItem p : boughtItems) {
            if (p.getItemId() == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens the store package dialog with the arguments shown. Its cancel callback does nothing.
     */
    private void showTokenDialog() {

        DialogFactory.showStorePackage(getActivity(), getFragmentManager(), getString(R.string.notEnoughToken),
                7, false, true, new DialogCallback() {

                    @Override
                    public void onCancel() {
                    }
                });

    }

    /**
     * Uses the context field for both the toast and the string lookup. It opens the coin store
     * half a second later through a new Handler.
     */
    public void showNotEnoughCoins() {
        try {
            ToastUtil.showMessageWithColor(context, context.getString(R.string.youNeedMoreCoin), 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCoinStore();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses cached coin packages when present. An empty or missing cache, or any exception while
     * reading it, falls back to fetching from the server.
     */
    final void openCoinStore() {
        try {
            List<CoinPackage> packages = LastDrawsCache.getInstance().getCoinPackages(context);
            if (packages == null || packages.size() == 0) {
                loadStore();
            } else {
                DialogFactory.showCoinPackages(getFragmentManager(), packages);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadStore();
        }
    }

    /**
     * Fetches store data only for its coin packages. It caches them with the application context
     * and shows them, hiding the loading dialog first in both outcomes.
     */
    private void loadStore() {
        loadingDialog = DialogFactory.createLoadingDialog(getFragmentManager());
        BoomApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse response, Response response2) {
                try {
                    hideLoading();
                    LastDrawsCache.getInstance().saveCoinPackages(BoomApp.getAppContext(), response.getZarrabkhune());
                    DialogFactory.showCoinPackages(getFragmentManager(), response.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading();
                    ToastUtil.showMessage(context, context.getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the full store, caches both the store packages and the coin packages, and then picks
     * the first package whose type is 2 as the avatar package for the grid.
     */
    private void loadStoreFromServer() {
        loadingDialog = DialogFactory.createLoadingDialog(getFragmentManager());
        BoomApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse response, Response response2) {
                // Hidden before parsing, so the spinner goes away even if caching throws.
                hideLoading();
                try {
                    LastDrawsCache.getInstance().saveStorePackages(BoomApp.getAppContext(), response.getStore());
                    LastDrawsCache.getInstance().saveCoinPackages(BoomApp.getAppContext(), response.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the first matching package is used. The method returns right after, so the
                // error toast and dismiss below are skipped even when that package yields no
                // items.
                if (response != null && response.getStore() != null) {
                    for (StorePackage p : response.getStore()) {
                        if (p.getType() == 2) {
                            storePackage = p;
                            List<StoreItem> items = buildStoreItems();
                            if (items != null && items.size() > 0) {
                                ItemGridAdapter adapter = new ItemGridAdapter(getActivity(),
                                        buildStoreItems());
                                avatarGrid.setAdapter(adapter);
                            }
                            return;
                        }
                    }
                }

                // Reached when the response has no store list or no package of type 2. The dialog
                // then closes.
                ToastUtil.showMessage(getActivity(), getString(R.string.server_connecting_failed));
                dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading();
                    ToastUtil.showMessage(getActivity(), getString(R.string.server_connecting_failed));
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Guests are sent to the MainActivity login prompt; the cast assumes that host. With billing
     * ready, a purchase request is built and launched. Otherwise only billing setup starts, and
     * onBillingReady just sets the flag, so the user has to confirm again to actually buy.
     */
    private void purchaseItem(StoreItem item) {
        Profile profile = BoomDatabase.getInstance().getProfile();
        if (profile.isGuest()) {
            try {
                ((MainActivity) getActivity()).showLoginPromptDelayed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }


        if (billingReady) {
            purchaseItem = new PurchaseItem();
            purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.storeItem);
            purchaseItem.setValue(item.getCostValue());
            purchaseItem.setSkU(item.getSku());
            try {
                // The fee is the cost value scaled by 1000 and truncated; for example a cost value
                // of 2.5 gives 2500.
                purchaseItem.setFee((int) (item.getCostValue() * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loading dialog is created after the billing flow is launched. onPurchaseResult
            // or the verification callbacks hide it later.
            BillingManager.getInstance().purchaseItem(getActivity(), purchaseItem, purchaseCallback, buildPurchaseKey(purchaseItem));
            try {
                loadingDialog = DialogFactory.createLoadingDialog(getFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Setup is attempted only when that package is installed. Otherwise an unavailability
            // dialog is shown and nothing else happens.
            if (AppUtils.isPackageInstalled(getActivity(), "com.farsitel.bazaar")) {
                BillingManager.getInstance().initBilling(getActivity(), bazaarConnectListener);
            } else {
                DialogFactory.showBazaarUnavailable(getActivity(), getFragmentManager());
            }
        }
    }

    /**
     * Kept as fields so billing callbacks reach this instance through the private handler methods.
     */
    PurchaseHelper.BazaarListener bazaarConnectListener = new PurchaseHelper.BazaarListener() {

        @Override
        public void onIabSetupFinished(AuthResult result) {
            AvatarDialog.this.onBillingReady(result);
        }
    };

    PurchaseHelper.PurchaseListener purchaseCallback = new PurchaseHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(AuthResult authResult, PurchaseRequest purchaseRequest) {
            AvatarDialog.this.onPurchaseResult(authResult, purchaseRequest);
        }
    };

    /**
     * Records setup success in billingReady or shows the unavailability dialog. A thrown exception
     * resets the flag to false.
     */
    private void onBillingReady(AuthResult result) {
        try {
            if (result.isSuccess()) {
                billingReady = result.isSuccess();
            } else {
                DialogFactory.showBazaarUnavailable(getActivity(), getFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
            billingReady = false;
        }
    }

    /**
     * Invoked after a consume attempt. It routes to onPurchaseVerified, which applies the avatar
     * on success.
     */
    PurchaseHelper.ActionListener consumeCallback = new PurchaseHelper.ActionListener() {
        @Override
        public void onConsumeFinished(PurchaseRequest purchaseRequest, AuthResult authResult) {
            AvatarDialog.this.onPurchaseVerified(purchaseRequest, authResult);
        }
    };

    /**
     * A successful purchase is rebuilt from its order id, SKU and signature and sent for server
     * verification. That constructor can throw JSONException, which shows a server failure toast
     * without hiding the loading dialog. A failed purchase shows a toast and hides the loading
     * dialog.
     */
    private void onPurchaseResult(AuthResult authResult, PurchaseRequest purchaseRequest) {
        if (authResult.isSuccess()) {
            try {
                PurchaseRequest purchase = new PurchaseRequest(purchaseRequest.getOrderId(),
                        purchaseRequest.getSku(), purchaseRequest.getSignature());
                verifyPurchase(purchase);
            } catch (JSONException e) {
                e.printStackTrace();

                try {
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            try {
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchasedFailed), 1);
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Runs after consume. On success it applies currentItem as avatar, posts KeyBoughtEvent and
     * closes. On failure it offers a retry of the consume step through showPurchaseFailure.
     */
    private void onPurchaseVerified(PurchaseRequest purchaseRequest, AuthResult authResult) {
        if (authResult.isSuccess()) {
            try {
                ToastUtil.showMessage(getActivity(), getString(R.string.purchase_successful));
                saveAvatar(currentItem.getStoreItem().getImageUrl());
                EventBus.getDefault().post(new KeyBoughtEvent());
                hideLoading();
                dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showPurchaseFailure(purchaseRequest, PurchaseConsumeFailed);
            try {
                ToastUtil.showMessage(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the purchase token and payload to the server together with the id of currentItem. The
     * result is handled in handlePurchaseResponse or failure, both of which may call this method
     * again.
     */
    private void verifyPurchase(final PurchaseRequest purchase) {
        BoomApiClient.getMainInstance().checkPurchase(purchase.getPackageName(),
                purchase.getToken(), currentItem.getStoreItem().getId(), purchase.getDeveloperPayload(), new Callback<PurchaseResponse>() {
                    @Override
                    public void success(PurchaseResponse response, Response response2) {
                        handlePurchaseResponse(response, response2);
                    }


                    public void handlePurchaseResponse(PurchaseResponse response, Response response2) {
                        // Status 200 stores the returned coin and timed coin counts and then
                        // consumes the purchase. Status 401 retries, 403 and 404 end with a
                        // message, and any other status shows the retry dialog.
                        if (response.getStatus() == 200) {
                            try {
                                BoomDatabase.getInstance().setCoinAndTimedCoin(response.getCoin(), response.getTimedCoin());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BillingManager.getInstance().consumeItems(purchase, consumeCallback);

                        } else if (response.getStatus() == 401) {
                            // With retryCount starting at 0, up to five more requests are made for
                            // status 401 before the retry dialog appears.
                            if (retryCount < 5) {
                                retryCount++;
                                verifyPurchase(purchase);
                            } else {
                                showPurchaseFailure(purchase, PurchaseFailed);

                                try {
                                    hideLoading();
                                    ToastUtil.showMessageWithColor(getActivity(),
                                            getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else if (response.getStatus() == 403) {
                            // This branch only hides loading and shows a toast. No consume or
                            // avatar save happens.
                            try {
                                hideLoading();
                                ToastUtil.showMessage(getActivity(), getString(R.string.purchasedAlreadyConsumed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.getStatus() == 404) {
                            // The response content is passed as a JSON string to handleServerError
                            // after loading is hidden.
                            try {
                                hideLoading();
                                handleServerError(response.getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                showPurchaseFailure(purchase, PurchaseFailed);
                                hideLoading();
                                ToastUtil.showMessageWithColor(getActivity(),
                                        getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network errors use the same counter as status 401, so both kinds of
                        // retry together stop after five.
                        if (retryCount < 5) {
                            retryCount++;
                            verifyPurchase(purchase);
                        } else {
                            try {

                                showPurchaseFailure(purchase, PurchaseFailed);
                                ToastUtil.showMessageWithColor(getActivity(),
                                        getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                                hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Joins SKU, fee and value with slashes. For example, SKU "gem1", fee 2500 and value 2.5 would
     * give "gem1/2500/2.5" if the value is a double.
     */
    public static String buildPurchaseKey(PurchaseItem purchaseItem) {
        StringBuilder sb = new StringBuilder();
        sb.append(purchaseItem.getSkU()).append("/").append(purchaseItem.getFee()).append("/").append(purchaseItem.getValue());
        return sb.toString();
    }

    /**
     * Only an error_description exactly equal to the one checked produces a toast. Any other
     * description, or a missing key, shows nothing. Malformed JSON is caught and printed.
     */
    private void handleServerError(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("error_description")) {
                String errorDesc = obj.getString("error_description");
                if (errorDesc.equals("Product is not found.")) {
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.purchase_not_found), 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Local codes passed to showPurchaseFailure. They select the retry step in its switch.
     */
    private static final int PurchaseFailed = 11;
    private static final int PurchaseConsumeFailed = 12;

    /**
     * Shows a retry dialog that cannot be cancelled. Confirming creates a new loading dialog and
     * then either repeats the consume step or repeats server verification, depending on
     * failureCode.
     */
    private void showPurchaseFailure(final PurchaseRequest purchase, final int failureCode) {
        try {
            DialogFactory.createTextDialog(getFragmentManager(), getString(R.string.failed_purchase),
                    getString(R.string.failed_purchase_description)
                    , getString(R.string.icon_cartooni_coins),
                    getString(R.string.retry),
                    0,
                    true, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                loadingDialog = DialogFactory.createLoadingDialog(getFragmentManager());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            switch (failureCode) {
                                case PurchaseConsumeFailed:
                                    BillingManager.getInstance().consumeItems(purchase, consumeCallback);
                                    break;
                                case PurchaseFailed:
                                    // The counter is reset after the new request is issued. That
                                    // request's callbacks run later, so they see a count of 0 and
                                    // get a fresh set of retries.
                                    verifyPurchase(purchase);
                                    retryCount = 0;
                                    break;
                            }

                        }
                    }).setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadingDialog may be null, or belong to a finished fragment manager. Either case throws
     * inside the try and is only printed.
     */
    private void hideLoading() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so EventBus stops delivering item and coin
        // events to the destroyed dialog.
        EventBus.getDefault().unregister(this);
    }
}
