/*
 * Shows a feedback form with a title, a body and an optional mobile number, checks it, and sends
 * it through the API client's sendEmail with device info attached. initViews binds the views and
 * listeners. loadProfile then fills the description and, for a non-guest user, decides whether the
 * mobile field is shown. A send click runs validateInput, and only a passing form opens the
 * loading dialog and calls sendFeedback. On success the form zooms out and showSuccess chains the
 * check-mark and message animations. On failure a toast is shown.
 */
package unnamed;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendFeedbackFragment extends TitledFragment {

    /**
     * Set in onSendClick just before the request starts and dismissed from either callback through
     * hideProgress. It stays null if no send was started from onSendClick.
     */
    private LoadingDialog progressDialog;

    private TextView contactTelegramButton;

    private EditText mobileNumberInput, titleInput, bodyInput;
    private android.widget.TextView pageTitle;


    private Button sendButton;

    /**
     * CRLF, used both to split the two description strings and to separate the sections of the
     * email body.
     */
    private static String lineSeparator = "\r\n";

    LinearLayout successContainer;
    private android.widget.TextView successTitle, successDesc;

    FrameLayout checkboxContainer;

    private View rootView;

    private Profile profile;

    /**
     * Rebuilt on each validateInput call, so only the fields that failed that call are shaken.
     */
    private List<View> invalidFields = new ArrayList<>();

    private LinearLayout parentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_send_feedback, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).setCloseButton();

        // initViews must run after inflation because it looks up every view in rootView.
        // loadProfile must run after initViews because it writes to pageTitle and
        // mobileNumberInput.
        initViews();
        loadProfile();

        return rootView;
    }

    private void initViews() {
        contactTelegramButton = (TextView) rootView.findViewById(R.id.btnContactTelegram);

        parentLayout = (LinearLayout) rootView.findViewById(R.id.parent);
        pageTitle = (android.widget.TextView) rootView.findViewById(R.id.feedBack_page_title);
        mobileNumberInput = (EditText) rootView.findViewById(R.id.feedBack_mobileNumber);
        titleInput = (EditText) rootView.findViewById(R.id.feedBack_title);
        bodyInput = (EditText) rootView.findViewById(R.id.feedBack_body);

        successContainer = (LinearLayout) rootView.findViewById(R.id.successTextContainer);
        successTitle = (android.widget.TextView) rootView.findViewById(R.id.sendFeedBack_successTextTitle);
        successDesc = (android.widget.TextView) rootView.findViewById(R.id.sendFeedBack_successTextDesc);
        checkboxContainer = (FrameLayout) rootView.findViewById(R.id.checkbox_container);

        // On small screens the description text is set to 12 dip.
        boolean isSmallScreen = ViewUtils.isSmallScreen(getActivity());
        if(isSmallScreen) {
            pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        sendButton = (Button) rootView.findViewById(R.id.feedBack_send_button);
        sendButton.setOnClickListener((View view) -> onSendClick(view));
        mobileNumberInput.setOnFocusChangeListener(focusListener);
        titleInput.setOnFocusChangeListener(focusListener);
        bodyInput.setOnFocusChangeListener(focusListener);

        // باز کردن تلگرام
        contactTelegramButton.setOnClickListener((View view) -> onContactClick(view));
    }

    /**
     * Validation runs first. The dialog is created only for a valid form, and the field text is
     * read at click time.
     */
    private void onSendClick(View view) {
        if(validateInput()) {
            progressDialog = DialogFactory.createLoadingDialog(getFragmentManager());
            sendFeedback(titleInput.getText().toString(), bodyInput.getText().toString());
        }
    }

    private void onContactClick(View view) {
        try {
            // Any exception from ActivityNavigator is printed and ignored, so the screen stays as
            // it was.
            ActivityNavigator.openTelegram(getActivity());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProfile() {
        String description = getString(R.string.feedback_page_description1) + lineSeparator + getString(R.string.feedback_page_description2);
        pageTitle.setText(description);

        // Guests skip this block, so profile stays null and the mobile field keeps the visibility
        // set in the layout.
        if (!AppSession.getInstance().getProfile().isGuest()) {
            profile = AppSession.getInstance().getProfile();

            // A numeric username is the mobile number: prefill it and hide the field
            try {
                Long.parseLong(profile.getUsername());
                mobileNumberInput.setText(profile.getUsername());
                mobileNumberInput.setVisibility(View.GONE);
            }
            catch (NumberFormatException e) {
                // A non-numeric username throws here. Its trace is printed and the field stays
                // visible for manual entry.
                e.printStackTrace();
                mobileNumberInput.setVisibility(View.VISIBLE);
            }

            pageTitle.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.global_padding_large));
        }
    }

    /**
     * Checks the title and the body independently, so every failing field is marked in one pass.
     * An empty field, or a body under 50 characters, gets the error background and a toast. A
     * passing field gets the normal background back. For example, a filled title and a
     * 30-character body give one toast and a red, shaking body only. Returns true only when
     * neither check failed.
     */
    private boolean validateInput() {

        boolean valid = true;
        invalidFields.clear();

        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            ToastUtil.showMessage(getActivity(), getString(R.string.fillTheBlanks));
            valid = false;
            titleInput.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidFields.add(titleInput);
        }
        else {
            titleInput.setBackgroundResource(R.drawable.login_text_background);
        }

        if(TextUtils.isEmpty(bodyInput.getText().toString())) {
            ToastUtil.showMessage(getActivity(), getString(R.string.fillTheBlanks));
            valid = false;
            bodyInput.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidFields.add(bodyInput);
        }


        else if(bodyInput.getText().toString().length() < 50) {
            ToastUtil.showMessage(getActivity(), getString(R.string.bodyIsShort, NumberFormatter.format(String.valueOf(50))));
            valid = false;
            bodyInput.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidFields.add(bodyInput);
        }
        else {
            bodyInput.setBackgroundResource(R.drawable.login_text_background);
        }

        // The body's checks form an if/else-if chain, so each field is added to invalidFields at
        // most once and shakes once.
        if(!valid) {
            for(View invalidField : invalidFields) {
                YoYo.with(Techniques.Shake).playOn(invalidField);
            }
        }

        return valid;
    }


    @Override
    public int getTitleResId() {
        return R.string.about_ant_contact;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity cast and call are wrapped, so a failure here is printed rather than thrown
        // out of onDestroy.
        try {
            ((MainActivity) getActivity()).hideBackButtonBackground();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On gaining focus, a field with text has all of it selected, so typing replaces it. On losing
     * focus, the cursor moves back to the start.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (!TextUtils.isEmpty(((EditText) v).getText().toString()) && ((EditText) v).getText().toString().length() > 0) {
                    ((EditText) v).selectAll();
                }
            }
            else {
                ((EditText) v).setSelection(0);
            }
        }
    };

    /**
     * Builds the mail body from the comment, then adds a "Mobile number : " line only when that
     * field has text, with CRLF separators. For comment "Hi" and number 12345 the body is
     * "Hi\r\n\r\nMobile number : 12345\r\n\r\n". With no number it is "Hi\r\n\r\n".
     */
    public void sendFeedback(String title, String commentText) {


        StringBuffer sb = new StringBuffer();
        sb.append(commentText);
        sb.append(lineSeparator);


        // The number is read from the field itself, so it is included even when loadProfile
        // prefilled the field and hid it.
        if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
            sb.append(lineSeparator);
            sb.append("Mobile number : ");
            sb.append(mobileNumberInput.getText().toString());
            sb.append(lineSeparator);
        }


        sb.append(lineSeparator);

        // Sends the title, the built text and the device info from AppUtils. Retrofit delivers the
        // result to one of the two callback methods below.
        BoomApiClient.getMainInstance().sendEmail(
                title,
                sb.toString(),
                AppUtils.getDeviceInfo(getActivity()),
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {

                        hideProgress();

                        try {

                            // INVISIBLE keeps the button's space in the layout while the form
                            // zooms out, and the hidden button can't be clicked again.
                            sendButton.setVisibility(View.INVISIBLE);

                            // The success views appear only after the 500 ms zoom-out of the form
                            // ends.
                            YoYo.with(Techniques.ZoomOut).withListener(
                                    new AnimatorEndListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            showSuccess();
                                        }
                                    }
                            ).duration(500).playOn(parentLayout);

                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {

                        hideProgress();

                        try {
                            // The toast is wrapped, so a failing activity or string lookup only
                            // prints a trace.
                            ToastUtil.showMessage(getActivity(), getString(R.string.sending_email_failed));
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    private void hideProgress() {
        // The null check lets sendFeedback work even when it is called without onSendClick
        // creating a dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Runs a fixed sequence. It fills the success texts, bounces in checkboxContainer over 500 ms
     * (made visible as it starts), waits 200 ms after that ends, then fades successContainer up
     * over 500 ms (made visible as it starts). From the end of the zoom-out, the message is fully
     * shown after about 1200 ms. Each step is wrapped, so a failure prints a trace and stops only
     * that step.
     */
    private void showSuccess() {

        try {
            successTitle.setText(getString(R.string.sending_email_success));
            successDesc.setText(getString(R.string.sending_email_success_description));
        }
        catch(Exception e) {
            e.printStackTrace();
        }


        try {
            YoYo.with(Techniques.BounceIn).withListener(
                    new AnimatorEndListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                checkboxContainer.setVisibility(View.VISIBLE);
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A Handler created this way binds to the current thread's looper, the
                            // one delivering the animation callbacks. The delay puts 200 ms
                            // between the two animations.
                            Handler handler = new Handler();
                            handler.postDelayed(this::animateSuccessContainer, 200);
                        }

                        final void animateSuccessContainer() {
                            try {
                                YoYo.with(Techniques.FadeInUp).withListener(
                                        new AnimatorEndListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                try {
                                                    successContainer.setVisibility(View.VISIBLE);
                                                }
                                                catch(Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                ).duration(500).playOn(successContainer);
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
            ).duration(500).playOn(checkboxContainer);

        }
        catch(Exception e) {
            e.printStackTrace();
        }


    }
}
