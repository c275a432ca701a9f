/*
 * Shows a full-screen dialog that collects a profile (full name, age, sex, province, town, invite
 * code) and hands it to an InviteCallback on submit. The state and town come either from the user,
 * through the state spinner and a searchable town picker, or from a LocationFoundEvent delivered
 * over EventBus after the location button calls listener.onStart(). Both paths write into the
 * shared fields stateName and town, which are what the submit handler passes on. setInitialData
 * must run before the view is created so the name is prefilled and the callback is in place;
 * EventBus registration lasts from onCreateView until onDismiss.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ir.talbetro.boom.R;

public class CompleteInfoDialog extends FullscreenDialogFragment {
    private String fullName;
    private EditText fullNameEdit;
    private LinearLayout inviteContainer,fullNameContainer;
    private EditText inviteCodeEdit;
    /**
     * stateName holds the output of Base64Utils.encodeBase64, not the display text shown in the
     * spinner; age stays the raw text from the age field.
     */
    private String inviteCode,stateName,town,age;
    private int sexIndex;
    private Spinner sexSpinner;
    Spinner stateSpinner;
    private InviteCallback listener;
    /**
     * Once true, the town view and location button show the "location is set" toast instead of
     * starting a lookup or the town picker, and this also holds if the view is rebuilt.
     */
    private boolean locationFound = false;
    /**
     * Limits the location-button pulse to the first time the age field gains focus in each dialog
     * instance.
     */
    private boolean pulseStarted = false;
    private ArrayList<String> sexItems = new ArrayList<>();
    /**
     * After createStateAdapter, index 0 holds the "choose state" prompt, so spinner position 0
     * means no state chosen.
     */
    private List<String> stateList = new ArrayList<>();
    TextView townView,gpsIcon;
    private InputMethodManager inputMethodManager;
    private EditText ageEdit;
    FloatingActionButton locationButton;
    private ProgressView gpsProgress;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_complete_info, container);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Exceptions from binding are only printed, so the view is still returned and shown even
        // if some widgets were not wired.
        if (isAdded()) {
            try {
                bindViews(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The guard avoids registering twice. That matters because EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Posting defers the bounce until the view has been laid out, so the animation runs on
        // measured bounds.
        view.post(() -> bounceIn(view));

        return view;
    }

    private static void bounceIn(View view) {
        try {
            YoYo.with(Techniques.BounceInUp).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every widget, fills both spinners and attaches all listeners. All of the click and
     * submit logic below reads the fields assigned here.
     */
    private void bindViews(View view) {
        fullNameContainer = (LinearLayout) view.findViewById(R.id.dialog_fullnameContainer);
        fullNameEdit = (EditText) view.findViewById(R.id.dialog_txtFullName);
        fullNameContainer.setVisibility(View.VISIBLE);
        view.findViewById(R.id.name_separator).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(fullName)) {
            fullNameEdit.setText(fullName);
        }
        TextView titleText           = (TextView)view.findViewById(R.id.popup_title);
        TextView descriptionText     = (TextView)view.findViewById(R.id.popup_description);

        LinearLayout submitButton   = (LinearLayout) view.findViewById(R.id.dialog_compelete_button);
        ageEdit = (EditText) view.findViewById(R.id.ageEdtTxt);
        sexSpinner = (Spinner) view.findViewById(R.id.sexSpinner);
        stateSpinner = (Spinner) view.findViewById(R.id.dialog_stateSpinner);
        townView = (TextView) view.findViewById(R.id.dialog_txtTownName);
        inviteContainer = (LinearLayout) view.findViewById(R.id.dialog_inviteContainer);
        inviteCodeEdit = (EditText) view.findViewById(R.id.edtDialogInviteCode);
        locationButton = (FloatingActionButton) view.findViewById(R.id.dialogFragment_location_button);
        gpsIcon = (TextView) view.findViewById(R.id.dialogFragment_gpsBtnIcon);
        gpsProgress = (ProgressView)view.findViewById(R.id.dialogFragment_loadingGPS);

        titleText.setText(getString(R.string.compeleteUserInfo));
        descriptionText.setText(getString(R.string.compeleteUserInfoDesc));

        populateSexItems();
        StringListAdapter sexAdapter = new StringListAdapter(getActivity(), sexItems);
        sexSpinner.setAdapter(sexAdapter);

        stateSpinner.setAdapter(createStateAdapter());
        stateSpinner.setEnabled(true);
        stateSpinner.setFocusable(true);

        // On focus, the field's existing text is selected so typing replaces it; on losing focus,
        // the cursor goes back to the start.
        ageEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                pulse(locationButton);
                if (!TextUtils.isEmpty(((EditText) v).getText().toString()) && ((EditText) v).getText().toString().length() > 0)
                    ((EditText) v).selectAll();
            } else {
                ((EditText) v).setSelection(0);
            }
        });

        townView.setEnabled(true);
        townView.setFocusable(true);

        // Which click handler the button gets depends on locationFound at the time of binding. A
        // later event rewires it in onLocationFound.
        if (!locationFound) {
            locationButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStart();
                }
                showLoading();
            });
        } else {
            locationButton.setOnClickListener(v -> ToastUtil.showResource(getActivity(),R.string.locationIsSet));
            gpsIcon.setText(getString(R.string.icon_checked));
            locationButton.setBackgroundColor(getResources().getColor(R.color.app_green2));
        }

        // Picking a state clears any chosen town, because that town may belong to a different
        // state.
        stateSpinner.setOnItemClickListener((spinner, v, position, id) -> {
            // empty the town view
            if (!TextUtils.isEmpty(townView.getText().toString())) {
                townView.setText("");
                setTown("");
            }

            // The refilled list has no prompt row at index 0, so positions are read against that
            // list from then on.
            if (stateList == null || stateList.size() == 0) {
                stateList = IranProvinces.getProvinces();
            }

            setStateName(stateList.get(position));

            stateSpinner.setSelection(position);

            return false;
        });

        townView.setOnClickListener(v -> {
            if (!locationFound) {
                validateState(getSelectedState());
            }
            else
                ToastUtil.showResource(getActivity(),R.string.locationIsSet);
        });

        // Each check runs and marks its own field red, so the user sees all invalid fields at
        // once. Only then does a single toast stop the submit.
        submitButton.setOnClickListener(v -> {
            boolean validFullName = false;
            boolean validAge = false;
            boolean validState = false;

            fullName = fullNameEdit.getText().toString();
            if (TextUtils.isEmpty(fullName)) {
                fullNameEdit.setBackgroundResource(R.drawable.info_spinner_wrong_bg);
            } else {
                fullNameEdit.setBackgroundResource(R.drawable.info_spinner_bg);
                validFullName = true;
            }

            // Only the exact texts "" and "0" are rejected; for example "00" or "05" pass and are
            // sent as typed.
            if (ageEdit.getText().toString().equals("") || ageEdit.getText().toString().equals("0")) {
                ageEdit.setBackgroundResource(R.drawable.info_spinner_wrong_bg);
            } else {
                validAge = true;
                ageEdit.setBackgroundResource(R.drawable.info_spinner_bg);
                age = ageEdit.getText().toString();
            }

            // sexIndex keeps its earlier value (0 by default, the prompt) when the sex spinner is
            // hidden.
            if (sexSpinner.getVisibility() == View.VISIBLE) {
                sexIndex = sexSpinner.getSelectedItemPosition();
            }

            // A state is valid only when the spinner is off position 0. If stateName is still
            // empty, it is filled from the selected row before passing.
            if (!TextUtils.isEmpty(stateName) && stateSpinner.getSelectedItemPosition() != 0) {
                validState = true;
            } else if (stateSpinner.getSelectedItemPosition() != 0) {
                setStateName(stateList.get(stateSpinner.getSelectedItemPosition()));
                validState = true;

                stateSpinner.setBackgroundResource(R.drawable.info_spinner_bg);
                stateSpinner.invalidate();
            } else {
                validState = false;

                stateSpinner.setBackgroundResource(R.drawable.info_spinner_wrong_bg);
                stateSpinner.invalidate();
            }

            if (!TextUtils.isEmpty(townView.getText().toString())) {
                setTown(townView.getText().toString());
            }

            inviteCode = inviteCodeEdit.getText().toString();


            // On failure, town and inviteCode have already been stored, but the listener is not
            // called and the dialog stays open.
            if (!validFullName || !validAge || !validState) {
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.fillTheBlanks), 1);
                return;
            }
            if (listener != null) {
                listener.onInvite(fullName, age, sexIndex,stateName, town, inviteCode);
            }
            dismiss();
        });
    }

    /**
     * Returns null if reading provinces or inserting the prompt throws, and that null is handed to
     * the spinner.
     */
    private ArrayAdapter<String> createStateAdapter() {
        StringListAdapter a = null;
        try {
            stateList = IranProvinces.getProvinces();
            // Inserting the prompt at index 0 shifts every province up by one, matching the
            // spinner positions used throughout.
            stateList.add(0,getString(R.string.chooseState));
            a = new StringListAdapter(getActivity(), stateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    private void populateSexItems(){
        sexItems = new ArrayList<>();
        sexItems.add(0,getString(R.string.chooseSex));
        sexItems.add(1,getString(R.string.man));
        sexItems.add(2,getString(R.string.woman));
    }

    /**
     * Three 300 ms pulses start at 500, 800 and 1100 ms, so they play back to back from 500 to
     * 1400 ms.
     */
    private void pulse(View v) {
        if (!pulseStarted) {
            pulseStarted = true;
            YoYo.with(Techniques.Pulse)
                    .duration(300)
                    .delay(500)
                    .playOn(v);

            YoYo.with(Techniques.Pulse)
                    .duration(300)
                    .delay(800)
                    .playOn(v);

            YoYo.with(Techniques.Pulse)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    })
                    .duration(300)
                    .delay(1100)
                    .playOn(v);
        }
    }

    /**
     * If encoding throws, the earlier stateName is kept unchanged.
     */
    private void setStateName(String stateName) {
        try {
            this.stateName = Base64Utils.encodeBase64(stateName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display text of the selected row, or "" when the spinner is missing or still on
     * the prompt.
     */
    private String getSelectedState() {
        return stateSpinner != null && stateSpinner.getSelectedItemPosition() != 0 ? stateList.get(stateSpinner.getSelectedItemPosition()): "";
    }

    private void setTown(String town) {
        this.town = town;
    }

    /**
     * An empty state shows the "select state first" toast. A state unknown to BoomDatabase shows a
     * different toast. Both shake the spinner, and only a known state opens the town picker.
     */
    private void validateState(String inputState) {
        boolean validState = false;
        if (TextUtils.isEmpty(inputState)) {
            ToastUtil.showMessage(getActivity(), getString(R.string.firstSelectState));
            YoYo.with(Techniques.Shake).playOn(stateSpinner);
        } else if (!BoomDatabase.getInstance().hasState(inputState)) {
            ToastUtil.showMessageWithColor(getActivity(), getString(R.string.selectStateNameCorrectly), 1);
            YoYo.with(Techniques.Shake).playOn(stateSpinner);
        } else {
            validState = true;
        }
        if (validState) {
            showTownPicker(inputState);
        }
    }

    /**
     * Nothing is shown when the database returns null or no cities for the state.
     */
    private void showTownPicker(String state) {
        List<String> cities = BoomDatabase.getInstance().getCities(state, "");
        if (cities != null && cities.size() > 0) {
            SearchableListFragment c = new SearchableListFragment();
            c.configure(cities, 2, getSelectedState(), new NotifyCallback() {
                @Override
                public void onNotify(int selectedItemIndex, String selectedStateName, String ititle) {
                    try {
                        setTown(ititle);
                        townView.setText(ititle);

                        // The picker may report a state with the town. In that case stateName and
                        // the spinner are moved to it so state and town stay consistent.
                        if (stateSpinner != null && !TextUtils.isEmpty(selectedStateName)) {
                            setStateName(selectedStateName);
                            stateSpinner.setSelection(findStateIndex(selectedStateName));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClear() {

                }
            });

            c.showLocationHeader = true;
            c.show(getFragmentManager(), "TAG");
        }
    }

    /**
     * Stores state and town from the event, marks the location as found, disables the state
     * spinner and stops the loading indicator. The button then bounces, turns green and gets a
     * toast-only click handler.
     */
    @Subscribe
    public void onLocationFound(LocationFoundEvent event) {
        setStateName(event.getState());
        setTown(event.getTown());
        locationFound = true;

        // findStateIndex returns 0 when the name matches no row, so an unknown state leaves the
        // spinner on the prompt.
        if (stateSpinner != null && !TextUtils.isEmpty(event.getState())) {
            stateSpinner.setSelection(findStateIndex(event.getState()));
            stateSpinner.setEnabled(false);
        }

        if (townView != null && !TextUtils.isEmpty(event.getTown()))
            townView.setText(event.getTown());
        hideLoading();
        // The null checks cover an event that arrives before bindViews has assigned these views.
        if (locationButton != null && gpsIcon != null) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                gpsIcon.setText(getString(R.string.icon_checked));
                                locationButton.setBackgroundColor(getResources().getColor(R.color.app_green2));
                                locationButton.setOnClickListener(v -> showLocationSetMessage(v));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        final void showLocationSetMessage(View v) {
                            ToastUtil.showResource(getActivity(),R.string.locationIsSet);
                        }

                        // After the bounce, each input stays locked only if the event supplied its
                        // value. If a state or town is missing, that input is enabled again so the
                        // user can fill it in.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (!TextUtils.isEmpty(event.getState())) {
                                    stateSpinner.setEnabled(false);
                                    stateSpinner.setFocusable(false);
                                } else {
                                    stateSpinner.setEnabled(true);
                                    stateSpinner.setFocusable(true);
                                }
                                if (!TextUtils.isEmpty(event.getTown())) {
                                    townView.setEnabled(false);
                                    townView.setFocusable(false);
                                } else {
                                    townView.setEnabled(true);
                                    townView.setFocusable(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(locationButton);
        }
    }

    /**
     * Compares names without regard to case against every row, including the prompt at 0. For
     * example, with rows [prompt, A, B], "b" gives 2.
     */
    private int findStateIndex(String name) {
        if (stateList == null || stateList.size() == 0) {
            stateList = IranProvinces.getProvinces();
        }
        for (int n = 0; n < stateList.size(); n++) {
            try {
                if (stateList.get(n).equalsIgnoreCase(name)) {
                    return n;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 0 doubles as "not found", which selects the prompt row.
        return 0;
    }


    /**
     * Swaps the GPS icon for a spinning progress view until hideLoading reverses it when a
     * location event arrives.
     */
    private void showLoading() {
        try {
            gpsIcon.setVisibility(View.INVISIBLE);
            gpsProgress.setVisibility(View.VISIBLE);
            gpsProgress.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            gpsProgress.setVisibility(View.INVISIBLE);
            gpsProgress.stop();
            gpsIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so the dismissed dialog gets
     * no further location events.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the dialog's view is created: bindViews reads fullName to prefill the
     * name field, and every listener call is skipped while the callback is null.
     */
    public void setInitialData(String name, InviteCallback callback) {
        this.fullName = name;
        this.listener = callback;
    }
}
