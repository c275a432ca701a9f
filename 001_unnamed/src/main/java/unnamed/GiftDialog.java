/*
 * Shows a list of gift items and, when the user picks one, runs it through an in-app purchase, a
 * server check of that purchase, consumption of the purchased item, and finally a request that
 * sends the gift to the chat. Billing setup starts when the view is created, and its callback
 * decides whether a later selection launches a purchase or retries setup. Each stage hands off to
 * the next through listener fields: purchaseListener leads to verifyPurchase, which calls
 * consumeItems, and consumeListener then calls sendGift. The stages share selectedGift, the
 * readiness and pending flags, a retry counter and the loading dialog, which is closed on every
 * outcome that reaches the user. The gift list must be set before the view is shown, or else
 * restored from saved state.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.store.GiftItem;
import ir.talbetro.boom.model.store.PurchaseItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GiftDialog extends FullscreenDialogFragment {

    /**
     * Backs the adapter: getCount reads its size, so it must be non-null by the time the list is
     * shown. It comes from setGiftItems or from the saved instance state.
     */
    private List<GiftItem> giftItems;
    /**
     * Set by the adapter's click handler just before startPurchase runs, then read again by the
     * purchase and send callbacks.
     */
    private GiftItem selectedGift;

    /**
     * Created after a purchase is launched or a retry is pressed, and closed through
     * dismissProgress in each callback branch that ends the flow.
     */
    private LoadingDialog progressDialog;
    private LoadingDialog retryDialog;
    private boolean bazaarPending = false; // true if we requested a purchase but Bazaar was unavailable at that time.
    private boolean purchaseReady; // set to true once billing setup succeeds.
    /**
     * Passed as the first argument of the sendGift API call.
     */
    private int chatId;
    /**
     * Counts automatic re-verification attempts. The 401 path and the network-failure path share
     * it, so failures from both count toward the same limit of five.
     */
    private int retryCount = 0;
    /**
     * Inserted into the success message, but only for love gifts.
     */
    private String recipientName;

    public void setGiftItems(List<GiftItem> giftItems) {
        this.giftItems = giftItems;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    @Override
    public void d(@Nullable Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view returned by super is ignored, because the layout is inflated below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Guarded because getDialog returns null when the fragment is not hosted as a dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        // Billing setup starts on every view creation. Its result arrives through setupListener at
        // onBillingSetup, which is what sets purchaseReady.
        BillingManager.getInstance().initBilling(m(), setupListener);

        // Reads the list back under the same key that onSaveInstanceState writes, so the adapter
        // still has data after the fragment is recreated.
        if (savedInstanceState != null) {
            //noinspection unchecked
            giftItems = (List<GiftItem>) savedInstanceState.getSerializable("giftItems");
        }

        View view = inflater.inflate(R.layout.dialog_gift_items, container);
        // A failure here is only logged, and the dialog is still returned and animated.
        try {
            setupViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posting waits until the view is attached and laid out, so the entrance animation runs on
        // measured bounds.
        view.post(() -> bounceIn(view));

        return view;
    }

    private static void bounceIn(View view) {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    private void setupViews(final View dialogView) {

        ListView listView = (ListView) dialogView.findViewById(R.id.storeItemsList);
        GiftAdapter adapter = new GiftAdapter();
        listView.setAdapter(adapter);

        // A tap on the close button plays the button's squeeze animation first, then slides the
        // whole dialog out.
        dialogView.findViewById(R.id.closeButton).setOnClickListener(v -> runAfterLayout(dialogView, v));

    }

    private void runAfterLayout(View view, View closeButton) {
        // The slide-out starts only after the squeeze animation reports completion, so the two
        // animations run one after the other.
        ViewAnimations.squeezeBounce(closeButton, () -> slideOutAndDismiss(view));
    }

    private void slideOutAndDismiss(View v) {
        try {
            // The 350 ms slide-out runs on the root view, and b() is called only once it ends.
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                b();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .playOn(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after consumption succeeds. It posts chatId and the selected gift's id, and the
     * result returns through the callback below.
     */
    private void sendGift() {
        BoomApiClient.getMainInstance().sendGift(
                chatId,
                selectedGift.getId(),
                new Callback<PurchaseResponse>() {
                    @Override
                    public void success(PurchaseResponse purchaseResponse, Response response) {
                        handleResponse(purchaseResponse, response);
                    }

                    // Stores the key and chat counts returned by the server, shows a success
                    // message, plays a sound, and calls b() only when r() is true.
                    public void handleResponse(PurchaseResponse purchaseResponse, Response response) {
                        try {
                            dismissProgress();
                            BoomDatabase.getInstance().setKeyCount(purchaseResponse.getKeyCount());
                            BoomDatabase.getInstance().setChatCount(purchaseResponse.getChatCount());
                            // Love gifts name the recipient in the message, while every other gift
                            // names its own title.
                            if (selectedGift.isLove()) {
                                ToastUtil.showMessageWithColor(
                                        m(),
                                        getString(
                                                R.string.love_gift_dialog_message_send_success,
                                                recipientName
                                        ),
                                        1
                                );
                            } else {
                                ToastUtil.showMessageWithColor(
                                        m(),
                                        getString(
                                                R.string.gift_dialog_message_send_success,
                                                selectedGift.getTitle()
                                        ),
                                        1
                                );
                            }
                            SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            if (r()) {
                                b();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissProgress();
                        // A payment-required error opens the store package offer that matches the
                        // gift kind. A gift that is neither a chat gift nor a token gift shows
                        // nothing in this branch.
                        if (RetrofitErrorHandler.isPaymentRequired(error)) {
                            if (selectedGift.isChat()) {
                                showOutOfChatDialog();
                            } else if (selectedGift.isToken()) {
                                showOutOfKeyDialog();
                            }

                        } else {
                            ToastUtil.showMessage(m(), getString(R.string.gift_dialog_send_error));
                        }
                    }
                });
    }

    /**
     * Opens a store package dialog with the out-of-chat message. Its negative button callback does
     * nothing.
     */
    public void showOutOfChatDialog() {
        try {
            String message = getString(R.string.outOfChat);
            DialogFactory.showStorePackage(
                    m(),
                    o(),
                    message,
                    1,
                    false,
                    true,
                    new DialogCallback() {
                        @Override
                        public void onNegativeClick() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showOutOfChatDialog, but with the out-of-key message and a different package
     * argument.
     */
    private void showOutOfKeyDialog() {
        try {
            String message = getString(R.string.outOfKey);
            DialogFactory.showStorePackage(
                    m(),
                    o(),
                    message,
                    7,
                    false,
                    true,
                    new DialogCallback() {
                        @Override
                        public void onNegativeClick() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A list adapter over giftItems that reuses row views through a view-holder kept in each row's
     * tag.
     */
    public class GiftAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GiftAdapter() {
            inflater = LayoutInflater.from(m());
        }

        @Override
        public int getCount() {
            return giftItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list gets no stable ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            final GiftItem item;
            // A new row is inflated and its holder attached only when no recycled view is
            // available. Otherwise the holder cached in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_gift_item, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            item = getGift(position);

            holder.titleView.setText(item.getTitle());
            holder.costView.setText(getString(R.string.cost, NumberFormatter.format(item.getCost())));
            // Love gifts show the badge image and hide the icon text, and other gifts do the
            // reverse. INVISIBLE keeps the hidden view's space, so every row keeps the same
            // layout.
            if (item.isLove()) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.badgeImage.setVisibility(View.VISIBLE);
                holder.badgeImage.setImageResource(R.drawable.ic_love_badge);
            } else {
                holder.badgeImage.setVisibility(View.INVISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setText(item.getIcon());
            }

            // Color.parseColor throws on an unrecognised color string. The exception is caught so
            // the row still renders, and the icon keeps whatever color it had before.
            try {
                holder.iconView.setTextColor(Color.parseColor(item.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is set again on every bind, so a recycled row always acts on the item
            // it currently shows.
            holder.parentLayout.setOnClickListener(v -> setupItemClick(item, v));
            return convertView;
        }

        /**
         * Plays the squeeze animation on the tapped row, and selects the gift only when that
         * animation completes.
         */
        final void setupItemClick(final GiftItem item, View view) {
            ViewAnimations.squeezeBounce(
                    view,
                    () -> selectGift(item)
            );
        }

        /**
         * selectedGift must be set before startPurchase, because the purchase and the later
         * callbacks read it.
         */
        private void selectGift(GiftItem item) {
            selectedGift = item;
            startPurchase();
        }

        public GiftItem getGift(int position) {
            return giftItems.get(position);
        }

        class ItemViewHolder {

            private RelativeLayout parentLayout;
            private TextView iconView;
            private TextView titleView;
            private TextView costView;
            private AppCompatImageView badgeImage;

            public ItemViewHolder(View itemView) {
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                iconView = (TextView) itemView.findViewById(R.id.itemIcon);
                titleView = (TextView) itemView.findViewById(R.id.itemTitle);
                costView = (TextView) itemView.findViewById(R.id.itemCost);
                badgeImage = (AppCompatImageView) itemView.findViewById(R.id.itemImage);
            }
        }
    }

    /**
     * progressDialog can still be null if no purchase has been launched yet. Any exception from
     * dismissing it is logged and ignored.
     */
    private void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The cast throws if the list implementation is not Serializable. That exception is
            // caught, and the list is then simply not saved.
            outState.putSerializable("giftItems", (Serializable) giftItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Start a purchase or set up Bazaar.
     * This is called when the user selects a gift item.
     * If Bazaar billing was not set up properly, we attempt to set Bazaar up again and make a
     * note to show the store dialog if that setup fails.
     */
    private void startPurchase() {
        // Guest profiles get no response at all to a selection.
        if (!BoomDatabase.getInstance().getProfile().isGuest()) {
            if (purchaseReady) {
                PurchaseItem purchaseItem = new PurchaseItem();
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.chatCount);
                purchaseItem.setValue(selectedGift.getCostValue());
                purchaseItem.setSkU(selectedGift.getSku());

                try {
                    // The fee is the cost value times 1000, truncated to an int. For example, a
                    // cost value of 2.5 gives a fee of 2500.
                    purchaseItem.setFee((int) (selectedGift.getCostValue() * 1000f));
                } catch (Exception e) {
                    e.printStackTrace();
                    purchaseItem.setFee(0);
                }

                // The purchase result comes back through purchaseListener to onPurchaseResult.
                BillingManager.getInstance().purchaseItem(
                        m(),
                        purchaseItem,
                        purchaseListener,
                        StoreFragment.buildPurchaseKey(purchaseItem)
                );

                try {
                    // The loading dialog appears after the purchase call returns, and it stays
                    // open until a later callback calls dismissProgress.
                    progressDialog = DialogFactory.createLoadingDialog(o());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // If the store package is installed, setup is retried and the pending flag set, so
                // that a failed setup shows the unavailable dialog. If it is not installed, that
                // dialog is shown immediately.
                if (AppUtils.isPackageInstalled(m(), "com.farsitel.bazaar")) {
                    BillingManager.getInstance().initBilling(m(), setupListener);
                    // show the store dialog if this setup fails:
                    bazaarPending = true;

                } else {
                    // Bazaar not installed.
                    showStore();
                }
            }
        }
    }

    /**
     * Clears the pending flag, so a later setup failure does not show this dialog a second time.
     */
    private void showStore() {
        bazaarPending = false;
        DialogFactory.showBazaarUnavailable(m(), o());
    }

    /**
     * listens to Bazaar ready state.
     */
    private PurchaseHelper.BazaarListener setupListener = authResult -> onBillingSetup(authResult);

    /**
     * Listens to each purchase transaction and verifies successful purchases with the server.
     */
    private PurchaseHelper.PurchaseListener purchaseListener = (authResult, purchaseRequest)
            -> onPurchaseResult(authResult, purchaseRequest);

    /**
     * Listens to each consume result and sends the gift once the item is consumed.
     */
    private PurchaseHelper.ActionListener consumeListener = (request, authResult)
            -> onConsumeResult(request, authResult);

    /**
     * Receive Bazaar setup result.
     * If setup failed while a purchase was pending, show the store dialog.
     */
    private void onBillingSetup(AuthResult authResult) {
        try {
            // A successful setup marks purchases ready. A failed one leaves purchaseReady
            // unchanged, and shows the store dialog only when a selection is waiting on setup.
            if (authResult.isSuccess()) {
                purchaseReady = authResult.isSuccess();
            } else {
                if (bazaarPending) {
                    showStore();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            purchaseReady = false;
        }
    }

    /**
     * Receive purchase transaction result, such as failure or success.
     *
     * @param result          Successfulness report.
     * @param purchaseRequest The purchase data.
     */
    private void onPurchaseResult(AuthResult result, PurchaseRequest purchaseRequest) {
        if (result.isSuccess()) {

            /* successful purchase flow: validate the purchase data with the server,
               which then consumes the item. */
            try {
                // The PurchaseRequest constructor can throw JSONException. That case ends with an
                // error message instead of a server check.
                verifyPurchase(new PurchaseRequest(purchaseRequest.getItemType(),
                        purchaseRequest.getOriginalJson(),
                        purchaseRequest.getSignature()));
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    String message = getString(R.string.purchasedFailedBecauseOfBoomServer);
                    ToastUtil.showMessageWithColor(m(), message, 1);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        } else {
            // A failed or cancelled purchase shows a failure message and closes the loading
            // dialog.
            try {
                ToastUtil.showMessageWithColor(
                        m(),
                        getString(R.string.purchasedFailed),
                        1
                );
                dismissProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When consumption succeeds, the gift is sent. When it fails, a retry dialog with action 12 is
     * offered, which runs consumption again for the same request.
     */
    private void onConsumeResult(PurchaseRequest request, AuthResult result) {
        if (result.isSuccess()) {
            /*  sending gift request. */
            sendGift();
        } else {
            showRetryDialog(request, 12);
            try {
                ToastUtil.showMessage(m(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                dismissProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the package name, SKU and token to the server. The response status then selects the
     * next step: consume the item, retry, report that it was already consumed, report the error
     * body, or offer a retry dialog.
     */
    private void verifyPurchase(final PurchaseRequest request) {
        BoomApiClient.getMainInstance().checkPurchase(
                request.getPackageName(),
                request.getSku(),
                request.getToken(),
                new Callback<PurchaseResponse>() {
                    @Override
                    public void success(PurchaseResponse purchaseResponse, Response response) {
                        handleResponse(purchaseResponse, response);
                    }


                    public void handleResponse(PurchaseResponse purchaseResponse, Response response) {
                        if (purchaseResponse.getStatus() == 200) {
                            // The item is consumed only after the server accepts the purchase. The
                            // result goes to onConsumeResult.
                            BillingManager.getInstance().consumeItems(request, consumeListener);
                        } else if (purchaseResponse.getStatus() == 401) {
                            // retry the verification up to 5 times, then show the retry dialog.
                            if (retryCount < 5) {
                                // The counter starts at 0, so the first request plus five
                                // automatic retries make six requests before the retry dialog
                                // appears.
                                retryCount++;
                                verifyPurchase(request);
                            } else {
                                showRetryDialog(request, 11);
                                try {
                                    dismissProgress();
                                    ToastUtil.showMessageWithColor(
                                            m(),
                                            getString(R.string.purchasedFailedBecauseOfBoomServer), 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (purchaseResponse.getStatus() == 403) {
                            // Item has been previously consumed.
                            try {
                                dismissProgress();
                                ToastUtil.showMessage(m(), getString(R.string.purchasedAlreadyConsumed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (purchaseResponse.getStatus() == 404) {
                            try {
                                dismissProgress();
                                // A 404 body is parsed for a known error description, which may
                                // produce a specific message.
                                handleErrorBody(purchaseResponse.getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // unknown status code.
                            try {
                                // Any status not handled above offers a retry dialog with action
                                // 11, which runs verification again.
                                showRetryDialog(request, 11);
                                dismissProgress();
                                ToastUtil.showMessageWithColor(
                                        m(),
                                        getString(R.string.purchasedFailedBecauseOfBoomServer),
                                        1
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void failure(RetrofitError error) {
                        // Network errors retry through the same counter and limit as the 401 path.
                        if (retryCount < 5) {
                            retryCount++;
                            verifyPurchase(request);
                        } else {
                            try {
                                showRetryDialog(request, 11);
                                ToastUtil.showMessageWithColor(
                                        m(),
                                        getString(R.string.purchasedFailedBecauseOfBoomServer),
                                        1
                                );
                                dismissProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shows a message only when error_description exactly matches the not-found text. Any other
     * description, or a body without that key, shows nothing, and invalid JSON is only logged.
     */
    private void handleErrorBody(String errorJson) {
        try {
            JSONObject error = new JSONObject(errorJson);
            if (error.has("error_description")) {
                String errorMessage = error.getString("error_description");

                if (errorMessage.equals("Product is not found.")) {
                    ToastUtil.showMessageWithColor(
                            m(),
                            getString(R.string.purchase_not_found),
                            1
                    );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a retry dialog that the user cannot cancel. Pressing retry reopens the loading dialog,
     * then either runs consumption again (action 12) or verification again (action 11).
     */
    private void showRetryDialog(final PurchaseRequest request, final int retryAction) {
        try {
            retryDialog = DialogFactory.createTextDialog(
                    o(),
                    getString(R.string.failed_purchase),
                    getString(R.string.failed_purchase_description),
                    getString(R.string.icon_cartooni_coins),
                    getString(R.string.retry),
                    0,
                    true,
                    new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            // retry button pressed
                            try {
                                progressDialog = DialogFactory.createLoadingDialog(o());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            switch (retryAction) {
                                case 12:
                                    BillingManager.getInstance().consumeItems(request, consumeListener);
                                    break;
                                case 11:
                                    verifyPurchase(request);
                                    // verifyPurchase only queues an asynchronous request, so this
                                    // reset takes effect before its response is handled. The new
                                    // attempt therefore gets the full five automatic retries.
                                    retryCount = 0;
                                    break;

                            }
                        }
                    }
            );
            // With cancelling disabled, the back button cannot close the retry dialog.
            retryDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
