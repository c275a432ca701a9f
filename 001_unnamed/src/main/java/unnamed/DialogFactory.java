/*
 * Builds and shows the app's popup dialogs from static methods. Each method creates one dialog
 * class, feeds it texts, resources and callbacks through setters, and passes it to showDialog,
 * which sends every show through showDialogSafely. Many methods are thin wrappers that call
 * another factory method with fixed defaults, such as createLoadingDialog over createBasicDialog
 * over createDefaultDialog over createDialog. The class keeps no state; it configures each dialog
 * before showing it, and the store flow runs showStorePackage, then a delayed StoreDialogTask,
 * then openStorePackage. A show that throws becomes a DialogTagEvent on the default EventBus
 * instead of an exception for the caller.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.ChooseDialogItem;
import ir.talbetro.boom.model.ConfirmedDeniedQuestion;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.LuckyWheelItem;
import ir.talbetro.boom.model.rest.Word;
import ir.talbetro.boom.model.rest.WordDetail;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.GiftItem;
import ir.talbetro.boom.model.store.StorePackage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All members are static and the class has no fields, so each call must pass its own
 * FragmentManager; a null one turns the show step into a silent no-op while the configured dialog
 * is still returned.
 */
public class DialogFactory {

    /**
     * Same MessagePopupDialog setup as createDialog, plus the two button background resources,
     * which are applied after configure and before the show.
     */
    public static LoadingDialog createDialogWithIndexes(FragmentManager navigationHost, String title, Object content, Object leftButtonText,
                                                        String icon, Object rightButtonText, int leftBg, Object extraData, int rightBg,
                                                        boolean showSecondButton, boolean cancellable, PlayerCallback playerCallback) {

        MessagePopupDialog messageDialog = new MessagePopupDialog();
        // TextUtils.isEmpty treats null and "" alike, so a missing icon leaves setIconText
        // uncalled rather than setting an empty text.
        if (!TextUtils.isEmpty(icon)) messageDialog.setIconText(icon);
        messageDialog.configure(title, content, leftButtonText, rightButtonText, extraData, showSecondButton, cancellable, playerCallback);
        messageDialog.setRightButtonBackground(rightBg);
        messageDialog.setLeftButtonBackground(leftBg);
        showDialogSafely(messageDialog, navigationHost, leftButtonText);
        return messageDialog;
    }


    /**
     * Central MessagePopupDialog builder: createDefaultDialog and createDialogWithTitle call it,
     * and createBasicDialog and createLoadingDialog reach it through createDefaultDialog. The
     * dialog is returned even when the show failed or was skipped, so the caller can still hold
     * and dismiss it.
     */
    public static LoadingDialog createDialog(FragmentManager navigationHost, String title, Object content, Object leftButtonText,
                                             String icon, Object rightButtonText, Object extraData, boolean showSecondButton,
                                             boolean cancellable, PlayerCallback playerCallback) {

        MessagePopupDialog messageDialog = new MessagePopupDialog();
        if (!TextUtils.isEmpty(icon)) messageDialog.setIconText(icon);
        messageDialog.configure(title, content, leftButtonText, rightButtonText, extraData, showSecondButton, cancellable, playerCallback);
        showDialogSafely(messageDialog, navigationHost, leftButtonText);

        return messageDialog;
    }

    /**
     * Calls createDialog with a null title and an empty icon string; the empty icon makes
     * createDialog skip setIconText. All other arguments keep their order.
     */
    public static LoadingDialog createDefaultDialog(FragmentManager navigationHost, Object content, Object leftButtonText,
                                                    Object rightButtonText, Object extraData, boolean showSecondButton, boolean cancellable,
                                                    PlayerCallback playerCallback) {

        return createDialog(navigationHost, null, content, leftButtonText, "", rightButtonText,
                extraData, showSecondButton, cancellable, playerCallback);
    }

    public static LoadingDialog createDialogWithTitle(FragmentManager navigationHost, Object title, Object content, String icon,
                                                      Object leftButtonText, Object rightButtonText, boolean showSecondButton,
                                                      boolean cancellable, PlayerCallback playerCallback) {
        return createDialog(navigationHost, null, title, content, icon, leftButtonText, rightButtonText,
                showSecondButton, cancellable, playerCallback);
    }

    /**
     * The only MessagePopupDialog builder here that calls setIconColor; it does so with iconCount
     * before configure runs.
     */
    public static LoadingDialog createDialogWithCode(FragmentManager navigationHost, Object title, Object content, String icon, int iconCount,
                                                     Object leftButtonText, Object rightButtonText, boolean showSecondButton,
                                                     boolean cancellable, PlayerCallback playerCallback) {

        MessagePopupDialog messageDialog = new MessagePopupDialog();
        if (!TextUtils.isEmpty(icon)) messageDialog.setIconText(icon);
        messageDialog.setIconColor(iconCount);
        messageDialog.configure(null, title, content, leftButtonText, rightButtonText, showSecondButton, cancellable, playerCallback);
        showDialogSafely(messageDialog, navigationHost, content);
        return messageDialog;
    }

    public static LoadingDialog createDialogWithLayout(FragmentManager navigationHost, Object title, Object content, String icon, Object extraData,
                                                       int leftBg, Object leftButtonText, int rightBg, boolean showSecondButton,
                                                       boolean cancellable, PlayerCallback playerCallback) {
        return createDialogWithIndexes(navigationHost, null, title, content, icon, extraData, leftBg,
                leftButtonText, rightBg, showSecondButton, cancellable, playerCallback);
    }


