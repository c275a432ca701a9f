/*
 * Runs the sign-in screen and every login route it offers. These are phone verification against a
 * server-checked code with a manual SMS fallback, Google sign-in, and Instagram sign-in. Each
 * route asks the server whether the account exists. Known accounts log in at once; an unknown
 * account gets a registration dialog, and that dialog can trigger a location lookup to fill in the
 * province. Every successful login ends in saveProfileAndFinish, which replaces the stored profile
 * and opens the main screen. The flows share phoneNumber, smsSentManually, retryCount,
 * progressDialog and one Handler, so each flow's timers and dialogs affect the others.
 */
package ir.talbetro.boom.ui.activity;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;

import ir.talbetro.boom.R;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.ChooseDialogItem;
import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.service.firebase.MyFirebaseInstanceIDService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.security.SecureRandom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.adk;
import unnamed.adp;
import unnamed.aew;
import unnamed.aff;
import unnamed.BoomApiClient;
import unnamed.RetrofitErrorHandler;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.AppLogger;
import unnamed.TitledFragment;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.GameStateCallback;
import unnamed.InstagramLoginHelper;
import unnamed.InstagramUserResponse;
import unnamed.InviteCallback;
import unnamed.IranProvinces;
import unnamed.ActivityNavigator;
import unnamed.LocationFoundEvent;
import unnamed.LocationHelper;
import unnamed.LoginOptionsFragment;
import unnamed.LoginPhoneFragment;
import unnamed.NumberFormatter;
import unnamed.PermissionHelper;
import unnamed.SendCodeEvent;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;
import unnamed.Base64Utils;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class LoginActivity extends BaseAppCompatActivity {

    /** Characters a user name may not contain; the profile form removes each as it is typed. */
    public static final String[] forbiddenCharacters = {"@", "#", "$", "%", "&", "*", "<", ">", "/", "\\", "\"", "'"};

    /**
     * Number the user is asked to text the code to in the manual flow. The dialog shows it with
     * the leading "+98" removed, while openSmsApp receives it unchanged.
     */
    private final String smsSenderNumber = "+9850000000000000";
    /**
     * Request code passed to startActivityForResult for Google sign-in. onActivityResult matches
     * it to send the returned intent to handleGoogleSignInResult.
     */
    private final int googleSignInRequestCode = 1252;
    /**
     * Delay in milliseconds (30000, so 30 seconds) before locationTimeoutTask runs, unless a
     * location fix removes it first.
     */
    private final int locationTimeoutMillis = 30000;
    /**
     * Place name taken from the chosen geocoder address and posted with the province in
     * LocationFoundEvent.
     */
    private String featureName;
    private LocationHelper gpsHelper;
    /**
     * Read by showLocationNotFound to decide whether to warn. Each geocoding failure path sets it
     * to false.
     */
    private boolean locationFound = false;
    /**
     * Set when the GPS dialog sends the user to location settings, so onResume can start updates
     * once location is enabled on return.
     */
    private boolean gpsSettingsRequested = false;
    /**
     * Province from the chosen geocoder address, with any leading "استان " removed by
     * parseProvinceName before it is checked against IranProvinces.
     */
    private String provinceName;
    /**
     * Fallback state code stored on the profile when the server's user has an empty state code.
     */
    private String defaultStateName;
    /**
     * Main-thread handler shared by the SMS-check retries and the location timeout. Calling
     * removeCallbacksAndMessages(null) in either flow also drops the other flow's pending task.
     */
    Handler handler = new Handler();
    private final String smsSentAction = "boom_sms_sent";
    /**
     * True once the user confirms the manual SMS dialog. It is saved across recreation, and
     * onCreate and onResume then restart code checking. Both error dialogs reset it to false.
     */
    private boolean smsSentManually = false;
    /**
     * When true, showProgressIfNeeded creates no loading dialog.
     */
    public boolean silentMode = false;
    public TextView backButton;
    /**
     * Decides what back does: true means the options screen is showing and back finishes the
     * activity; false means back returns to the options screen.
     */
    private boolean loginScreenShown = false;
    private aff googleApiClient;
    private TextView titleView;
    /**
     * Phone number being verified. It is kept in saved state so a recreated activity can resume
     * checking it.
     */
    private String phoneNumber = "";
    /**
     * Number of code checks re-sent after the first failure. retryOrFail stops at 3, and every
     * manual dialog resets it to 0.
     */
    int retryCount = 0;
    /**
     * Sent as the account type by loginWithPhone. onActivityResult sets it to "instagram" before
     * the Instagram login runs.
     */
    private String loginType;
    private InstagramLoginHelper instagramHelper;
    /**
     * Most recently created progress or waiting dialog. hideProgress dismisses only this one, and
     * each create call replaces the reference.
     */
    private DialogFragment progressDialog;

    /**
     * Persian digits 0–9 sit at indices 0–9 and ASCII digits 0–9 at indices 10–19, so index i and
     * index i+10 hold the same digit value.
     */
    public static String[] digits = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹",  "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Same intent as newIntent, plus isFirst stored under the "googleLogin" extra.
     */
    public static Intent newGoogleLoginIntent(Context context, boolean isFirst) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("googleLogin", isFirst);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry animation; finish plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);

        setContentView(R.layout.activity_login);

        // Restores the phone number and the manual-SMS flag written by onSaveInstanceState. A
        // missing bundle keeps the field defaults.
        if (savedInstanceState != null) {
           try {
               phoneNumber = savedInstanceState.getString("phoneNumber");
               smsSentManually = savedInstanceState.getBoolean("smsSentManually", false);
           } catch (Exception e) {
               e.printStackTrace();
           }
        }

        // LocationHelper is obtained from the application context and later receives this
        // activity's listener in requestLocationUpdates.
        gpsHelper = LocationHelper.getInstance(getApplicationContext());

        // Builds the Google client now, so startGoogleSignIn can build its intent later. false
        // makes the connection callbacks do nothing.
        setupGoogleSignIn(false);

        setupToolbar();

        try {
            // A user who left to send the SMS manually goes straight back to polling with the
            // stored code instead of seeing the options screen.
            if (smsSentManually) {
                sendSms(phoneNumber, AppPreferences.getLastRandomSmsCode(this), false, false);
            } else {
                showLoginScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the toolbar, sets the login title and wires the back text view to onBackPressed, so it
     * behaves like the system back key.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        toolbar.setVisibility(View.VISIBLE);
        a(toolbar);

        titleView = (TextView) toolbar.findViewById(R.id.activityTitle);
        titleView.setText(getString(R.string.login));

        backButton = (TextView) toolbar.findViewById(R.id.backBtn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the login options fragment and marks that screen as showing, so the next back press
     * finishes the activity.
     */
    private void showLoginScreen() {
        loginScreenShown = true;
        setTitleText(getString(R.string.login));
        replaceFragment(new LoginOptionsFragment());
    }

    /**
     * Shows the phone-entry fragment and clears loginScreenShown, so back returns to the options
     * screen.
     */
    public void showLoginToSystem() {
        loginScreenShown = false;
        replaceFragment(new LoginPhoneFragment());
        setTitleText(getString(R.string.loginTosystem));
    }

    /**
     * Returns the code already stored in preferences, or makes and stores a new one.
     * nextInt(10000) gives 0–9999 and %04d pads it, so 42 becomes "0042". The same code is reused
     * until saveProfileAndFinish clears it.
     */
    private String getOrCreateSmsCode() {
        String code = AppPreferences.getLastRandomSmsCode(this);
        if (TextUtils.isEmpty(code)) {
            code = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
            AppPreferences.setLastRandomSmsCode(this, code);
        }
        return code;
    }

    /**
     * Reached when the server refuses to send a code. It asks whether the user wants to send the
     * SMS themselves: confirming opens the manual dialog in non-direct mode, and the second button
     * runs retrySmsWithCode, which opens it in direct mode.
     */
    public void showSmsHelpDialog(final String phone) {
        phoneNumber = phone;

        // Turns the country-prefixed number into local form by dropping two characters and adding
        // "0", so "98123" shows as "0123". A phone shorter than two characters throws here.
        String number = "0" + phone.substring(2);
        DialogFactory.createDialogWithLayout(f(), R.string.login_first_help_title,
                getString(R.string.login_first_help_description,
                        NumberFormatter.format(number)), getString(R.string.icon_cartooni_mobile),
                R.string.no, 0, R.string.yes, 0, false, false, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        showManualSmsDialog(phone, false);
                    }

                    @Override
                    public void onSecondButtonClick() {
                        retrySmsWithCode();
                    }
                });
    }

    /**
     * Clears the progress dialog and every pending handler task, including a scheduled SMS-check
     * retry, then opens the manual dialog in direct mode with a fresh retry count.
     */
    public void retrySmsWithCode() {
        try {
            hideProgress();
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryCount = 0;
        // getOrCreateSmsCode is called here for the log line, so the code exists before the dialog
        // reads it again.
        AppLogger.debug("Login", "random number is : " + getOrCreateSmsCode());
        showManualSmsDialog(phoneNumber, true);
    }

    /**
     * Shows the code the user must text and the number to send it to. In direct mode, confirming
     * opens the SMS app prefilled with the code. Otherwise confirming starts sendSms, which polls
     * the server for the code. Either way smsSentManually becomes true, so returning to the
     * activity resumes polling.
     */
    public void showManualSmsDialog(final String phone, final boolean direct) {
        try {
            retryCount = 0;
            hideProgress();
            phoneNumber = phone;

            final String code = getOrCreateSmsCode();
            String number = smsSenderNumber.replace("+98", "");
            String sendSmsText = getString(R.string.send_sms_manually_button);
            if (direct) {
                sendSmsText = getString(R.string.send_sms_manually_title);
            }
            String senderNumber = "0" + phone.substring(2);
            DialogFactory.createTextDialog(f(),
                    getString(R.string.send_sms_manually_title),
                    getString(R.string.send_sms_manually_text,
                            NumberFormatter.format(senderNumber), code,
                            number),
                    getString(R.string.icon_cartooni_mobile),
                    sendSmsText, R.drawable.popup_btn_green_selector, !direct,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            smsSentManually = true;
                            if (direct) {
                                openSmsApp(smsSenderNumber, code);
                            } else {
                                sendSms(phone, AppPreferences.getLastRandomSmsCode(LoginActivity.this), false, false);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after retryOrFail gives up in direct mode. Its callbacks offer other routes: the
     * options screen plus the Instagram chooser, requesting a code again in non-direct mode, or
     * Google sign-in with a progress dialog.
     */
    final void showDirectSmsErrorDialog() {
        try {
            // Clearing the flag stops onResume from restarting the failed check loop.
            smsSentManually = false;
            String title = getString(R.string.send_sms_manually_error_title);
            String text = getString(R.string.send_sms_direct_error_text);
            DialogFactory.createMessageDialog(f(), title, text, new GameStateCallback() {
                @Override
                public void onReady() {
                    showLoginScreen();
                    showInstagramChooser();
                }

                @Override
                public void onStart() {
                    requestVerificationCode(false);
                }

                @Override
                public void onPause() {
                    showProgressIfNeeded();
                    showLoginScreen();
                    startGoogleSignIn();
                }

                @Override
                public void onReset() {

                }

                @Override
                public void onEnd() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showDirectSmsErrorDialog except for the message text, and the code request here uses
     * direct mode, so a refusal leads to the manual dialog instead of the help dialog.
     */
    final void showManualSmsErrorDialog() {
        try {
            smsSentManually = false;
            String title = getString(R.string.send_sms_manually_error_title);
            String text = getString(R.string.send_sms_manually_error_text);
            DialogFactory.createMessageDialog(f(), title, text, new GameStateCallback() {
                @Override
                public void onReady() {
                    showLoginScreen();
                    showInstagramChooser();
                }

                @Override
                public void onStart() {
                    requestVerificationCode(true);
                }

                @Override
                public void onPause() {
                    showProgressIfNeeded();
                    showLoginScreen();
                    startGoogleSignIn();
                }

                @Override
                public void onReset() {

                }

                @Override
                public void onEnd() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a verification code to phoneNumber. On success it posts
     * SendCodeEvent for whichever subscriber handles the next step.
     */
    public void requestVerificationCode(final boolean direct) {
        progressDialog = DialogFactory.createLoadingDialog(f());
        BoomApiClient.getMainInstance().sendValidationCode(phoneNumber, new Callback<Object>() {
            @Override
            public void success(final Object result, Response response) {
                try {
                    dismissDialog(progressDialog);
                    EventBus.getDefault().post(new SendCodeEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                try {
                    dismissDialog(progressDialog);
                    // A forbidden response sends the user to manual SMS: direct mode goes to the
                    // manual dialog, otherwise to the help dialog first. Any other error only
                    // shows a toast.
                    if (RetrofitErrorHandler.isForbidden(error)) {
                        if (direct) {
                            showManualSmsDialog(phoneNumber, false);
                        } else {
                            showSmsHelpDialog(phoneNumber);
                        }
                    } else {
                        ToastUtil.showMessage(LoginActivity.this, getString(R.string.login_code_send_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The smsto: URI with the sms_body extra opens the user's SMS app with recipient and text
     * filled in. The user still has to send it.
     */
    private void openSmsApp(String number, String message) {
        Uri smsUri = Uri.parse("smsto:" + number);
        Intent sendSms = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendSms.putExtra("sms_body", message);
        startActivity(sendSms);
    }

    /**
     * Swaps the content frame to the given fragment after clearing the back stack. It returns true
     * once the replace is set up, even if commit then throws. A fragment that is not a
     * TitledFragment throws at the cast, which is caught, and the method returns false.
     */
    public boolean replaceFragment(Fragment fragment) {
        boolean hasUpdate = false;
        try {
            FragmentTransaction frt = f().beginTransaction();
            FragmentManager nf = f();

            // popBackStack is asynchronous, so the count stays the same during the loop and one
            // pop is queued per entry.
            for (int i = 0; i < nf.getBackStackEntryCount(); i++) {
                nf.popBackStack();
            }
            frt.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            frt.replace(R.id.content_frame, fragment, ((TitledFragment) fragment).getClassName());
            hasUpdate = true;
            try {
                frt.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasUpdate;
    }

    /**
     * Shows a plain loading dialog when sendSmsDialog is true, otherwise a "waiting for SMS"
     * dialog, then starts the check loop.
     */
    public void sendSms(final String phone, final String smsCode, final boolean direct, boolean sendSmsDialog) {
        if (sendSmsDialog) {
            progressDialog = DialogFactory.createLoadingDialog(f());
        } else {
            progressDialog = DialogFactory.createBasicDialog(f(), getString(R.string.wating_for_sms));
        }
        sendSmsRequest(phone, smsCode, direct);
    }

    /**
     * Asks the server whether smsCode has arrived from phone. Forbidden or not-found means it has
     * not arrived yet: the check is retried after 10 seconds, up to three times. Any other error
     * ends the loop with a toast.
     */
    public void sendSmsRequest(final String phone, final String smsCode, final boolean direct) {
        BoomApiClient.getMainInstance().checkValidationCode(phone, smsCode, new Callback<Object>() {
            @Override
            public void success(final Object result, Response response) {
                // The code is confirmed, so the SMS login type 23344 continues through
                // requestLogin. alert is false because sendSms already showed a dialog.
                requestLogin(23344, phone, smsCode, "", false);
            }

            @Override
            public void failure(final RetrofitError error) {
                try {
                    if (RetrofitErrorHandler.isForbidden(error) || RetrofitErrorHandler.isNotFound(error)) {

                        try {
                            // Clearing pending tasks first keeps a single retry scheduled, even if
                            // failures overlap.
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryOrFail(phone, smsCode, direct);
                            }
                        }, 10000);
                    } else {
                        hideProgress();
                        ToastUtil.showMessage(LoginActivity.this, getString(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starting from 0, three failures re-send the check and raise the count to 3. The
            // fourth failure resets the count and shows the direct or manual error dialog. That
            // makes four checks with 10-second waits between them.
            private void retryOrFail(String phone, String smsCode, boolean direct) {
                try {
                    if (retryCount < 3) {
                        retryCount += 1;
                        sendSmsRequest(phone, smsCode, direct);
                    } else {
                        hideProgress();
                        retryCount = 0;
                        if (direct) {
                            showDirectSmsErrorDialog();
                        } else {
                            showManualSmsErrorDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Entry point for social logins: empty code, and the progress dialog is always shown.
     */
    public void loginWithCode(int type, String id, String email) {
        requestLogin(type, id, "", email, true);
    }

    // type: 21221 Google, 23344 SMS code, 23454 Instagram
    public void requestLogin(final int type, final String id, final String code, final String email, final boolean alert) {
        // When alert is true, a loading dialog covers the existence check. An existing account
        // logs in through the type's route with empty profile fields. A not-found response opens
        // the registration dialog, so the same routes run with the user's details.
        if (alert) {
            progressDialog = DialogFactory.createLoadingDialog(f());
        }
        BoomApiClient.getMainInstance().checkUserExists(id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                try {
                    switch (type) {
                        case 21221:
                            loginWithGoogle(id, "", "", "", 0, 0, "");
                            break;
                        case 23344:
                            loginWithPhoneCode(code, id, "", 0, 0, "", "", "");
                            break;
                        case 23454:
                            // Dismissed here because loginWithPhone shows its own dialog through
                            // showProgressIfNeeded.
                            dismissDialog(progressDialog);
                            loginWithPhone(id, "", "", "", 0, 0, "");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(progressDialog);
                    // Only not-found means a new user. Any other error is treated as a connection
                    // problem.
                    if (RetrofitErrorHandler.isNotFound(error)) {
                        showLoginFailureDialog(type, id, code, email);
                    } else {
                        ToastUtil.showMessage(LoginActivity.this, getString(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registration dialog for a new account. Its start callback requests location permission so
     * the province can be detected. Submitting sends the collected details down the route matching
     * type.
     */
    private void showLoginFailureDialog(final int type, final String id, final String code, String email) {
        hideProgress();
        DialogFactory.createCallbackDialog(f(), email, new InviteCallback() {
            @Override
            public void onStart() {
                requestLocationPermission();
            }

            @Override
            public void onInvite(final String gEmail, String age, int sex, String firstName, String lastName, String refCode) {
                // A non-numeric age, including an empty one, is sent as 0.
                int ageInt = 0;
                try {
                    ageInt = Integer.parseInt(age);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    // The SMS route shows the waiting dialog and the social routes show a loading
                    // dialog. Both are stored in progressDialog so the login callbacks can dismiss
                    // them.
                    if (type == 23344) {
                        progressDialog = DialogFactory.createBasicDialog(f(), getString(R.string.wating_for_sms));
                    } else {
                        progressDialog = DialogFactory.createLoadingDialog(f());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (type) {
                    case 21221:
                        loginWithGoogle(id, gEmail, firstName, lastName, sex, ageInt, refCode);
                        break;
                    case 23344:
                        loginWithPhoneCode(code, id, gEmail, sex, ageInt, firstName, lastName, refCode);
                        break;
                    case 23454:
                        loginWithPhone(id, gEmail, firstName, lastName, sex, ageInt, refCode);
                        break;
                }
            }
        });
    }

    /**
     * Registers or logs in by phone and code with the current app data attached. On success it
     * copies the response's extra data onto the user and hands it to saveProfileAndFinish.
     */
    private void loginWithPhoneCode(String phone, String code, String email, final int sex, final int age, String firstName, String lastName, String refCode) {
        AppData appData = AppData.getInstance().getAppData();
        // Gives the in-memory profile the default nickname before the request is sent.
        AppSession.getInstance().getProfile().setNickName(getString(R.string.defultNickName));
        // The app data is marked version 4 before it is encrypted into the request.
        appData.setVer(4);
        String encrypted = AppData.getEncryptedAppData(appData);
        String referCode = "";
        // Drops the first four characters of the referral code, so "ABCD1234" is sent as "1234". A
        // null or shorter code throws, and an empty referral is sent.
        try {
            referCode = refCode.substring(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BoomApiClient.getMainInstance().registerWithPhone(phone, code, code, email, sex, age, encrypted, firstName, lastName, AppUtils.getVersionName(), referCode, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse response, Response response2) {
                hideProgress();
                final UserSerializer user = response.user;
                user.setToken(response.token);
                user.setBoughtItems(response.getBoughtItems());
                user.setUltimateResponse(response.getUltimatePlay());
                user.setWordDetail(response.getWordDetail());

                // Draw data is copied only when present, so a missing value leaves the user's
                // existing value alone.
                if (response.getDraws() != null)
                    user.setDraws(response.getDraws());
                if (response.getUserDrawRate() != null)
                    user.setUserDrawRate(response.getUserDrawRate());
                // The invited flag and coin reach saveProfileAndFinish, where an invited user's
                // coin count becomes invitedCoin.
                user.invited = response.invited;
                user.invitedCoin = response.getInvitedCoin();
                try {
                    AppPreferences.setAdvSearch(LoginActivity.this, response.isHasAdvanceSearch());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveProfileAndFinish(user);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                ToastUtil.showMessage(LoginActivity.this, getString(R.string.server_connecting_failed));
            }
        });
    }

    public void showInstagramChooser() {
        try {
            List<ChooseDialogItem> items = new ArrayList<>();
            items.add(new ChooseDialogItem(getString(R.string.instagram_new_login), R.drawable.google_dialog_btn_bg));
            items.add(new ChooseDialogItem(getString(R.string.instagram_old_login), R.drawable.google_dialog_btn_bg));

            DialogFactory.createChoiceDialog(f(), getString(R.string.register_instagram_choose), items, this::onInstagramOptionSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInstagramOptionSelected(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                try {
                    startInstagramLogin(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    startInstagramLogin(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void startInstagramLogin(boolean isNew) {
        instagramHelper = new InstagramLoginHelper();
        instagramHelper.launchLogin(this, isNew);
    }

    /**
     * Social-account login used by the Instagram route, with loginType as the account type. It
     * matches loginWithGoogle except that it also records whether Instagram is connected and does
     * not store the advanced-search flag.
     */
    private void loginWithPhone(String phone, String email, final String firstName, String lastName, final int sex, final int age, String refCode) {
        showProgressIfNeeded();
        AppData appData = AppData.getInstance().getAppData();
        appData.setVer(4);
        final String encodedAppData = AppData.getEncryptedAppData(appData);
        String referCode = "";
        try {
            referCode = refCode.substring(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BoomApiClient.getMainInstance().registerWithSocialAccounts(phone, loginType, email, sex, age, encodedAppData, firstName, lastName, referCode, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                hideProgress();
                final UserSerializer user = loginResponse.user;
                user.setToken(loginResponse.token);
                user.setBoughtItems(loginResponse.getBoughtItems());
                user.setUltimateResponse(loginResponse.getUltimatePlay());
                user.setWordDetail(loginResponse.getWordDetail());
                if (loginResponse.getUserDrawRate() != null)
                    user.setUserDrawRate(loginResponse.getUserDrawRate());

                user.setInstagramConnected(loginResponse.instagramConnected);
                saveProfileAndFinish(user);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideProgress();
                    // A payment-required-alt error means the account is disabled and gets its own
                    // message. Every other failure gets the connection message.
                    if (RetrofitErrorHandler.isPaymentRequiredAlt(error)) {
                        ToastUtil.showMessageWithColor(LoginActivity.this, getString(R.string.user_is_disabled), 1);
                    } else
                        ToastUtil.showMessageWithColor(LoginActivity.this, getString(R.string.server_connecting_failed), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the Google sign-in options with the web client id and creates the client. When alert
     * is true, the Bundle callback starts sign-in and the int callback runs
     * checkGooglePlayServices. Otherwise both callbacks do nothing.
     */
    private void setupGoogleSignIn(final boolean alert) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.d)
                .a(getString(R.string.default_web_client_id))
                .b()
                .build();
        googleApiClient = new aff.a(this)
                .a(adk.e, gso)
                .a(new aff.b() {
                    @Override
                    public void a(Bundle connectionHint) {
                        try {
                            if (alert) {
                                startGoogleSignIn();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a(int cause) {
                        try {
                            if (alert) {
                                checkGooglePlayServices();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .b();
    }

    /**
     * Sign-in needs the Google Play services package. Without it the user is offered an install
     * dialog. With it, the sign-in intent starts and its result comes back in onActivityResult
     * under googleSignInRequestCode.
     */
    public void startGoogleSignIn() {
        String packageName = "com.google.android.gms";
        if (!AppUtils.hasInstalledPackage(this, packageName)) {
            showGooglePlayInstallDialog();
        } else {
            Intent signInIntent = adk.h.a(googleApiClient);
            startActivityForResult(signInIntent, googleSignInRequestCode);
        }
    }

    /**
     * Offered when Google sign-in cannot proceed. Its callbacks open the Instagram chooser, open
     * the store page, or switch to the phone-entry screen.
     */
    private void showGooglePlayInstallDialog() {
        try {
            DialogFactory.createMessageDialog(f(), getString(R.string.register_google), getString(R.string.installGooglePlayServiceApp), new GameStateCallback() {
                @Override
                public void onReady() {
                    showInstagramChooser();
                }

                @Override
                public void onStart() {
                    ActivityNavigator.openGooglePlay(LoginActivity.this);
                }

                @Override
                public void onPause() {
                    showLoginToSystem();
                }

                @Override
                public void onReset() {

                }

                @Override
                public void onEnd() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the result and the account checks pass, it continues as Google type 21221 through
     * loginWithCode. Every other path hides progress and runs checkGooglePlayServices to explain
     * the failure.
     */
    private void handleGoogleSignInResult(adp result) {
        if (result.c()) {
            GoogleSignInAccount acct = result.a();
            if (!TextUtils.isEmpty(acct.b())) {
                hideProgress();
                loginWithCode(21221, acct.c(), acct.d());
            } else {
                hideProgress();
                checkGooglePlayServices();
            }
        } else {
            hideProgress();
            checkGooglePlayServices();
        }
    }

    /**
     * Maps the availability status to a message. 0 with the package present toasts a sign-in error
     * and rebuilds the client, and 0 without the package shows the install dialog. 1, 9 and 16
     * show the install dialog. 4 asks the user to sign in to a Google account. 7 asks them to
     * check the connection. 18 offers an update that opens the store. Any other value does
     * nothing.
     */
    private void checkGooglePlayServices() {

        // Google Play services availability status codes
        final int playServicesState = aew.a().a(getApplicationContext());

        switch (playServicesState) {
            case 0:
                String packageName = "com.google.android.gms";
                if (AppUtils.hasInstalledPackage(this, packageName)) {
                    ToastUtil.showMessage(LoginActivity.this, getString(R.string.login_activity_gLogin_error));
                    setupGoogleSignIn(false);
                } else {
                    showGooglePlayInstallDialog();
                }
                break;
            case 1:
            case 9:
            case 16:
                showGooglePlayInstallDialog();
                break;
            case 4:
                DialogFactory.createDialog(f(), null, getString(R.string.register_google), getString(R.string.signInGoogleAccount), "", getString(R.string.ok), null, true, false, new DialogCallback() {
                    @Override
                    public void onConfirm() {

                    }
                });
                break;
            case 7:
                ToastUtil.showMessage(LoginActivity.this, getString(R.string.checkInternetConnectionAndRetry));
                break;
            case 18:
                DialogFactory.createDialog(f(), null, getString(R.string.register_google), getString(R.string.updateGooglePlayServiceApp), "", getString(R.string.updateGooglePlayService), null, true, false, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ActivityNavigator.openGooglePlay(LoginActivity.this);
                    }
                });
                break;
        }

    }

    /**
     * Google login through the social-account endpoint, with a null type. Its success handling
     * matches loginWithPhoneCode, but without the draws and invited data.
     */
    private void loginWithGoogle(String id, String email, String firstName, String lastName, final int sex, final int age, String refCode) {
        AppData appData = AppData.getInstance().getAppData();
        appData.setVer(4);
        String encrypted = AppData.getEncryptedAppData(appData);
        String referCode = "";
        try {
            referCode = refCode.substring(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BoomApiClient.getMainInstance().registerWithSocialAccounts(id, null, email, sex, age, encrypted, firstName, lastName, referCode, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse response, Response response2) {
                hideProgress();
                final UserSerializer user = response.user;
                user.setToken(response.token);
                user.setBoughtItems(response.getBoughtItems());
                user.setUltimateResponse(response.getUltimatePlay());
                user.setWordDetail(response.getWordDetail());
                if (response.getUserDrawRate() != null)
                    user.setUserDrawRate(response.getUserDrawRate());

                try {
                    AppPreferences.setAdvSearch(LoginActivity.this, response.isHasAdvanceSearch());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveProfileAndFinish(user);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideProgress();
                    if (RetrofitErrorHandler.isPaymentRequiredAlt(error)) {
                        ToastUtil.showMessageWithColor(LoginActivity.this, getString(R.string.user_is_disabled), 1);
                    } else
                        ToastUtil.showMessageWithColor(LoginActivity.this, getString(R.string.googleConnectError), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the server user into the single stored profile, then opens the main screen. The
     * Profile table is cleared first, so only this account's row remains. Steps that may throw are
     * wrapped separately, so a missing piece skips only its own fields.
     */
    private void saveProfileAndFinish(final UserSerializer user) {
        try {
            // The SMS code is spent, so the next phone login generates a new one.
            AppPreferences.clearLastRandomSmsCode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppSession.getInstance().clearTable(Profile.class);
        Profile profile = new Profile();
        profile.initToken(user.getToken());
        profile.setId(user.getId());
        // An avatar value beginning with "h" is stored unchanged. Any other value gets
        // UserPicture.PREFIX in front, so "a.png" becomes PREFIX + "a.png".
        if (!TextUtils.isEmpty(user.getAvatarLink()))
            profile.setAvatarLink(
                    (user.getAvatarLink().substring(0, 1).equals("h") ? user.getAvatarLink()
                            : UserPicture.PREFIX + user.getAvatarLink()));
        profile.setName(user.getFirstName());
        profile.setFamily(user.getLastName());
        profile.setUsername(user.getUsername());
        profile.setDisplayName(user.getFullName());
        profile.setInstagramConnected(user.isInstagramConnected());

        // Sex and age are stored only when positive, so 0 leaves the new profile's defaults.
        if (user.getSex() > 0) {
            profile.setSex(user.getSex());
        }
        if (user.getAge() > 0) {
            profile.setAge(user.getAge());
        }
        try {
            profile.setCoin(user.getOnlyCoin());
            // For an invited user, the coin count is replaced by the invited coin amount, not
            // added to it.
            if (user.isInvited()) {
                profile.setCoin(user.getInvitedCoin());
            }
            profile.setTimedCoin(user.getTimedCoin());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(user.getStateCode()))
            profile.setStateCode(user.getStateCode());
        else {
            profile.setStateCode(defaultStateName);
        }
        try {
            // If the ultimate response is null, this block throws and none of its three values are
            // stored.
            AppPreferences.setUltimateTime(this, user.getUltimateResponse().getTotalTime());
            AppPreferences.setUltimateCoin(this, user.getUltimateResponse().getCost());
            profile.setUltimatePlayTimeLeft(user.getUltimateResponse().getTimeLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }
        profile.setTown(user.getTownName());
        profile.setEmail(user.getUsername());
        profile.setChatCount(user.getChatCount());
        profile.setImageHelpCount(user.getImageHelpCount());
        profile.setFriendCount(user.getFriendCount());
        profile.setFriendRequestCount(user.getFriendRequestCount());

        try {
            profile.setRate(user.getRate());
            profile.setRank(user.getRank());
            // Level is derived from the rate just stored, so it is set after setRate.
            profile.setLevel(Profile.getLevel(profile.getRate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        profile.setKeyCount(user.getKey());
        profile.setGoldenPackageTimeLeft(user.getGoldenPackageTime());
        profile.setDailyPrizeTimeLeft(user.getDailyPrizeTime());

        try {
            // The server's app data string is corrected, Base64-decoded and parsed into the shared
            // AppData. If any step fails, the previous AppData stays and profile.appData is not
            // set.
            AppData.getInstance().setAppData(new Gson().fromJson(Base64Utils.decodeBase64(AppData.getCorrectAppData(user.getAppDataString())), AppData.class));
            profile.appData = user.getAppDataString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (user.getDraws() != null)
            profile.setWinningDraws(user.getDraws());
        if (user.getUserDrawRate() != null) {
            profile.setDrawRate(user.getUserDrawRate().getDrawRate());
            profile.setDrawRateTotal(user.getUserDrawRate().getDrawRateTotal());
        }
        if (user.getWordDetail() != null) {
            profile.setWordDetail(user.getWordDetail().getJson());
        }
        profile.setAppData(AppData.getInstance());
        AppSession.getInstance().saveProfile(profile);
        // The server sends remaining lifetimes in seconds, and they are stored as absolute times:
        // 3600 becomes now plus 3,600,000 ms.
        if (user.getBoughtItems() != null && user.getBoughtItems().size() > 0) {
            for (BoughtItem item : user.getBoughtItems()) {
                item.setExpireTime(System.currentTimeMillis() + item.getExpireTime() * 1000L);
            }
            AppSession.getInstance().saveBoughtItems(user.getBoughtItems());
        }

        try {
            AppPreferences.setUserRated(this, user.isHasRateOnce());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSession.getInstance().setAppInfoExtra(AppData.getInstance().getAppData().createExtra());

        ToastUtil.showResourceMessage(this, R.string.loginSuccessful, 0);
        // With the profile saved, chat and push registration start, then MainActivity opens on the
        // profile view with the invited flag, and this activity finishes.
        ChatService.start(this);
        MyFirebaseInstanceIDService.sendRegistrationToServer();
        hideProgress();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("showMYProfile");
        intent.putExtra("invited_extra", user.isInvited());
        startActivity(intent);
        finish();
    }

    /**
     * Starts updates when location is on; otherwise it asks the user to turn it on.
     */
    private void startLocationDetection() {
        if (gpsHelper.isLocationEnabled()) {
            requestLocationUpdates();
        } else {
            showGpsDialog();
        }
    }

    /**
     * Asks for location permission if it is missing. The grant comes back in
     * onRequestPermissionsResult, which continues detection.
     */
    public void requestLocationPermission() {
        if (!PermissionHelper.getInstance().hasLocationPermission(this)) {
            PermissionHelper.getInstance().requestLocationPermission(this);
        } else {
            startLocationDetection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 25781) {
                // Both of the first two results must be granted. Fewer than two entries throws and
                // is caught, so detection does not start.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startLocationDetection();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows a warning when no location arrives before the timeout
    private Runnable locationTimeoutTask = this::showLocationNotFound;

    /**
     * Schedules the timeout warning, attaches a one-shot listener and starts updates. The first
     * fix detaches the listener and clears the timeout, then reverse-geocodes in Persian and posts
     * the province as LocationFoundEvent.
     */
    public void requestLocationUpdates() {
        try {
            // Clearing every pending task here also drops a scheduled SMS-check retry.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(locationTimeoutTask, locationTimeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gpsHelper.setExternalListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    handler.removeCallbacksAndMessages(locationTimeoutTask);
                    handler.removeCallbacksAndMessages(null);
                    // Detaching after the first fix means only one location is geocoded per
                    // request.
                    gpsHelper.setExternalListener(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Geocoder geocoder = new Geocoder(LoginActivity.this, new Locale("fa"));
                // Network geocoding runs off the main thread; the addresses are handled back on it,
                // and a failed lookup counts as no address.
                new Thread(() -> {
                    List<Address> found = null;
                    try {
                        found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final List<Address> list = found;
                    runOnUiThread(() -> applyAddresses(list));
                }).start();
            }

            // Runs on the main thread with the geocoder results. When two addresses come back, the
            // second one supplies the province and place name. Empty results, a province not in
            // IranProvinces, or any exception end in the auto-GPS failure toast.
            private void applyAddresses(List<Address> list) {
                try {
                    if (list == null || list.size() == 0) {
                        locationFound = false;
                        try {
                            ToastUtil.showMessage(LoginActivity.this, getString(R.string.getAutoGpsFailed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (list.size() > 1) {
                        provinceName = list.get(1).getAdminArea();
                        featureName = list.get(1).getFeatureName();
                    } else {
                        provinceName = list.get(0).getAdminArea();
                        featureName = list.get(0).getFeatureName();
                    }
                    parseProvinceName(provinceName);
                    if (AppUtils.isValidUsername(featureName)) {
                        featureName = "";
                    }
                    // Only a province found in IranProvinces is published. Any other name counts
                    // as a failed lookup.
                    if (IranProvinces.containsProvince(provinceName)) {
                        EventBus.getDefault().post(new LocationFoundEvent(provinceName, featureName));
                    } else {
                        locationFound = false;
                        try {
                            ToastUtil.showMessage(LoginActivity.this, getString(R.string.getAutoGpsFailed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    locationFound = false;
                    try {
                        ToastUtil.showMessage(LoginActivity.this, getString(R.string.getAutoGpsFailed));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
        try {
            gpsHelper.startUpdates(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to turn on location. Confirming opens the settings screen and sets
     * gpsSettingsRequested, so onResume retries once they return.
     */
    private void showGpsDialog() {
        try {
            DialogFactory.createDialogWithTitle(f(),
                    getString(R.string.gpsDialogTitle),
                    getString(R.string.gpsDialogDescription), "",
                    getString(R.string.turnOnGPS),
                    null, true, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                gpsSettingsRequested = true;
                                ActivityNavigator.openLocationSettings(LoginActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the "استان " prefix so the bare name matches IranProvinces. A name without it is left
     * as it was.
     */
    private void parseProvinceName(String provinceName) {
        if (provinceName.startsWith("استان ")) {
            this.provinceName = provinceName.replace("استان ", "");
        }
    }

    /**
     * Warns only while locationFound is false when the timeout fires.
     */
    private void showLocationNotFound() {
        try {
            if (!locationFound) {
                ToastUtil.showMessageWithColor(this, getString(R.string.cant_get_location), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the two values onCreate restores, so the manual SMS flow survives recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("smsSentManually", smsSentManually);
        outState.putString("phoneNumber", phoneNumber);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides any leftover progress dialog. It restarts location updates if the user went to
     * settings and turned location on. It resumes the code check loop if the user left to send the
     * SMS manually.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            hideProgress();
            if (gpsSettingsRequested && gpsHelper != null && gpsHelper.isLocationEnabled())
                requestLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (smsSentManually) {
            sendSms(phoneNumber, AppPreferences.getLastRandomSmsCode(this), false, false);
        }
    }

    @Override
    protected void onPause() {
        // Dismissed before pausing, so no progress dialog is left over the paused activity.
        hideProgress();
        super.onPause();
    }

    /**
     * Cancels pending timeouts and retries and stops location updates before the client is torn
     * down. Each step's failure is caught separately.
     */
    @Override
    protected void onDestroy() {
        try {
            handler.removeCallbacksAndMessages(null);
            gpsHelper.setExternalListener(null);
            gpsHelper.stopUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            googleApiClient.g();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Creates a loading dialog unless silentMode is set, and stores it so hideProgress can dismiss
     * it.
     */
    public void showProgressIfNeeded() {
        try {
            if (!silentMode) {
                progressDialog = DialogFactory.createLoadingDialog(f());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        dismissDialog(progressDialog);
    }

    /**
     * Dismisses the dialog only when it exists. Errors from dismissing are caught.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (null != dialog) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles results from Google sign-in and from request code 7373 on the Instagram route.
     * Results that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case googleSignInRequestCode:
                    showProgressIfNeeded();
                    adp result = adk.h.a(data);

                    handleGoogleSignInResult(result);
                    break;
                case 7373:
                    // The helper is recreated if the activity lost it, since startInstagramLogin
                    // set it before the result came back.
                    if (instagramHelper == null) {
                        instagramHelper = new InstagramLoginHelper();
                    }
                    InstagramUserResponse response = instagramHelper.getInstagramApi(this);
                    // loginType must be set before loginWithCode, because loginWithPhone sends it
                    // as the account type.
                    loginType = "instagram";
                    loginWithCode(23454, response.getData().getId(), response.getData().getAccessToken());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the phone-entry screen, back returns to the options screen; from the options screen
        // it closes the activity.
        if(!loginScreenShown) {
            showLoginScreen();
        } else {
            finish();
        }
    }

    /**
     * Releases all sounds and plays the exit animation, the reverse of the one in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        SoundPlayer.getInstance().releaseAll();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
    }
}
