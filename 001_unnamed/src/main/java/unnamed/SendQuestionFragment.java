/*
 * Lets the user pick a category and send a short question to the server. onCreateView binds the
 * views and fills the spinner from the session's categories. It also registers on EventBus for
 * HelpDialog events and adds a layout listener that nudges the fields when the keyboard opens. A
 * send click is ignored while a request is in flight, rejects the placeholder at spinner position
 * 0, and then validateQuestion checks the text before the request goes out. While the
 * sendQuestionHelpDialog flag is set, a help prompt opens 1.5 s after the view is created, and
 * showing it resets the flag.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rey.material.widget.Spinner;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendQuestionFragment extends TitledFragment {

    private Spinner categorySpinner;
    private FrameLayout sendButtonContainer;
    /**
     * Kept index-aligned with categories. Both lists get the placeholder at index 0, so a spinner
     * position maps to a name here.
     */
    private List<String> categoryNames = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    private EditText questionTitleInput;
    /**
     * True from the start of a request until either callback runs. onSendQuestion does nothing
     * while it is set.
     */
    private boolean sending;

    private LoadingDialog progressDialog;

    private LinearLayout fieldsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before the views are built. The same flag drives both the toolbar's help state and
        // the delayed help dialog.
        boolean showHelpOnOpen = AppPreferences.getFlag(getActivity(), "sendQuestionHelpDialog");

        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).scheduleBackHandler();
        ((MainActivity) getActivity()).setHelpActive(showHelpOnOpen);
        ((MainActivity) getActivity()).setCloseButton();

        View view = inflater.inflate(R.layout.fragment_send_word, container, false);

        bindViews(view);

        // The isRegistered check matters because onCreateView can run again on the same instance,
        // and EventBus throws when a subscriber already registered is registered again.
        // Unregistering happens once, in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        try {
            view.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustForKeyboard(view));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(showHelpOnOpen) {
            try {
                Handler handler = new Handler();
                // Posts to the UI thread's looper, so the help opens 1500 ms after the view is
                // created.
                handler.postDelayed(this::showHelpDialog, 1500);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Infers the keyboard state from how much of the screen the visible window frame leaves
     * uncovered, minus the status bar. Take a 1920 px screen with a 72 px status bar. With the
     * keyboard closed the frame spans 72..1920, giving 72 - 72 = 0. With it open the frame spans
     * 72..1100, giving 1920 - 1028 - 72 = 820, above the 100 px threshold. When open, on KitKat or
     * later, the fields container gets a -10 dp top margin.
     */
    private void adjustForKeyboard(View view) {
        try {
            Rect r = new Rect();

            //r will be populated with the coordinates of your view that area still visible.
            view.getWindowVisibleDisplayFrame(r);

            int screenHeight = getScreenHeight(view);
            if (screenHeight > 0) {
                int heightDiff = screenHeight - (r.bottom - r.top);

                int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // Above API 19, the status bar is subtracted only when the frame starts below it
                // (r.top > 0). On older versions it is subtracted whenever the resource exists.
                if (Build.VERSION.SDK_INT > 19) {
                    if (r.top > 0 && statusBarId > 0) {
                        heightDiff = heightDiff - getResources().getDimensionPixelSize(statusBarId);
                    }
                }
                else {
                    if (statusBarId > 0) {
                        heightDiff = heightDiff - getResources().getDimensionPixelSize(statusBarId);
                    }
                }

                if (heightDiff > 100) {
                    AppLogger.log("keyboard open");
                    if (AppUtils.isKitKatOrLater()) {
                        ((FrameLayout.LayoutParams) fieldsContainer.getLayoutParams()).topMargin = AppUtils.dpToPx(getResources(), -10);
                        fieldsContainer.requestLayout();
                    }
                }
                else {
                    AppLogger.log("keyboard close");
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    final void showHelpDialog() {
        showHelp(new HelpDialog());
    }

    /**
     * EventBus subscriber for HelpDialog events; with no thread mode given, it runs on the posting
     * thread. It resets the flag first, so the automatic prompt does not come back on the next
     * open, then asks the activity to show the help message.
     */
    @Subscribe
    public void showHelp(HelpDialog helpMessageType) {
        try {
            AppPreferences.resetFlag(getActivity(), "sendQuestionHelpDialog");
            ((MainActivity) getActivity()).showHelpMessage(R.string.helpDialogTitle, R.string.send_question_help);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 17 it reads the default display's height in pixels. Before that it falls back to
     * the root view's height. Any exception returns 0, which makes adjustForKeyboard skip
     * detection.
     */
    private int getScreenHeight(View view) {
        int screenHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                android.view.Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
            else {
                screenHeight = view.getRootView().getHeight();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            screenHeight = 0;
        }
        return screenHeight;
    }



    private void bindViews(View view) {
        fieldsContainer = (LinearLayout) view.findViewById(R.id.fieldsContainer);
        categorySpinner = (Spinner) view.findViewById(R.id.categorySpinner);
        questionTitleInput = (EditText) view.findViewById(R.id.questionTitle);
        questionTitleInput.setOnFocusChangeListener(focusListener);
        sendButtonContainer = (FrameLayout) view.findViewById(R.id.sendQuestionButton);
        sendButtonContainer.setOnClickListener((View v) -> onSendQuestion(v));
        view.findViewById(R.id.btnQuestionDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDetail();
            }
        });

        // show help
        view.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a help dialog with a title, a text, an icon string and a confirm button.
                // Unlike showHelp, it leaves the preference flag untouched.
                DialogFactory.createDialogWithTitle(
                        getFragmentManager(), R.string.helpDialogTitle, R.string.send_question_help_dialog,
                        getString(R.string.icon_cartooni_question_mark), R.string.getit,
                        null, false, false, null
                );
            }
        });

        // The categories must be loaded before the adapter is built, since the adapter is created
        // from categoryNames and categories.
        loadCategories();

        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(getActivity(), categoryNames, categories);
        categorySpinner.setAdapter(adapter);
    }

    /**
     * Position 0 is the placeholder added by loadCategories, so it counts as no choice. Otherwise
     * the selected name is resolved back to a Category through AppSession to get its id.
     */
    private void onSendQuestion(View v) {
        if (!sending) {
            if (categorySpinner.getSelectedItemPosition() == 0) {
                ToastUtil.showMessage(getActivity(), getString(R.string.select_category_wrong));
            }
            else {
                sendQuestion(
                        AppSession.getInstance().getCategoryByName(
                                categoryNames.get(categorySpinner.getSelectedItemPosition())
                        ).getId(),
                        questionTitleInput.getText().toString()
                );
            }
        }
    }

    /**
     * The profile is read before the login check. The detail dialog opens only when checkLoggedIn
     * returns true, and closing it tells the activity the detail is no longer visible.
     */
    private void openQuestionDetail() {
        Profile profile = AppSession.getInstance().getProfile();
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            DialogFactory.showWordDetail(getFragmentManager(), profile.getWordDetail(), new DialogCallback() {
                @Override
                public void onDismiss() {
                    ((MainActivity) getActivity()).setWordDetailVisible(false);
                }
            });
        }
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            try {
                if (hasFocus) {

                    if (!TextUtils.isEmpty(((EditText) v).getText().toString()) && ((EditText) v).getText().toString().length() > 0) {
                        ((EditText) v).selectAll();
                    }
                }
                else {
                    ((EditText) v).setSelection(0);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Clears the field lists and fills them again, so each call leaves a single set of entries.
     */
    private void loadCategories() {

        categoryNames.clear();
        categories.clear();
        for (Category category : AppSession.getInstance().getCategories()) {
            if (!category.isRandomCategory()) {
                categoryNames.add(category.getName());
                categories.add(category);
            }
        }

        // The placeholder is added only when at least one real category exists, so an empty
        // session list leaves both lists empty. It goes to index 0 of both lists to keep them
        // aligned.
        if (categoryNames != null && categoryNames.size() > 0) {
            categoryNames.add(0, getString(R.string.select_category));
            categories.add(0, new Category(getString(R.string.select_category), getString(R.string.spinner_icon), "999"));
        }
    }

    /**
     * Does nothing unless validateQuestion passes. The two empty strings are sent as they are,
     * alongside the category id and the text.
     */
    private void sendQuestion(int categoryId, String question) {

        if (validateQuestion(question)) {

            progressDialog = DialogFactory.createLoadingDialog(getFragmentManager());

            sending = true;
            BoomApiClient.getMainInstance().sendWord(categoryId, question, "", "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    // Both callbacks clear the flag first, so a later click can send again even if
                    // the dismiss or toast fails.
                    sending = false;
                    dismissProgress(progressDialog);
                    ToastUtil.showMessage(getActivity(), getString(R.string.question_send_successfully));
                    clearTitle();
                }

                @Override
                public void failure(RetrofitError error) {
                    sending = false;
                    try {
                        dismissProgress(progressDialog);
                        // RetrofitErrorHandler sorts the failure. A bad request shows the
                        // sending-limit message, forbidden shows the already-exists message, and
                        // anything else shows a connection error.
                        if (RetrofitErrorHandler.isBadRequest(error)) {
                            ToastUtil.showMessageWithColor(getActivity(), getString(R.string.question_sending_limit), Toast.LENGTH_LONG);
                        }
                        else if (RetrofitErrorHandler.isForbidden(error)) {
                            ToastUtil.showMessageWithColor(getActivity(), getString(R.string.question_already_exists), Toast.LENGTH_LONG);
                        }
                        else {
                            ToastUtil.showMessage(getActivity(), getString(R.string.server_connecting_failed));
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void clearTitle() {
        questionTitleInput.setText("");
    }

    private void dismissProgress(LoadingDialog progressDialog) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rejects empty text, and text longer than 20 characters once spaces are removed. Only the
     * space character is stripped. For example, "what is it" counts as 8 and passes, while 21
     * letters fail even with spaces between them. Each rejection shows its own toast and returns
     * false.
     */
    private boolean validateQuestion(String question) {

        if (TextUtils.isEmpty(question)) {
            ToastUtil.showMessage(getActivity(), getString(R.string.enter_question));
        }
        else if (question.replace(" ", "").length() > 20) {
            ToastUtil.showMessage(getActivity(), getString(R.string.question_limit_toast));
        }
        else {
            return true;
        }

        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.send_question_fragment_title;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class's onDestroy, pairing the registration made in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