    /**
     * GreenButtonDialog variant: the background resource, the flag for opening the store and the
     * cancel callback all go into one setContent call before the show.
     */
    public static LoadingDialog createTextDialog(FragmentManager navigationHost, String title, String content, String leftButtonText, String rightButtonText, int leftBg, boolean isNeedToOpenStore,
                                                 PlayerCallback cancelListener) {

        GreenButtonDialog greenButtonDialog = new GreenButtonDialog();
        greenButtonDialog.setContent(title, content, leftButtonText, rightButtonText, leftBg, isNeedToOpenStore, cancelListener);
        showDialog(greenButtonDialog, navigationHost);
        return greenButtonDialog;
    }

    /**
     * Reuses GreenButtonDialog.setContent with giftImageCode in the slot createTextDialog uses for
     * the right button text and 0 for the background resource, then sets the icon count from
     * countOfGift.
     */
    public static LoadingDialog createTextDialogWithCode(FragmentManager navigationHost, String title, String content, String buttonText, int countOfGift,
                                                         String giftImageCode, boolean isNeedToOpenStore, PlayerCallback cancelListener) {
        GreenButtonDialog greenButtonDialog = new GreenButtonDialog();
        greenButtonDialog.setContent(title, content, buttonText, giftImageCode, 0, isNeedToOpenStore, cancelListener);
        greenButtonDialog.setIconCount(countOfGift);
        showDialog(greenButtonDialog, navigationHost);
        return greenButtonDialog;
    }


    /**
     * PopupNotificationDialog receives title, content, both button texts and the callback in one
     * setContent call.
     */
    public static LoadingDialog createSimpleTextDialog(FragmentManager navigationHost, String title, String content, String leftButtonText, String rightButtonText,
                                                       PlayerCallback playerCallback) {
        PopupNotificationDialog popupDialog = new PopupNotificationDialog();
        popupDialog.setContent(title, content, leftButtonText, rightButtonText, playerCallback);
        showDialog(popupDialog, navigationHost);
        return popupDialog;
    }

    /**
     * Wraps each plain string in a ChooseDialogItem with 0 as its second value, keeping list
     * order. An empty list yields a dialog with no items, and a null list throws in the loop
     * before anything is shown.
     */
    public static LoadingDialog createListDialog(FragmentManager navigationHost, Object title, List<String> items,
                                                 AdapterView.OnItemClickListener itemClickListener) {
        List<ChooseDialogItem> chooseItems = new ArrayList<>();
        for (String str : items)
            chooseItems.add(new ChooseDialogItem(str, 0));
        ChooseDialog2 chooseDialog = new ChooseDialog2().setTitleAndItems(title, chooseItems).setOnItemClickListener(itemClickListener);
        showDialog(chooseDialog, navigationHost);
        return chooseDialog;
    }

    /**
     * Same ChooseDialog2 setup as createListDialog, but takes ready-made items, so each item's own
     * second value is kept instead of being forced to 0.
     */
    public static LoadingDialog createChoiceDialog(FragmentManager navigationHost, String title, List<ChooseDialogItem> items, AdapterView.OnItemClickListener onItemClickListener) {

        ChooseDialog2 chooseDialog = new ChooseDialog2().setTitleAndItems(title, items).setOnItemClickListener(onItemClickListener);
        showDialog(chooseDialog, navigationHost);
        return chooseDialog;
    }

    /**
     * Only the title is set on this ChooseDialog; no items or listener are supplied here.
     */
    public static LoadingDialog createSimpleDialog(Object title, FragmentManager navigationHost) {

        ChooseDialog chooseDialog = new ChooseDialog();
        chooseDialog.setTitle(title);
        showDialog(chooseDialog, navigationHost);
        return chooseDialog;
    }

    /**
     * GiftCodeDialog builder; every argument, including the click listener, goes to configure in
     * the order received.
     */
    public static LoadingDialog createButtonDialog(FragmentManager navigationHost, String title, String description,
                                                   String descriptionText, String leftButtonText, boolean rightButtonText,
                                                   boolean needFakeGift, View.OnClickListener onPositiveButtonClickListener) {

        GiftCodeDialog oneButtonDialog = new GiftCodeDialog();
        oneButtonDialog.configure(title, description, descriptionText, leftButtonText, rightButtonText, needFakeGift, onPositiveButtonClickListener);
        showDialog(oneButtonDialog, navigationHost);
        return oneButtonDialog;
    }


    /**
     * Shows an InviteFriendsDialog without calling any setter on it.
     */
    public static LoadingDialog createProgressDialog(FragmentManager navigationHost) {
        InviteFriendsDialog inviteFriendsDialog = new InviteFriendsDialog();
        showDialog(inviteFriendsDialog, navigationHost);
        return inviteFriendsDialog;
    }

    /**
     * Listener, items and the premium flag are set before the show; nothing is returned, so the
     * caller has no handle for dismissing this dialog.
     */
    public static void showLuckyWheelDialog(FragmentManager navigationHost, List<LuckyWheelItem> items, boolean premiumWheelSelected, LuckyWheelListener resultListener) {
        LuckyWheelDialog luckyWheelDialog = new LuckyWheelDialog();
        luckyWheelDialog.setListener(resultListener);
        luckyWheelDialog.setItems(items);
        luckyWheelDialog.setPremiumOnly(premiumWheelSelected);
        showDialog(luckyWheelDialog, navigationHost);
    }


    /**
     * PopupDialogFragment in its count form: the default and maximum counts and both image and
     * star flags go to one configure call.
     */
    public static LoadingDialog createRatingDialog(FragmentManager navigationHost, String title, String content, String actionButtonText,
                                                   int defaultHipCount, int maxHipCount, boolean showBoomImage,
                                                   boolean colorfulStar, GameStateCallback callback) {

        PopupDialogFragment greenDialog = new PopupDialogFragment();
        greenDialog.configure(title, content, actionButtonText, defaultHipCount, maxHipCount, showBoomImage, colorfulStar, callback);
        showDialog(greenDialog, navigationHost);
        return greenDialog;
    }

