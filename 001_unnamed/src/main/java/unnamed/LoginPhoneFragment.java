/*
 * Runs a two-step phone login screen in which one EditText first takes the phone number and then
 * the verification code. Each button click runs ViewAnimations.squeezeBounce with a task that
 * calls back into sendCodeAutomatic, sendCodeManually or submitCode. Those methods validate the
 * field and pass the stored phone and code to LoginActivity. A SendCodeEvent received over
 * EventBus switches the screen to the code step and starts a countdown. The countdown reposts
 * itself on handler every second; when it reaches zero, the counter container becomes tappable to
 * request a new code. i() clears handler work and unregisters from EventBus, so the ticks and the
 * subscription share a lifetime.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.LoginActivity;

public class LoginPhoneFragment extends TitledFragment {

    private EditText phoneField;
    private TextView titleView;
    private TextView sendCodeButton, sendManuallyButton;
    private TextView counterText, counterIcon, errorIcon;
    private LinearLayout descriptionView, counterContainer;
    /**
     * Dismissed in onSendCodeToUser through cancelTask when the code has been sent.
     */
    private LoadingDialog sendCodeTask;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Both the countdown
     * ticks and the delayed keyboard hiding go through it, so a single removeCallbacksAndMessages
     * clears both.
     */
    private Handler handler = new Handler();
    private InputMethodManager inputMethodManager;
    /**
     * phone is the normalised number written by validatePhone, and code is the raw text written by
     * validateCode. loginWithCode reads both later, so phone must already be set by the earlier
     * phone step.
     */
    private String phone, code;
    /**
     * Three minutes, 180 seconds, which tickCountdown shows as 3 : 00 on its first step.
     */
    private final int countdownSeconds = 3 * 60;
    /**
     * Seconds still to show. tickCountdown decrements it, and both startCountdown and showCodeStep
     * reset it to countdownSeconds.
     */
    private int countdown = countdownSeconds;


    // Life cycle methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The input method service is fetched before bindViews so that hideKeyboard has a manager.
        // EventBus registration is guarded because greenrobot EventBus throws if the same
        // subscriber registers twice.
        View view = inflater.inflate(R.layout.fragment_login_with_phone, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        bindViews(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.phone_login_title);
        descriptionView = (LinearLayout) view.findViewById(R.id.phone_login_description);
        phoneField = (EditText) view.findViewById(R.id.phone_login_phone);
        phoneField.setOnEditorActionListener(LoginPhoneEditorActionListener.create(this));
        errorIcon = (TextView) view.findViewById(R.id.phone_login_error_icon);
        counterContainer = (LinearLayout) view.findViewById(R.id.phone_login_counter_container);
        counterText = (TextView) view.findViewById(R.id.phone_login_counter_text);
        counterIcon = (TextView) view.findViewById(R.id.phone_login_counter_icon);
        counterContainer.setOnClickListener(LoginPhoneCounterClickListener.create(this));
        sendCodeButton = (TextView) view.findViewById(R.id.phone_login_send_code);
        sendManuallyButton = (TextView) view.findViewById(R.id.phone_login_send_manually);
        // Calling this last means the first step's texts and click listeners are in place before
        // the view is returned.
        showPhoneStep();
    }

    // View events

    boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the Done key is handled. sendCodeButton.performClick goes to whichever listener the
        // current step installed: send-code in the phone step, submit in the code step. Returning
        // false for any other action leaves it to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            scheduleHideKeyboard(phoneField);
            sendCodeButton.performClick();
            handled = true;
        }
        return handled;
    }

    /**
     * Resets the timer to 180 and disables the container so a second tap cannot fire. It posts no
     * tick itself, so the counter text stays at login_send_again_time until tickCountdown runs.
     */
    void startCountdown(View view) {
        countdown = countdownSeconds;
        counterContainer.setEnabled(false);
        counterContainer.setBackgroundResource(R.drawable.phone_login_timer_bg);
        counterIcon.setVisibility(View.VISIBLE);
        counterText.setText(getString(R.string.login_send_again_time));
        ((LoginActivity) getActivity()).requestVerificationCode(false);
    }

    /**
     * Puts the field back into phone mode: it clears the text, sets the phone hint and installs
     * the send-code and send-manually listeners.
     */
    private void showPhoneStep() {
        titleView.setText(getString(R.string.login_send_code_description));
        sendManuallyButton.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        phoneField.setHint(getString(R.string.login_phone_hint));
        phoneField.setText("");
        sendCodeButton.setOnClickListener(LoginPhoneSendCodeClickListener.create(this));
        sendManuallyButton.setOnClickListener(LoginPhoneSendManuallyClickListener.create(this));
    }

    void onSendCodeClicked(View view) {
        ViewAnimations.squeezeBounce(view, LoginPhoneSendCodeTask.create(this));
    }

    /**
     * When validatePhone returns true, phone already holds the normalised number, for example
     * 989123456789, and that value is passed to LoginActivity.
     */
    final void sendCodeAutomatic() {
        if (validatePhone()) {
            ((LoginActivity) getActivity()).showSmsHelpDialog(phone);
        }
    }

    void onSendManuallyClicked(View view) {
        ViewAnimations.squeezeBounce(view, LoginPhoneSendManuallyTask.create(this));
    }

    final void sendCodeManually() {
        // Any exception from validation or from the activity call is caught and printed; for
        // example, a ClassCastException if the host activity is not a LoginActivity.
        try {
            if (validatePhone()) {
                ((LoginActivity) getActivity()).showManualSmsDialog(phone, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same EditText is reused for the code, so its text is cleared. The send button's listener
     * is swapped to submit. Resetting countdown before calling tickCountdown makes the first
     * display 3 : 00 and schedules the next tick.
     */
    private void showCodeStep() {
        sendManuallyButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.login_validate_code_description));
        descriptionView.setVisibility(View.GONE);
        phoneField.setHint(getString(R.string.login_code_hint));
        phoneField.setText("");
        sendCodeButton.setText(getString(R.string.login_check_validation_code));
        countdown = countdownSeconds;
        counterIcon.setVisibility(View.VISIBLE);
        counterText.setText(getString(R.string.login_send_again_time));
        counterContainer.setBackgroundResource(R.drawable.phone_login_timer_bg);
        counterContainer.setVisibility(View.VISIBLE);
        tickCountdown();
        sendCodeButton.setOnClickListener(LoginPhoneSubmitCodeClickListener.create(this));
    }

    void onSubmitClicked(View view) {
        ViewAnimations.squeezeBounce(view, LoginPhoneSubmitCodeTask.create(this));
    }


    // Helpers

    final void submitCode() {
        // The code step does not check the phone again; it relies on the value stored by the
        // earlier validatePhone call.
        if (validateCode()) {
            loginWithCode();
        }
    }

    /**
     * Each call shows the remaining time, decrements the counter and posts itself again 1000 ms
     * later. For countdown 125, minutes is 2 and seconds is 5. Because 5 is below 10, the seconds
     * become "05", so the text is 2 : 05 after both parts pass through NumberFormatter.format.
     */
    final void tickCountdown() {
        try {
            if (countdown > 0) {
                int minutes = countdown / 60;
                int seconds = countdown - (minutes * 60);
                counterContainer.setEnabled(false);
                counterIcon.setVisibility(View.VISIBLE);
                String m = NumberFormatter.format(String.valueOf(minutes));
                String s;
                if (seconds >= 10) {
                    s = NumberFormatter.format(String.valueOf(seconds));
                } else {
                    s = NumberFormatter.format("0" + seconds);
                }
                counterText.setText(m + " : " + s);
                countdown--;
                handler.postDelayed(LoginPhoneCountdownTask.create(this), 1000);
            } else {
                counterContainer.setEnabled(true);
                counterContainer.setBackgroundResource(R.drawable.btn_send_agian_bg);
                counterText.setText(getString(R.string.login_send_code_again));
                counterIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first character and puts "98" in front. For example, "09123456789" becomes
     * "9123456789" and then "989123456789", whose length of 12 passes. Any input that yields fewer
     * than 12 characters gets the correct-number toast, and phone is overwritten even when
     * validation fails.
     */
    private boolean validatePhone() {
        boolean result = false;
        String phoneStr = phoneField.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showMessage(getActivity(), getString(R.string.login_enter_phone));
        } else {
            phone = "98" + phoneStr.substring(1);
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showMessage(getActivity(), getString(R.string.login_enter_phone));
            } else if (phone.length() < 12) {
                ToastUtil.showMessage(getActivity(), getString(R.string.login_enter_phone_correctly));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * The only check is that the field is non-empty; the text is stored in code as typed.
     */
    private boolean validateCode() {
        boolean result = false;
        code = phoneField.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(getActivity(), getString(R.string.login_enter_code));
        } else {
            result = true;
        }
        return result;
    }

    // EventBus methods

    @Subscribe
    public void onSendCodeToUser(SendCodeEvent sendCodeEvent) {
        // dismiss, the toast and the step switch all run inside try, so an exception in any of
        // them is printed instead of thrown back to EventBus.
        try {
            cancelTask(sendCodeTask);
            ToastUtil.showMessage(getActivity(), getString(R.string.login_code_send));
            showCodeStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Helpers

    private void loginWithCode() {
        // Sends the stored phone and code through LoginActivity.sendSms; any exception, including
        // the activity cast, is caught and printed.
        try {
            ((LoginActivity) getActivity()).sendSms(phone, code, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from dismiss, including one for a null task, is caught and printed, so the
     * caller goes on to the next step.
     */
    private void cancelTask(LoadingDialog task) {
        try {
            task.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 300 ms delay is posted on the shared handler, so i() also removes a pending hide.
     */
    private void scheduleHideKeyboard(View view) {
        try {
            handler.postDelayed(LoginPhoneHideKeyboardTask.create(this, view), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the window token of the given view to hide the soft keyboard, then always clears focus
     * from phoneField, whatever view was passed in.
     */
    void hideKeyboard(View view) {
        try {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            phoneField.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Drops pending countdown ticks and stops receiving events
    @Override
    public void i() {
        // removeCallbacksAndMessages(null) removes every pending callback and message on this
        // handler. That includes queued countdown ticks and hide-keyboard tasks, so none of them
        // later touches this fragment's views.
        try {
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.i();
    }
}
