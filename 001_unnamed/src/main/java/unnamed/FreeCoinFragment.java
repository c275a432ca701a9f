/*
 * Shows a list of free-coin offers and runs the action for a tapped row: the invite page,
 * blockSelectedButton on the activity, a competition screen, a Telegram or Instagram follow
 * reward, or a gift-code dialog. A tap sets itemClicked, which refuses further taps until a
 * delayed reset or a network callback clears it. Follow rewards and gift codes go through
 * BoomApiClient callbacks that store the returned coin totals in BoomDatabase and then show
 * loading, toast or amount dialogs. A position set through withPosition before the view is built
 * is replayed as an animated click once the list is shown. EventBus delivers help and Instagram
 * events between onCreateView and i().
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.GiftCodeResponse;
import ir.talbetro.boom.model.store.FreeCoinItem;
import ir.talbetro.boom.ui.activity.MainActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FreeCoinFragment extends TitledFragment {
    private ListView itemsList;
    private View rootView;
    private LoadingDialog loadingDialog;
    private FreeCoinAdapter adapter;
    /**
     * Award ids compared in claimAward and applyAward: the follow handlers pass telegramType or
     * instagramType, and giftType selects the branch that shows the amount dialog straight after
     * the coin claim.
     */
    private final int giftType = 32;
    private final int telegramType = 3;
    private final int instagramType = 4;


    /**
     * Guard against double taps: true from a tap until scheduleReset fires after 1000 ms or a
     * request callback clears it; it is saved under the key itemClicked and restored in
     * onCreateView.
     */
    boolean itemClicked;
    /**
     * Captured when the fragment object is built, not when its view is created, and handed to the
     * adapter.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * -1 means no pending click; any other value is a list position to animate and click after the
     * view is built.
     */
    private int pendingPosition = -1;
    LoadingDialog giftCodeDialog;
    /**
     * Created with the fragment, so posted delays run on the thread that constructed it; the
     * reset, help and coin-dialog delays all share it.
     */
    Handler handler = new Handler();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While an earlier action is still running, the tap only shows a wait message and
            // nothing runs.
            if (itemClicked) {
                ToastUtil.showMessage(m(), getString(R.string.please_be_patient));
            } else {
                itemClicked = true;
                // The action starts only after the bounce animation ends, but the flag is already
                // set, so taps during the animation are refused too.
                ViewAnimations.squeezeBounce(view, () -> runAction(position));
            }
        }

        // Maps row positions to actions: 0 invite page, 1 blockSelectedButton, 2 competition, 3
        // Telegram, 4 Instagram, 5 gift code. Each listed case schedules the flag reset even when
        // isPrizeAvailable returns false, so a refused tap unlocks the list after one second.
        void runAction(final int position) {
            try {
                switch (position) {
                    case 0:
                        if (isPrizeAvailable()) {
                            showMainScreen();
                        }
                        scheduleReset();
                        break;
                    case 1:
                        activateMainAction();
                        scheduleReset();
                        break;
                    case 2:
                        if (isPrizeAvailable()) {
                            // The value is compared with the current clock, so it is used as an
                            // absolute time in milliseconds; for example a stored time 5000 ms in
                            // the past gives -5000 <= 0 and showCompetition(false, true), while
                            // one still in the future gives showCompetition(true, true).
                            long availableTime = BoomDatabase.getInstance().getProfile().getDailyPrizeTimeLeft();
                            // checking if available or not
                            if (availableTime - System.currentTimeMillis() <= 0) {
                                ((MainActivity) m()).showCompetition(false, true);
                            } else {
                                ((MainActivity) m()).showCompetition(true, true);
                            }
                        }
                        scheduleReset();
                        break;
                    case 3:
                        if (isPrizeAvailable()) {
                            onFollowTelegram();
                        }
                        scheduleReset();
                        break;
                    case 4:
                        if (isPrizeAvailable()) {
                            onFollowInstagram();
                        }
                        scheduleReset();
                        break;
                    case 5:
                        if (isPrizeAvailable()) {
                            showGiftCodeDialog();
                        }
                        scheduleReset();
                        break;
                    // Unknown positions run nothing, so the flag is cleared at once instead of
                    // after a delay.
                    default:
                        itemClicked = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free_coin, container, false);
        boolean showHelp = AppPreferences.getFlag(m(), "freeCoinHelpDialog");

        ((MainActivity) m()).showToolbar();
        ((MainActivity) m()).setCloseButton();
        ((MainActivity) m()).setHelpActive(showHelp);

        // Without the scheduled reset, a restored true flag would refuse every tap until some
        // callback cleared it.
        if (savedInstanceState != null) {
            itemClicked = savedInstanceState.getBoolean("itemClicked", false);
            if (itemClicked) {
                scheduleReset();
            }
        }

        itemsList = (ListView) rootView.findViewById(R.id.freeCoinItemsList);
        // The adapter receives startTime along with the item list from FreeCoinItem.
        adapter = new FreeCoinAdapter(FreeCoinItem.getFreeCoinItems(), m(), startTime);
        itemsList.setAdapter(adapter);
        itemsList.setOnItemClickListener(itemClickListener);

        // The 1200 ms delay gives the list time to lay out its rows before animateSelectedItem
        // looks one up by position.
        if (pendingPosition != -1) {
            new Handler().postDelayed(() -> animateSelectedItem(), 1200L);
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded; i()
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Help appears 2000 ms after creation, and only when the freeCoinHelpDialog flag was set.
        if (showHelp) {
            handler.postDelayed(() -> showDelayedHelp(), 2000L);
        }

        return rootView;
    }

    final void animateSelectedItem() {
        try {
            // getChildAt counts only the rows currently laid out, so the position matches the item
            // only while the list shows from its first row.
            View view = itemsList.getChildAt(pendingPosition);
            ViewAnimations.squeezeBounce(view, () -> performPendingClick());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void performPendingClick() {
        try {
            // Guests get only the animation; the position stays pending and no click runs.
            if (!BoomDatabase.getInstance().getProfile().isGuest()) {
                // Replays the tap through the same listener with no parent or view, so the
                // itemClicked guard and the position switch apply just as for a real tap.
                itemClickListener.onItemClick(null, null, pendingPosition, 0L);
                pendingPosition = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showDelayedHelp() {
        // Calls the subscriber directly with a new event, so the delayed help and a ReservedStubD
        // posted on EventBus share one path.
        showHelp(new ReservedStubD());
    }

    @Subscribe
    public void showHelp(final ReservedStubD msg) {
        try {
            // Calls resetFlag on the same freeCoinHelpDialog key read in onCreateView before
            // asking the activity to show the help text.
            AppPreferences.resetFlag(m(), "freeCoinHelpDialog");
            ((MainActivity) m()).showHelpMessage(R.string.helpDialogTitle, R.string.free_coin_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.free_coin;
    }

    final void resetItemClicked() {
        itemClicked = false;
    }

    /**
     * Clears itemClicked after 1000 ms; it is called after every handled position, whether or not
     * the action itself has finished.
     */
    final void scheduleReset() {
        try {
            handler.postDelayed(() -> resetItemClicked(), 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to checkLoggedIn on the activity; the actions guarded by it are skipped when it
     * returns false.
     */
    final boolean isPrizeAvailable() {
        return ((MainActivity) m()).checkLoggedIn();
    }

    final void activateMainAction() {
        ((MainActivity) m()).blockSelectedButton();
    }

    final void showMainScreen() {
        ((MainActivity) m()).showInvitePage();
    }

    @Subscribe
    public void onInstagramConnected(InstagramConnectedEvent event) {
        try {
            // Redraws the rows so they reflect the Instagram connection.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showGiftCodeDialog() {
        try {
            // The last argument is the submit handler, which receives the view holding the entered
            // code.
            giftCodeDialog = DialogFactory.createButtonDialog(
                    o(),
                    getString(R.string.gift_code),
                    getString(R.string.gift_code_dialog_description),
                    getString(R.string.icon_gift),
                    getString(R.string.set_gift_code),
                    true, true,
                    (view) -> onGiftCodeSubmit(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGiftCodeSubmit(View view) {
        // The view given to the handler is cast to EditText; an empty code is ignored and the
        // dialog stays open.
        String giftCode = ((EditText) view).getText().toString();
        if (!TextUtils.isEmpty(giftCode)) {
            submitGiftCode(giftCode);
        }
    }

    private void submitGiftCode(final String giftCode) {
        // showLoading also dismisses any earlier loading dialog, so only one is referenced at a
        // time.
        showLoading();
        // The dialog cannot be cancelled while the request runs. Both callbacks make it
        // cancellable again.
        giftCodeDialog.setCancelable(false);
        BoomApiClient.getMainInstance().redeemGiftCode(
                giftCode,
                new Callback<GiftCodeResponse>() {
                    @Override
                    public void success(GiftCodeResponse response, Response response2) {
                        onClaimSuccess(response, response2);
                    }

                    public void onClaimSuccess(GiftCodeResponse response, Response response2) {
                        // Cleared first so later taps are accepted even if the dialog handling
                        // below throws.
                        itemClicked = false;
                        try {
                            hideLoading();
// showing coin dialog
                            int oldCoins = BoomDatabase.getInstance().getCoin2();
                            int newCoins = response.getCoin() + response.getTimedCoin();
                            int addedCoins = newCoins - oldCoins;

                            BoomDatabase.getInstance().setCoinAndTimedCoin(response.getCoin(), response.getTimedCoin());
                            ToastUtil.showMessage(m(), getString(R.string.gift_code_set));
                            // The coin dialog opens 800 ms later, after the toast and after the
                            // gift-code dialog is dismissed below.
                            handler.postDelayed(() -> showCoinDialog(addedCoins), 800L);
                            giftCodeDialog.setCancelable(true);
                            dismissDialog(giftCodeDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    final void showCoinDialog(int coinValue) {
                        try {
                            // Joins the title with a description filled with the added amount and
                            // the current total from getCoin2, both passed through
                            // NumberFormatter.
                            String bottomTitle = getString(R.string.coin_dialog_title)
                                    + System.getProperty("line.separator")
                                    + getString(R.string.coin_dialog_description,
                                    NumberFormatter.format(String.valueOf(coinValue)),
                                    NumberFormatter.format(String.valueOf(BoomDatabase.getInstance().getCoin2())));

                            DialogFactory.createAmountDialogWithText(
                                    o(),
                                    bottomTitle,
                                    6,
                                    5000,
                                    true,
                                    true,
                                    null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Each failure clears the guard, hides the loading dialog and makes the
                        // gift-code dialog cancellable again before showing the error.
                        itemClicked = false;
                        hideLoading();
                        try {
                            giftCodeDialog.setCancelable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Forbidden and not-found responses are shown inside the gift-code
                            // dialog, and any other error becomes a toast. The casts need the
                            // dialog built by createButtonDialog to be a GiftCodeDialog; otherwise
                            // the ClassCastException is caught and printed.
                            if (RetrofitErrorHandler.isForbidden(error)) {
                                // user used the code already
                                ((GiftCodeDialog) giftCodeDialog).setContainerBackground(R.drawable.invite_code_wrong_bg, true);
                                ((GiftCodeDialog) giftCodeDialog).showTitle(getString(R.string.gift_code_used_already));
                            } else if (RetrofitErrorHandler.isNotFound(error)) {
                                // wrong gift code
                                ((GiftCodeDialog) giftCodeDialog).setContainerBackground(R.drawable.invite_code_wrong_bg, true);
                                ((GiftCodeDialog) giftCodeDialog).showTitle(getString(R.string.fake_gift_code));
                            } else {
                                ToastUtil.showMessageWithColor(m(), getString(R.string.server_connecting_failed), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    final void onFollowTelegram() {
        String code = "cPDM#Gwle";
        // If the follow was already recorded, the channel is opened with no claim and the guard is
        // cleared at once.
        if (AppData.getInstance().awards.followTelegram) {
            ActivityNavigator.openTelegram(m());
            itemClicked = false;
        } else {
            // The flag is set before the request, so a repeat tap takes the already-recorded
            // branch. When the network is unavailable it is set back to false so the claim can be
            // tried again.
            AppData.getInstance().awards.followTelegram = true;
            ActivityNavigator.openTelegram(m());
            if (AppUtils.isNetworkAvailable(m())) {
                // The encoded text is sent to the server unchanged; the achievement counter rises
                // as soon as the request is sent, not on success.
                claimAward(code, telegramType);
                AchievementManager.getInstance().incrementFollowSocial();
            } else {
                AppData.getInstance().awards.followTelegram = false;
                showInternetError();
            }
        }
    }

    final void onFollowInstagram() {
        // Same flow as onFollowTelegram, using the Instagram flag, link and award id.
        String code = "cPDM#Gwle";
        if (AppData.getInstance().awards.followInstagram) {
            ActivityNavigator.openInstagram(m());
            itemClicked = false;
        } else {
            AppData.getInstance().awards.followInstagram = true;
            ActivityNavigator.openInstagram(m());
            if (AppUtils.isNetworkAvailable(m())) {
                claimAward(code, instagramType);
                AchievementManager.getInstance().incrementFollowSocial();
            } else {
                AppData.getInstance().awards.followInstagram = false;
                showInternetError();
            }
        }
    }

    private void claimAward(final String encodedText, final int awardId) {
        // Sends the encoded text to addUserCoin. On success it stores the returned coin totals and
        // then either shows the amount at once for giftType or goes on to applyAward; on failure
        // it shows a server error.
        BoomApiClient.getMainInstance().addUserCoin(
                encodedText,
                true,
                new Callback<CoinResponse>() {
                    @Override
                    public void success(CoinResponse coinResponse, Response response) {
                        onCoinClaimed(coinResponse, response);
                    }

                    public void onCoinClaimed(CoinResponse coinResponse, Response response) {
                        BoomDatabase.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                        try {
                            // A failure while loading the sound is caught here, so the award
                            // handling below still runs.
                            SoundPlayer.getInstance().loadSound(R.raw.get_coin, false);
                            BoomDatabase.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

// if giftCode
                        if (awardId == giftType) {
                            hideLoading();
                            // The amount shown is NumberWordCodec.decodeNumber of the same text
                            // that was sent to the server.
                            DialogFactory.createAmountDialog(o(),
                                    NumberWordCodec.decodeNumber(encodedText),
                                    5000, true,
                                    true, null);
                        } else {
                            applyAward(encodedText, awardId);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // server error
                        showServerError();
                    }
                });
    }

    /**
     * Records the award in AppData, then sends AppData; the loading dialog and the guard are
     * cleared only in the send callbacks.
     */
    private void applyAward(final String encodedText, final int awardId) {
        // Award ids other than the two social types leave the follow flags unchanged.
        switch (awardId) {
            case telegramType:
                AppData.getInstance().awards.followTelegram = true;
                break;
            case instagramType:
                AppData.getInstance().awards.followInstagram = true;
                break;
        }

        AppData.sendAppData(new ChoiceListener() {
            @Override
            public void onAccept() {
                try {
                    itemClicked = false;
                    hideLoading();

                    // Telegram and Instagram awards end here; other ids refresh the list, call
                    // refreshTimer and show the decoded amount.
                    if (awardId == telegramType || awardId == instagramType) {
                        // social awards show no dialog
                    } else {
                        adapter.notifyDataSetChanged();
                        adapter.refreshTimer();
                        DialogFactory.createAmountDialog(o(),
                                NumberWordCodec.decodeNumber(encodedText),
                                5000, true,
                                true, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDecline() {
                hideLoading();
                itemClicked = false;
            }
        });
    }

    /**
     * Clears the guard and the loading dialog so the user can retry, then shows the connection
     * message.
     */
    private void showInternetError() {
        try {
            itemClicked = false;
            hideLoading();
            ToastUtil.showMessage(m(), getString(R.string.checkInternetConnection));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cleanup as showInternetError, but with the server-failure message.
     */
    private void showServerError() {
        try {
            itemClicked = false;
            hideLoading();
            ToastUtil.showMessage(m(), getString(R.string.server_connecting_failed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoading() {
        try {
            // Dismisses any previous loading dialog before the field is overwritten, so an older
            // one is not left on screen.
            dismissDialog(loadingDialog);
            loadingDialog = DialogFactory.createLoadingDialog(o());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideLoading() {
        dismissDialog(loadingDialog);
    }

    /**
     * Null-safe; a failing dismiss is printed and ignored.
     */
    private void dismissDialog(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After the superclass call, redraws the rows; the adapter is null until onCreateView builds
     * it, hence the check.
     */
    @Override
    public void g() {
        super.g();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases sounds, stops the adapter timer, hides the coin count and unregisters from
     * EventBus, matching the registration in onCreateView, before the superclass call.
     */
    @Override
    public void i() {
        SoundPlayer.getInstance().releaseAll();
        if (adapter != null) {
            adapter.stopTimer();
        }
        try {
            ((MainActivity) m()).hideCoinNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.i();
    }

    /**
     * Stores the guard under the key that onCreateView reads back.
     */
    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putBoolean("itemClicked", itemClicked);
    }

    /**
     * Sets the position to auto-click and returns this for chaining; it must be called before
     * onCreateView, which is where a pending position is checked.
     */
    public FreeCoinFragment withPosition(final int position) {
        this.pendingPosition = position;
        return this;
    }
}