    /**
     * Java picks the configure overload from the static argument types: four strings and an int
     * select a different PopupDialogFragment.configure here than the three strings and two ints of
     * createRatingDialog.
     */
    public static LoadingDialog createCheckDialog(FragmentManager navigationHost, String title, String content, String checkboxText, String checkboxContent, int selfDelay,
                                                  boolean isOpponentHelp, boolean showFriendlyMode, GameStateCallback gameStateCallback) {

        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.configure(title, content, checkboxText, checkboxContent, selfDelay, isOpponentHelp, showFriendlyMode, gameStateCallback);
        showDialog(popupDialogFragment, navigationHost);
        return popupDialogFragment;
    }


    /**
     * setIconCount receives maxStars before configure, which then gets the texts, the Typeface,
     * the default count and both flags.
     */
    public static LoadingDialog createStyledDialog(FragmentManager navigationHost, String title, String main, String checkboxText, int maxStars,
                                                   String checkboxContent, Typeface typeface, int defaultStarCount,
                                                   boolean showHeaderImage, boolean colorfulStar, GameStateCallback callback) {

        PopupDialogFragment greenDialog = new PopupDialogFragment();
        greenDialog.setIconCount(maxStars);
        greenDialog.configure(title, main, checkboxText, checkboxContent, typeface, defaultStarCount, showHeaderImage, colorfulStar, callback);
        showDialog(greenDialog, navigationHost);
        return greenDialog;
    }

    /**
     * TwoButtonDialog builder shared by createTextInputDialog and createTextInputWithHint. Both
     * background resources, the support text, the icon text and the icon count are set first, and
     * setContent comes last, just before the show.
     */
    public static LoadingDialog createSelectDialog(FragmentManager navigationHost, String title, String main, String star1Text, String star2Text,
                                                   int selectedButtonIndex, String description, boolean showGiftImage,
                                                   int buttonOneBackgroundRes, int buttonTwoBackgroundRes, GameStateCallback callback) {

        TwoButtonDialog greenDialog = new TwoButtonDialog();
        greenDialog.setDownButtonBackground(buttonOneBackgroundRes);
        greenDialog.setSupportBackground(buttonTwoBackgroundRes);
        greenDialog.setSupportText(description);
        greenDialog.setSupportText(description);
        greenDialog.setIconText(star1Text);
        greenDialog.setIconCount(selectedButtonIndex);
        greenDialog.setContent(title, main, star2Text, showGiftImage, callback);
        showDialog(greenDialog, navigationHost);
        return greenDialog;
    }


    /**
     * ChangelogDialog builder: setContent runs first, then the three int arguments become the top,
     * mid and down button backgrounds in parameter order, then the icon-layout flag and the
     * change-log array are applied.
     */
    public static LoadingDialog createFormDialog(FragmentManager navigationHost, String title, String buttonText, String usernameHintMessage,
                                                 String passwordHintMessage, String hintMessage, int selectedButtonIndex, int buttonOneBackgroundRes, int buttonTwoBackgroundRes,
                                                 boolean showGiftImage, String[] changeLogsArray, boolean showKeyIcon, MenuCallback callback) {

        ChangelogDialog greenDialog = new ChangelogDialog();
        greenDialog.setContent(title, buttonText, usernameHintMessage, passwordHintMessage, hintMessage, showKeyIcon, callback);
        greenDialog.setTopButtonBackground(selectedButtonIndex);
        greenDialog.setMidButtonBackground(buttonOneBackgroundRes);
        greenDialog.setDownButtonBackground(buttonTwoBackgroundRes);
        greenDialog.setShowIconLayout(showGiftImage);
        greenDialog.setChangeLogs(changeLogsArray);
        showDialog(greenDialog, navigationHost);
        return greenDialog;
    }

    /**
     * ConfirmDeniedDialog receives the answer list and both color strings in configure; the two
     * background resources are applied afterward, before the show.
     */
    public static LoadingDialog createQuestionDialog(FragmentManager navigationHost, String backgroundColor, String title, String topColorRes,
                                                     String midColorRes, int topBackgroundRes, int midBackgroundRes, List<ConfirmedDeniedQuestion> answerList, MenuCallback callback) {
        ConfirmDeniedDialog confirmDialog = new ConfirmDeniedDialog();
        confirmDialog.configure(backgroundColor, title, answerList, topColorRes, midColorRes, callback);
        confirmDialog.setTopBackground(topBackgroundRes);
        confirmDialog.setMidBackground(midBackgroundRes);
        showDialog(confirmDialog, navigationHost);
        return confirmDialog;
    }


    /**
     * Calls the same TwoButtonDialog.setContent signature as createSelectDialog but sets none of
     * the backgrounds, support text or icon values beforehand.
     */
    public static LoadingDialog createInputDialog(FragmentManager navigationHost, String backgroundColor, String title, String txt,
                                                  boolean showEditTexts, GameStateCallback gameStateCallback) {

        TwoButtonDialog checkboxDialog = new TwoButtonDialog();
        checkboxDialog.setContent(backgroundColor, title, txt, showEditTexts, gameStateCallback);
        showDialog(checkboxDialog, navigationHost);
        return checkboxDialog;
    }

    /**
     * Forwards to createSelectDialog with an empty icon text and an icon count of 0; txt fills the
     * third text slot of setContent, and checkboxContent becomes the support text.
     */
    public static LoadingDialog createTextInputDialog(FragmentManager navigationHost, String txtColor, String backgroundColor, String txt,
                                                      String checkboxContent, boolean isCircleIconNeeded, int positiveBtnRes,
                                                      int negativeBtnRes, GameStateCallback callback) {

        return createSelectDialog(navigationHost, txtColor, backgroundColor, "", txt, 0, checkboxContent,
                isCircleIconNeeded, positiveBtnRes, negativeBtnRes, callback);
    }

    /**
     * Same forwarding as createTextInputDialog, except txt becomes the icon text and hintText
     * takes the third setContent text.
     */
    public static LoadingDialog createTextInputWithHint(FragmentManager navigationHost, String txtColor, String backgroundColor, String txt,
                                                        String hintText, String checkboxContent, boolean isCircleIconNeeded,
                                                        int positiveBtnRes, int negativeBtnRes, GameStateCallback callback) {
        return createSelectDialog(navigationHost, txtColor, backgroundColor, txt, hintText, 0, checkboxContent,
                isCircleIconNeeded, positiveBtnRes, negativeBtnRes, callback);
    }

    /**
     * Sets the top and mid button texts from txt and checkboxContent, then calls the configure
     * overload that takes four strings, a Typeface, the default count and two flags.
     */
    public static LoadingDialog createFontDialog(FragmentManager navigationHost, String txtColor, String backgroundColor, String txt,
                                                 String checkboxContent, String positiveBtnRes, String negativeBtnRes, Typeface typeface,
                                                 int defaultStarCount, boolean showHeaderImage, boolean colorfulStar, GameStateCallback callback) {

        PopupDialogFragment greenDialog = new PopupDialogFragment();
        greenDialog.setTopButtonText(txt);
        greenDialog.setMidButtonText(checkboxContent);
        greenDialog.configure(txtColor, backgroundColor, positiveBtnRes, negativeBtnRes, typeface, defaultStarCount, showHeaderImage, colorfulStar, callback);
        showDialog(greenDialog, navigationHost);
        return greenDialog;
    }

    /**
     * ThreeButtonDialog: after configure, the three int arguments become the top, mid and down
     * backgrounds in parameter order.
     */
    public static LoadingDialog createScoreDialog(FragmentManager navigationHost, String txtColor, String backgroundColor, String gifCode, String txt, String checkboxContent, int maxStars,
                                                  int starDownRes, int starUpRes, boolean showHeaderImage, MenuCallback callback) {

        ThreeButtonDialog checkboxDialog = new ThreeButtonDialog();
        checkboxDialog.configure(txtColor, backgroundColor, gifCode, txt, checkboxContent, showHeaderImage, callback);
        checkboxDialog.setTopBackground(maxStars);
        checkboxDialog.setMidBackground(starDownRes);
        checkboxDialog.setDownBackground(starUpRes);
        showDialog(checkboxDialog, navigationHost);
        return checkboxDialog;
    }

    /**
     * Same configure overload as createStyledDialog, but without a setIconCount call first.
     */
    public static LoadingDialog createFontNameDialog(FragmentManager navigationHost, String txtColor, String backgroundColor,
                                                     String txt, String checkboxContent, Typeface typeface, int defaultStarCount,
                                                     boolean showHeaderImage, boolean colorfulStar, GameStateCallback callback) {

        PopupDialogFragment greenDialog = new PopupDialogFragment();
        greenDialog.configure(txtColor, backgroundColor, txt, checkboxContent, typeface, defaultStarCount, showHeaderImage, colorfulStar, callback);
        showDialog(greenDialog, navigationHost);
        return greenDialog;
    }

    /**
     * Same effect as createNoticeDialog: both build a PhoneLoginErrorDialog from a title, one text
     * and a callback that may be null.
     */
    public static LoadingDialog createMessageDialog(FragmentManager navigationHost, String title, String firstString, GameStateCallback canBeNull) {

        PhoneLoginErrorDialog infoDialog = new PhoneLoginErrorDialog();
        infoDialog.setContent(title, firstString, canBeNull);
        showDialog(infoDialog, navigationHost);
        return infoDialog;
    }

    public static LoadingDialog createNoticeDialog(FragmentManager navigationHost, String title, String message, GameStateCallback callback) {

        PhoneLoginErrorDialog noticeDialog = new PhoneLoginErrorDialog();
        noticeDialog.setContent(title, message, callback);
        showDialog(noticeDialog, navigationHost);
        return noticeDialog;
    }

    /**
     * Only swaps the argument order for createBasicDialog.
     */
    public static LoadingDialog createContentDialog(Object content, FragmentManager navigationHost) {

        return createBasicDialog(navigationHost, content);
    }

    /**
     * CoinDialog2 configured with both amounts and the button and cancel flags;
     * createAmountDialogWithText adds a description to the same setup.
     */
    public static LoadingDialog createAmountDialog(FragmentManager navigationHost, int firstAmount, int secondAmount, boolean showSecondButton,
                                                   boolean cancellable, PlayerCallback playerCallback) {

        CoinDialog2 amountDialog = new CoinDialog2();
        amountDialog.configure(firstAmount, secondAmount, showSecondButton, cancellable, playerCallback);
        showDialog(amountDialog, navigationHost);
        return amountDialog;
    }

    public static LoadingDialog createAmountDialogWithText(FragmentManager navigationHost, String text, int firstAmount, int secondAmount,
                                                           boolean showSecondButton, boolean cancellable, PlayerCallback playerCallback) {

        CoinDialog2 amountDialog = new CoinDialog2();
        amountDialog.configure(firstAmount, secondAmount, showSecondButton, cancellable, playerCallback);
        // setDescription runs after configure, so it is the last text applied before the show.
        amountDialog.setDescription(text);
        showDialog(amountDialog, navigationHost);
        return amountDialog;
    }

    /**
     * Shows the coin package dialog only when AppPreferences reports the store as enabled; when
     * the check returns false nothing is shown and nothing is reported.
     */
    public static void showCoinPackages(FragmentManager navigationHost, List<CoinPackage> coinPackages) {
        try {
            if (AppPreferences.isStoreEnabled(BoomApp.getAppContext())) {
                CoinPackageDialog coinPackagesDialog = new CoinPackageDialog();
                coinPackagesDialog.setCoinPackages(coinPackages);
                showDialog(coinPackagesDialog, navigationHost);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // the dialog is still shown when the check itself fails
            CoinPackageDialog coinPackagesDialog = new CoinPackageDialog();
            coinPackagesDialog.setCoinPackages(coinPackages);
            showDialog(coinPackagesDialog, navigationHost);
        }
    }

    /**
     * Uses CoinDialog rather than CoinDialog2 and adds extraAmount to the configure call.
     */
    public static LoadingDialog createValueDialog(FragmentManager navigationHost, int firstAmount, int secondAmount, boolean showSecondButton,
                                                  boolean cancellable, int extraAmount, PlayerCallback playerCallback) {

        CoinDialog valueDialog = new CoinDialog();
        valueDialog.configure(firstAmount, secondAmount, showSecondButton, cancellable, extraAmount, playerCallback);
        showDialog(valueDialog, navigationHost);
        return valueDialog;
    }

    /**
     * CountdownDialogFragment receives the amount, the time value and the cancel flag unchanged in
     * one configure call.
     */
    public static LoadingDialog createTimedPopupDialog(FragmentManager navigationHost, String title, String message, String buttonText,
                                                       int amount, long time, boolean cancellable, PlayerCallback playerCallback) {

        CountdownDialogFragment timedPopupDialog = new CountdownDialogFragment();
        timedPopupDialog.configure(title, message, buttonText, amount, time, cancellable, playerCallback);
        showDialog(timedPopupDialog, navigationHost);
        return timedPopupDialog;
    }

    public static LoadingDialog createPromptDialog(FragmentManager navigationHost, String text, PromptCallback callback) {

        PromptDialog promptDialog = new PromptDialog();
        promptDialog.setContent(text, callback);
        showDialog(promptDialog, navigationHost);
        return promptDialog;
    }

    /**
     * setKeepOpen(true) is applied before setRequestInfo and the show, so the
     * SendFriendRequestDialog starts with that setting already on.
     */
    public static LoadingDialog createToggleDialog(FragmentManager navigationHost, String name, boolean isDailyQuestionDialog, TextCallback textCallback) {

        SendFriendRequestDialog friendRequestDialog = new SendFriendRequestDialog();
        friendRequestDialog.setKeepOpen(true);
        friendRequestDialog.setRequestInfo(name, isDailyQuestionDialog, textCallback);
        showDialog(friendRequestDialog, navigationHost);
        return friendRequestDialog;
    }

    /**
     * CompleteInfoDialog gets the name and callback through setInitialData before the show.
     */
    public static LoadingDialog createCallbackDialog(FragmentManager navigationHost, String name, InviteCallback callback) {

        CompleteInfoDialog completeInfoDialog = new CompleteInfoDialog();
        completeInfoDialog.setInitialData(name, callback);
        showDialog(completeInfoDialog, navigationHost);
        return completeInfoDialog;
    }

    /**
     * Content-only MessagePopupDialog: null button texts and extra data, no second button,
     * cancellable and no callback, so closing it is left to the user or to the caller holding the
     * returned dialog.
     */
    public static LoadingDialog createBasicDialog(FragmentManager navigationHost, Object content) {
        return createDefaultDialog(navigationHost, content, null, null, null, false, true, null);
    }

    public static LoadingDialog createLoadingDialog(FragmentManager navigationHost) {
        // R.string.loading travels as a boxed int through the Object content parameter instead of
        // as resolved text.
        return createBasicDialog(navigationHost, R.string.loading);
    }

    /**
     * Acts only when the given dialog exists and is currently showing; otherwise the title,
     * message and listener are dropped without any dialog.
     */
    public static void showDialogIfActive(LoadingDialog dialog, String title, String message, final View.OnClickListener onClickListener) {

        if (dialog != null && dialog.isShowing()) {
            // The replacement uses the old dialog's own FragmentManager, read before dismiss is
            // called.
            FragmentManager navigationHost = dialog.getFragmentManager();
            // Built non-cancellable with the second-button flag on; the new dialog is shown first
            // and the old one is dismissed afterward.
            createDefaultDialog(navigationHost, title, message,
                    R.string.ok, null, true, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The listener is optional and receives a null View, so it must not
                            // rely on its argument.
                            if (onClickListener != null) onClickListener.onClick(null);
                        }
                    });
            dialog.dismiss();
        }
    }

    /**
     * Delegates to createAchievementDialogWithFlags with spinEnabled fixed to false, so
     * setCloseOnly always receives false on this path.
     */
    public static LoadingDialog createAchievementDialog(Context context, FragmentManager navigationHost, boolean useApp, boolean showAchievementDialog,
                                                        int currentProgress, int cashAmount, int coinAmount, int appCount, Achievement.AchievementType achievementType,
                                                        Achievement.ProgressType progressType, boolean useGive, boolean useNonProgressLayout, boolean wasChanged,
                                                        int progressText) {

        return createAchievementDialogWithFlags(context, navigationHost, useApp, showAchievementDialog, currentProgress, cashAmount, coinAmount, appCount,
                achievementType, progressType, useGive, useNonProgressLayout, wasChanged, false, progressText);
    }

    /**
     * The dialog is always configured and returned, but it is shown only from a live Activity: a
     * non-Activity or null context, a finishing Activity, or AppPreferences.isInGame returning
     * true all skip the show.
     */
    public static LoadingDialog createAchievementDialogWithFlags(Context context, FragmentManager host, boolean useApp, boolean showAchievementDialog,
                                                                 int currentProgress, int cashAmount, int coinAmount, int appCount, Achievement.AchievementType achievementType,
                                                                 Achievement.ProgressType progressType, boolean useGive, boolean useNonProgressLayout, boolean wasChanged, boolean spinEnabled,
                                                                 int progressText) {

        AchievementPopupDialog achievementDialog = new AchievementPopupDialog();
        achievementDialog.configure(useApp, showAchievementDialog, currentProgress, cashAmount, coinAmount, appCount, achievementType, progressType, useGive, useNonProgressLayout, progressText);
        achievementDialog.setAutoSetNickname(wasChanged);
        achievementDialog.setCloseOnly(spinEnabled);

        if (context != null && context instanceof Activity && !((Activity) context).isFinishing() &&
                !AppPreferences.isInGame(context)) {
            showDialog(achievementDialog, host);
        }
        return achievementDialog;
    }

    /**
     * Same show gating as createAchievementDialogWithFlags; it additionally sets the AppData and
     * never calls setCloseOnly.
     */
    public static LoadingDialog createAppDataAchievementDialog(Context context, FragmentManager host, boolean useApp, boolean showAchievementDialog,
                                                               int currentProgress, int cashAmount, int coinAmount, int appCount, Achievement.AchievementType achievementType,
                                                               Achievement.ProgressType progressType, boolean useGive, boolean useNonProgressLayout, AppData appData,
                                                               boolean wasChanged, int progressText) {

        AchievementPopupDialog achievementDialog = new AchievementPopupDialog();
        achievementDialog.configure(useApp, showAchievementDialog, currentProgress, cashAmount, coinAmount, appCount, achievementType, progressType, useGive, useNonProgressLayout, progressText);
        achievementDialog.setAppData(appData);
        achievementDialog.setAutoSetNickname(wasChanged);

        if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && !AppPreferences.isInGame(context)) {
            showDialog(achievementDialog, host);
        }
        return achievementDialog;
    }

    /**
     * ItemStoreDialog with package, context and dismiss listener; isCashPurchase goes to
     * setNeedCoinMode, and no item position is set.
     */
    public static LoadingDialog createStoreDialog(Context context, FragmentManager navigationHost, StorePackage storePackage,
                                                  boolean isCashPurchase, DialogCallback dismissListener) {

        ItemStoreDialog storeDialog = new ItemStoreDialog();
        storeDialog.setStorePackage(storePackage);
        storeDialog.setContext(context);
        storeDialog.setDismissListener(dismissListener);
        storeDialog.setNeedCoinMode(isCashPurchase);
        showDialog(storeDialog, navigationHost);
        return storeDialog;
    }

    /**
     * Sets an item position and the open-store-on-fail flag instead of coin mode; openStorePackage
     * calls this with position -1.
     */
    public static LoadingDialog createStoreDialogWithPosition(Context context, FragmentManager host, StorePackage storePackage, int position,
                                                              boolean forcePurchase, DialogCallback dismissListener) {

        ItemStoreDialog storeDialog = new ItemStoreDialog();
        storeDialog.setStorePackage(storePackage);
        storeDialog.setContext(context);
        storeDialog.setDismissListener(dismissListener);
        storeDialog.setItemPosition(position);
        storeDialog.setOpenStoreOnFail(forcePurchase);
        showDialog(storeDialog, host);
        return storeDialog;
    }

    /**
     * Combines both store variants: dialogCount becomes the item position and isCashPurchase sets
     * coin mode.
     */
    public static LoadingDialog createStoreDialogAlt(Context context, FragmentManager navigationHost, StorePackage storePackage,
                                                     int dialogCount, boolean isCashPurchase, DialogCallback dismissListener) {

        ItemStoreDialog storeDialog = new ItemStoreDialog();
        storeDialog.setStorePackage(storePackage);
        storeDialog.setContext(context);
        storeDialog.setDismissListener(dismissListener);
        storeDialog.setItemPosition(dialogCount);
        storeDialog.setNeedCoinMode(isCashPurchase);
        showDialog(storeDialog, navigationHost);
        return storeDialog;
    }

    /**
     * Looks up the package for otherPackageType in LastDrawsCache; if one is found, it shows the
     * message as a toast when non-empty and opens the store dialog 400 ms later through
     * StoreDialogTask. A null or non-Activity context, a finishing Activity or a missing package
     * means nothing happens, and any exception is only printed.
     */
    public static void showStorePackage(Context context, FragmentManager navigationHost, String message, int otherPackageType,
                                        boolean firstPackage, boolean forceCollectBundleItem, DialogCallback dismissListener) {
        try {
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                StorePackage storePackage = LastDrawsCache.getInstance().getStorePackageByType(context, otherPackageType);
                if (storePackage != null) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showMessage(context, message);
                    }
                    // new Handler() binds to the calling thread's Looper and throws on a thread
                    // without one, which the catch below swallows. The Activity check above is
                    // made now; when the task runs 400 ms later, only openStorePackage's catch and
                    // showDialogSafely guard the show.
                    new Handler().postDelayed(StoreDialogTask.create(firstPackage, context, navigationHost, storePackage, dismissListener, forceCollectBundleItem), 400);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private entry point for StoreDialogTask. When firstPackage is true, that same true
     * value becomes createStoreDialog's cash-purchase flag; otherwise
     * createStoreDialogWithPosition is used with position -1 and forceCollectBundleItem as its
     * open-store-on-fail flag. Exceptions are printed and dropped.
     */
    static void openStorePackage(boolean firstPackage, Context context, FragmentManager navigationHost,
                                 StorePackage storePackage, DialogCallback dismissListener, boolean forceCollectBundleItem) {
        try {
            if (firstPackage)
                DialogFactory.createStoreDialog(context, navigationHost, storePackage, firstPackage, dismissListener);
            else
                DialogFactory.createStoreDialogWithPosition(context, navigationHost, storePackage, -1, forceCollectBundleItem, dismissListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * TimerDialog is configured with timerId first, then the minimum and maximum intervals;
     * setCancelable(false) before the show keeps the back key and outside touches from closing it.
     */
    public static LoadingDialog createGiftDialog(FragmentManager navigationHost, int minCheckInterval, int maxCheckInterval, int timerId) {

        TimerDialog giftDialog = new TimerDialog();
        giftDialog.configure(timerId, minCheckInterval, maxCheckInterval);
        giftDialog.setCancelable(false);
        showDialogSafely(giftDialog, navigationHost, maxCheckInterval);
        return giftDialog;
    }

    /**
     * InvitePopupDialog: the header string, sender image, invitee count and friend total go, in
     * that order, to setFromName, setName, setAge and setAvatarPlaceholder. configure then
     * receives the remaining texts, the image, the wait time in seconds and the keyboard flag.
     */
    public static LoadingDialog createTimerDialog(FragmentManager navigationHost, Object title, Object senderName, Object message,
                                                  Object cancellable, String image, String headerString, String senderImage,
                                                  int numberOfInvitees, int totalFriends, int timeToWaitInSeconds,
                                                  boolean isKeyboardOpened, PlayerCallback playerCallback) {

        InvitePopupDialog giftDialog = new InvitePopupDialog();
        giftDialog.setFromName(headerString);
        giftDialog.setName(senderImage);
        giftDialog.setAge(numberOfInvitees);
        giftDialog.setAvatarPlaceholder(totalFriends);
        giftDialog.configure(title, senderName, message, cancellable, image, timeToWaitInSeconds, isKeyboardOpened, playerCallback);
        showDialogSafely(giftDialog, navigationHost, senderName);
        return giftDialog;
    }

    /**
     * WordDetailDialog gets the detail and listener before the show; no dialog is returned to the
     * caller.
     */
    public static void showWordDetail(FragmentManager navigationHost, WordDetail words, PlayerCallback playerCallback) {
        WordDetailDialog wordDetailDialog = new WordDetailDialog();
        wordDetailDialog.setWordDetail(words);
        wordDetailDialog.setListener(playerCallback);
        showDialog(wordDetailDialog, navigationHost);
    }

    /**
     * GridChooseDialog receives the caller's adapter, click listener and dismiss listener as they
     * are, all in one setOptions call.
     */
    public static LoadingDialog createAdapterDialog(FragmentManager navigationHost, Object questions, Object title, String answers,
                                                    BaseAdapter baseAdapter, boolean useMatchup, AdapterView.OnItemClickListener itemClickListener,
                                                    DialogCallback dismissListener) {
        GridChooseDialog chooseDialog = new GridChooseDialog();
        chooseDialog.setOptions(questions, title, answers, baseAdapter, useMatchup, itemClickListener, dismissListener);
        showDialog(chooseDialog, navigationHost);
        return chooseDialog;
    }

    /**
     * DoubleScoreDialog gets title, icon, button text, duration and package count in one configure
     * call; nothing is returned.
     */
    public static void showTimedMessage(FragmentManager navigationHost, String title, String icon, String buttonText,
                                        int dialogDuration, int packageCount, PlayerCallback playerCallback) {
        DoubleScoreDialog questionDialog = new DoubleScoreDialog();
        questionDialog.configure(title, icon, buttonText, dialogDuration, packageCount, playerCallback);
        showDialog(questionDialog, navigationHost);
    }

    /**
     * Looks up the store package of type 2 from LastDrawsCache with the given context; whatever
     * comes back, including null, is handed to AvatarDialog without a check here.
     */
    public static LoadingDialog createAvatarDialog(Context context, FragmentManager navigationHost, PlayerCallback playerCallback) {
        StorePackage storePackage = LastDrawsCache.getInstance().getStorePackageByType(context, 2);
        AvatarDialog avatarDialog = new AvatarDialog();
        avatarDialog.setStorePackage(storePackage);
        avatarDialog.setListener(playerCallback);
        avatarDialog.setContext(context);
        showDialog(avatarDialog, navigationHost);
        return avatarDialog;
    }

    /**
     * themeId goes to setCurrentPage before the SpecialPackageDialog is shown.
     */
    public static void showIntDialog(FragmentManager navigationHost, int themeId) {
        SpecialPackageDialog specialPackageDialog = new SpecialPackageDialog();
        specialPackageDialog.setCurrentPage(themeId);
        showDialog(specialPackageDialog, navigationHost);
    }

    /**
     * ReportDialogFragment receives the question list and listener together through setReportData.
     */
    public static LoadingDialog createReportDialog(FragmentManager navigationHost, List<String> questions, PaintingSelectListener ratingCallback) {
        ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
        reportDialogFragment.setReportData(questions, ratingCallback);
        showDialog(reportDialogFragment, navigationHost);
        return reportDialogFragment;
    }

    /**
     * Calls createOptionsDialog with an empty title string.
     */
    public static LoadingDialog createTitledListDialog(FragmentManager navigationHost, List<String> items, ReportTypeCallback reportTypeCallback) {

        return createOptionsDialog(navigationHost, "", items, reportTypeCallback);
    }

    public static LoadingDialog createOptionsDialog(FragmentManager navigationHost, String str, List<String> list, ReportTypeCallback reportTypeCallback) {
        ReportDialog reportDialog = new ReportDialog();
        reportDialog.setOptions(str, list, reportTypeCallback);
        showDialog(reportDialog, navigationHost);
        return reportDialog;
    }

    /**
     * ChooseWordDialog receives the words and the listener together before the show.
     */
    public static LoadingDialog createWordDialog(FragmentManager navigationHost, List<Word> words, WordListener wordListener) {

        ChooseWordDialog chooseWordDialog = new ChooseWordDialog();
        chooseWordDialog.setWordsAndListener(words, wordListener);
        showDialog(chooseWordDialog, navigationHost);
        return chooseWordDialog;
    }


    /**
     * withWords returns the SuggestWordDialog itself, so construction, setup and the show fit in
     * one chain.
     */
    public static LoadingDialog createListFromDialog(FragmentManager navigationHost, List<String> defaultList, StringCallback2 stringCallback2) {
        SuggestWordDialog suggestWordDialog = new SuggestWordDialog().withWords(defaultList, stringCallback2);
        showDialog(suggestWordDialog, navigationHost);
        return suggestWordDialog;
    }

    /**
     * setListener returns the DrawCompetitionSelectDialog, so it is configured and passed to
     * showDialog in one expression.
     */
    public static LoadingDialog createPurchaseDialog(FragmentManager navigationHost, ContentListener contentListener) {
        DrawCompetitionSelectDialog selectDialog = new DrawCompetitionSelectDialog().setListener(contentListener);
        showDialog(selectDialog, navigationHost);
        return selectDialog;
    }

    /**
     * Two-button prompt built from string resources through createTextInputDialog, with the green
     * selector on the positive button and the gray one on the negative. A null context throws at
     * the first getString; the catch prints it, and no dialog appears.
     */
    public static void showBazaarUnavailable(final Context context, FragmentManager navigationHost) {

        try {
            createTextInputDialog(navigationHost,
                    context.getString(R.string.bazzarNotAvailable_title),
                    context.getString(R.string.bazzarNotAvailable),
                    context.getString(R.string.install_cafe_bazaar),
                    context.getString(R.string.go_to_support),
                    true,
                    R.drawable.popup_btn_green_selector,
                    R.drawable.popup_btn_gray_selector,
                    new DialogButtonListener() {
                        @Override //open bazaar
                        public void onPositive() {
                            ActivityNavigator.openBazaarPage(context);
                        }

                        @Override //open support
                        public void onNegative() {
                            ActivityNavigator.openSupportPage(context);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * setQuery returns the dialog, so it goes straight to showDialog; any exception while building
     * or showing is printed.
     */
    public static void showDialogModel(FragmentManager navigationHost, QueryListener queryListener) {
        try {
            showDialog(new DialogModelDialog().setQuery(queryListener), navigationHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, then fetches the gift items asynchronously. The Retrofit callback
     * closes the loading dialog and either shows a GiftDialog for this chat and recipient, or, for
     * a null or empty list or a request failure, shows a server-connection toast.
     */
    public static void loadGiftDialog(final FragmentManager navigationHost, final int chatId, final String recipientName) {
        LoadingDialog loading = createLoadingDialog(navigationHost);
        BoomApiClient.getMainInstance().getGiftItems(new Callback<List<GiftItem>>() {
            @Override
            public void success(List<GiftItem> giftItems, Response response) {

                handleGiftItems(giftItems, response);
            }

            private void handleGiftItems(List<GiftItem> giftItems, Response response) {
                try {
                    // A failure to dismiss the loading dialog is printed and does not stop the
                    // gift dialog from being shown.
                    loading.dismiss();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                try {
                    // The null check comes first, so both a null and an empty list take the toast
                    // branch.
                    if (giftItems != null && giftItems.size() > 0) {
                        GiftDialog giftDialog = new GiftDialog();
                        giftDialog.setGiftItems(giftItems);
                        giftDialog.setChatId(chatId);
                        giftDialog.setRecipientName(recipientName);
                        showDialog(giftDialog, navigationHost);
                    } else {
                        ToastUtil.showMessage(BoomApp.getAppContext(), BoomApp.getAppContext().getString(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // dismiss and the toast share one try, so if dismiss throws, the toast is skipped.
                try {
                    loading.dismiss();
                    ToastUtil.showMessage(BoomApp.getAppContext(), (BoomApp.getAppContext().getString(R.string.server_connecting_failed)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Every show in this class passes through here or directly through showDialogSafely.
     */
    private static void showDialog(LoadingDialog loadingDialog, FragmentManager navigationHost) {

        showDialogSafely(loadingDialog, navigationHost, null);
    }

    /**
     * Shows the dialog under a tag built from the current time: at 12345 ms, for example, the tag
     * is showDialog12345, so two shows in the same millisecond get the same tag. A null
     * FragmentManager skips the show, and no event is posted.
     */
    private static void showDialogSafely(LoadingDialog loadingDialog, FragmentManager navigationHost,
                                         Object cashAmount) {

        final long currentTimeMillis = System.currentTimeMillis();
        final String TAG = "showDialog" + currentTimeMillis;

        if (navigationHost != null) {
            try {
                // DialogFragment.show commits a fragment transaction and can throw
                // IllegalStateException once the host has saved its state; the event carries the
                // dialog, its tag and the timestamp used to build that tag.
                loadingDialog.show(navigationHost, TAG);
            } catch (Exception e) {
                // The catch takes any Exception, not only IllegalStateException.
                AppLogger.log("dialog", "IllegalStateException catched");
                // hand the dialog and its tag over as an event instead
                EventBus.getDefault().post(new DialogTagEvent(loadingDialog, TAG, currentTimeMillis));
            }
        }
    }
}
