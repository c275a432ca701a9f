/*
 * Backs a profile edit screen for name, age, sex, province, town and avatar, working on the
 * Profile object held by AppSession. a() binds the views, builds the spinners and fills them from
 * the profile; saving runs validateFields, copies the fields into the profile and sends it through
 * BoomApiClient, rolling the values back if the request fails. The location comes either from a
 * state spinner plus a searchable town list, or from GPS: requestLocation checks permission and
 * the provider, startLocating geocodes the first fix off the main thread, and onLocationFound
 * hands the result to EditInfoAnimationListener. The flags waitingForGps, locationSelected and
 * locationResolved are shared with that listener and decide retries, click handlers and
 * validation. Back presses go through confirmLeave, and EventBus avatar events re-read the
 * profile.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.UpdateProfileResponse;
import ir.talbetro.boom.ui.activity.LoginActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditInfoFragment extends TitledFragment {

    private EditText nameEdit;
    private EditText ageEdit;
    private Spinner sexSpinner;
    FloatingActionButton locationButton;
    private ProgressView gpsLoading;
    Spinner stateSpinner;
    TextView gpsButtonIcon;
    /**
     * Province name read from the profile in populateFields; it is not updated when the spinner
     * changes.
     */
    public String stateName;
    private RelativeLayout stateContainer;
    TextView townAutoComplete;
    private Button submitButton;
    LinearLayout townContainer;
    private TextView nameAtRisk;
    private TextView ageAsterisk;
    private TextView locationAsterisk;
    private TextView townAsterisk;
    private View nameSeparator;
    private View ageSeparator;
    private View sexSeparator;
    View locationSeparator;
    private View townSeparator;
    private PicHolder avatarHolder;
    private TextView avatarBadgeIcon;
    private TextView avatarBadgeText;
    private RelativeLayout sexSpinnerContainer;
    LinearLayout editTextHolder;
    private String previousName;

    public String townId;
    /**
     * Runs the delayed openStateSpinner call; y() and onLocationFound drop every pending post on
     * it.
     */
    private Handler handler = new Handler();
    private Profile profile;
    private LoadingDialog loadingDialog;
    private LocationHelper gpsProvider;
    private StringListAdapter sexAdapter;
    /**
     * Encoded form of the chosen state name, produced by setStateCode; saveProfile copies it into
     * the profile as is.
     */
    private String stateCode;
    /**
     * Town text as typed or as found by GPS, set through setTownName and saved as the profile's
     * town.
     */
    private String townName;
    /**
     * Row list of the state spinner: createStateAdapter puts the placeholder text at index 0, so
     * spinner positions index this list directly and a real province sits at position 1 or later.
     */
    private List<String> stateNames = new ArrayList<>();
    /**
     * Set when the user asks for GPS or the enable-GPS dialog appears; x() then calls
     * requestLocation again, and the animation end clears it.
     */
    boolean waitingForGps = false;
    /**
     * Set at animation end once a GPS result is applied; a() and x() then call enableEditing to
     * restore the toast-only click handlers.
     */
    boolean locationSelected = false;
    /**
     * True after a GPS result reached onLocationFound; lets validateFields accept the location
     * even with the spinner on row 0.
     */
    boolean locationResolved = false;
    private boolean autoLocate;
    private String lastTypedChars;
    private Location lastLocation;
    /**
     * Given to the activity as back listener in a(); confirmLeave and i() remove it again.
     */
    private VoidCallback mainCallback = this::confirmLeave;
    private View.OnFocusChangeListener focusListener = EditInfoFragment::selectAllOnFocus;
    private boolean permissionPending = false;

    /**
     * Inflates the layout, sets up the activity's toolbar and back listener, and fills the form.
     * The order matters: profile must be read before bindViews, which calls showAvatar, and
     * setupSpinners must fill stateNames before populateFields looks up the state row.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_editinfo, container, false);
        ((MainActivity) m()).showToolbar();
        ((MainActivity) m()).setCloseButton();
        ((MainActivity) m()).setBackListener(mainCallback);
        profile = AppSession.getInstance().getProfile();
        ((MainActivity) m()).setBackListener(mainCallback);
        ((MainActivity) m()).hideCoinNumber();
        bindViews(view);
        // locationSelected is a field of the fragment, so a view rebuilt after a GPS result gets
        // its toast-only handlers again; the town text is still empty here, so only the state
        // spinner and its container get them.
        if (locationSelected) {
            enableEditing();
        }
        setupSpinners();
        refreshProfile();
        populateFields();
        setupClickListeners();

        // Registers only once, since a() can run again for the same fragment; i() unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // LocationHelper built from the application context; requestLocation, startLocating and
        // i() rely on it being set.
        gpsProvider = LocationHelper.getInstance(m().getApplicationContext());
        return view;
    }

    /**
     * Runs on back press through mainCallback. With unsaved changes it asks first: yes runs
     * saveProfile, which leaves only after a successful response, and no leaves without saving.
     * Without changes it leaves at once. Invalid fields keep the user on the screen, since
     * saveProfile returns early.
     */
    final void confirmLeave() {
        try {
            if (hasChanges()) {
                try {
                    DialogFactory.createDialogWithTitle(o(), R.string.submitEdit, R.string.wantToSetChanges,
                            m().getResources().getString(R.string.icon_cartooni_save), R.string.yes, R.string.no, false, false,
                            new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    try {
                                        saveProfile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // mainCallback is removed before handleBackAction in both
                                    // leave paths, so the activity no longer holds this fragment's
                                    // back callback once it leaves.
                                    try {
                                        ((MainActivity) m()).setBackListener(null);
                                        ((MainActivity) m()).handleBackAction();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ((MainActivity) m()).setBackListener(null);
                    ((MainActivity) m()).handleBackAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view the fragment uses and shows the avatar; profile must already be set, and
     * this must run before any method that touches the fields.
     */
    private void bindViews(View view) {
        editTextHolder = (LinearLayout) view.findViewById(R.id.editInfo_editTextHolder);
        nameEdit = (EditText) view.findViewById(R.id.edit_profile_name);
        ageEdit = (EditText) view.findViewById(R.id.edit_profile_age);
        submitButton = (Button) view.findViewById(R.id.editInfo_submitBtn);
        sexSpinner = (Spinner) view.findViewById(R.id.sexSpinner);
        locationButton = (FloatingActionButton) view.findViewById(R.id.editInfo_location_button);
        gpsLoading = (ProgressView) view.findViewById(R.id.editInfo_loadingGPS);
        gpsButtonIcon = (TextView) view.findViewById(R.id.editInfo_gpsBtnIcon);
        stateSpinner = (Spinner) view.findViewById(R.id.edit_profile_stateSpinner);
        townAutoComplete = (TextView) view.findViewById(R.id.txtTownAutoCompelete);
        // Turns off keyboard suggestions for the town text.
        townAutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stateContainer = (RelativeLayout) view.findViewById(R.id.stateContainer);
        townContainer = (LinearLayout) view.findViewById(R.id.editInfo_town_container);
        nameAtRisk = (TextView) view.findViewById(R.id.edit_profile_name_atrisk);
        ageAsterisk = (TextView) view.findViewById(R.id.edit_profile_age_asterisk);
        locationAsterisk = (TextView) view.findViewById(R.id.edit_profile_location_asterisk);
        townAsterisk = (TextView) view.findViewById(R.id.edit_profile_town_asterisk);
        nameSeparator = view.findViewById(R.id.edit_profile_name_seperator);
        ageSeparator = view.findViewById(R.id.edit_profile_age_separator);
        sexSeparator = view.findViewById(R.id.edit_profile_sex_separator);
        locationSeparator = view.findViewById(R.id.edit_profile_location_separator);
        townSeparator = view.findViewById(R.id.edit_profile_town_separator);
        avatarHolder = (PicHolder) view.findViewById(R.id.editProfileFragment_imageView);
        avatarBadgeIcon = (TextView) view.findViewById(R.id.confirmBadgeIcon);
        avatarBadgeText = (TextView) view.findViewById(R.id.confirmBadgeText);
        showAvatar(profile);
        sexSpinnerContainer = (RelativeLayout) view.findViewById(R.id.sexSpinnerContainer);
    }

    /**
     * Copies the profile into the form and wires the field listeners. The name validator is
     * attached after the name is set, so it does not check the initial value.
     */
    private void populateFields() {
        if (!TextUtils.isEmpty(profile.getDisplayName())) {
            nameEdit.setText(profile.getDisplayName());
        }
        // An age of 0 or below leaves the field empty, which validateFields then marks as missing.
        if (profile.age > 0) {
            ageEdit.setText(NumberFormatter.format(profile.age+""));
        }
        nameEdit.setOnFocusChangeListener(focusListener);
        ageEdit.setOnFocusChangeListener(focusListener);

        // With a stored state, the spinner row is found by name and setStateCode re-encodes that
        // name, so saving without touching the spinner keeps the state. findStateIndex may send a
        // profile update when the name is not in the list.
        if (!TextUtils.isEmpty(profile.stateCode)) {
            stateName = profile.getStateName();
            stateSpinner.setSelection(findStateIndex(profile.getStateName()));
            setStateCode(stateName);
            townContainer.setVisibility(View.VISIBLE);
            locationSeparator.setVisibility(View.VISIBLE);
        } else {
            stateSpinner.setSelection(0);

        }
        if (autoLocate) {
            handler.postDelayed(this::openStateSpinner, 1500);
        }
        // The town is restored only when the state row found above is a real province, not the
        // placeholder at 0.
        if (stateSpinner.getSelectedItemPosition() != 0 && !TextUtils.isEmpty(profile.town)) {
            townId = profile.town;
            townAutoComplete.setText(profile.getTownName());
            townAutoComplete.setVisibility(View.VISIBLE);
            townContainer.setVisibility(View.VISIBLE);
            locationSeparator.setVisibility(View.VISIBLE);
        }
        addNameValidator(nameEdit);
        stateSpinner.setOnItemClickListener(this::onStateItemSelected);
        townAutoComplete.setOnFocusChangeListener(this::onTownFocusChanged);
        townAutoComplete.setOnClickListener(this::onTownClick);
    }

    final void openStateSpinner() {
        stateSpinner.performClick();
    }

    /**
     * Handles a state row pick: stores the encoded state, shows the town fields and empties any
     * town text, since the town picker lists towns per state. Returns false to the spinner's item
     * click handling.
     */
    boolean onStateItemSelected(Spinner spinner, View view, int position, long id) {
        if (stateNames == null) {
            stateNames = IranProvinces.getProvinces();
        }
        setStateCode(stateNames.get(stateSpinner.getSelectedItemPosition()));
        stateSpinner.setSelection(position);
        showTownFields();
        if (!TextUtils.isEmpty(townAutoComplete.getText().toString())) {
            townAutoComplete.setText("");
        }

        return false;
    }

    /**
     * Starts a location request when the town field gains focus and the profile has no town name
     * yet.
     */
    void onTownFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (TextUtils.isEmpty(profile.getTownName())) {
                requestLocation();
            }
        }
    }

    /**
     * Opens the town list for the selected state; the empty town passed in means
     * validateLocation's isValidUsername check runs on an empty string.
     */
    void onTownClick(View view) {
        validateLocation(getSelectedStateName(), "");
    }

    /**
     * A confirmed avatar is shown with a change badge and opens the avatar dialog on click. An
     * unconfirmed one shows the pending image and a timer badge, and a click only shows a waiting
     * toast.
     */
    private void showAvatar(Profile profile) {
        if (profile.isAvatarConfirmed(m())) {
            AvatarLoader.loadPicHolderImageDefault(m(), avatarHolder, profile.getAvatar(), profile.getSex());
            avatarBadgeIcon.setText(a(R.string.icon_cartooni_add_camera));
            avatarBadgeText.setText(a(R.string.change_avatar));
            avatarHolder.setOnClickListener(this::openMainMenu);
        } else {
            AvatarLoader.loadPicHolderImageDefault(m(), avatarHolder, profile.getNotConfirmedAvatar(m()), profile.getSex());
            avatarBadgeIcon.setText(a(R.string.icon_cartooni_timer));
            avatarBadgeText.setText(a(R.string.avatar_waiting));
            avatarHolder.setOnClickListener(this::onAvatarPendingClick);
        }
    }

    void openMainMenu(View view) {
        ((MainActivity) m()).showAvatarDialog();
    }

    void onAvatarPendingClick(View view) {
        ToastUtil.showMessage(m(), a(R.string.avatar_waiting_toast));
    }

    /**
     * Shared focus listener for the name and age fields: gaining focus with text selects all of
     * it, so typing replaces the value; losing focus moves the cursor to the start. It casts the
     * view to EditText, so it may only be attached to EditTexts.
     */
    static void selectAllOnFocus(View view, boolean focused) {
        if (focused) {
            if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                if (((EditText) view).getText().toString().length() > 0) {
                    ((EditText) view).selectAll();
                }
            }
        } else {
            ((EditText) view).setSelection(0);
        }
    }

    /**
     * Validates, then writes the form into the shared profile before the request, so AppSession
     * sees the new values at once; the old values are kept in finals for the failure path. On
     * success the screen leaves or, if the server kept the old name, the name is rolled back.
     */
    private void saveProfile() {
        try {
            if (!validateFields()) {
                return;
            }
            loadingDialog = DialogFactory.createLoadingDialog(o());
            previousName = profile.getDisplayName();
            final String oldName = profile.name;
            final int oldSex = profile.getSex();
            final String oldStateCode = profile.stateCode;
            final String oldTown = profile.town;
            final int oldAge = profile.getAge();
            profile.setName(nameEdit.getText().toString());
            profile.setDisplayName(nameEdit.getText().toString());
            // Sex is taken from the spinner only while the profile has none (0), and setupSpinners
            // hides the spinner for 1 or 2. Spinner rows 0, 1 and 2 map directly to those values.
            if (profile.getSex() == 0) {
                profile.setSex(sexSpinner.getSelectedItemPosition());
            }
            // stateCode and townName were just refreshed by validateFields.
            profile.setStateCode(stateCode);
            profile.setTown(townName);
            // Age text that does not parse leaves the previous age in the profile.
            try {
                profile.setAge(Integer.valueOf(ageEdit.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            BoomApiClient.getMainInstance().updateProfile(profile, getLocationString(),
                    new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleResponse((UpdateProfileResponse) o, response);
                        }

                        public void handleResponse(UpdateProfileResponse updateProfileResponse, Response response) {
                            dismissLoading();
                            try {
                                // Counts as success when the server reports the name changed or
                                // the name was not edited. Example: previousName is old, the typed
                                // name is new and isNameChanged is false, so the name, display
                                // name and field go back to old and a toast shows the hours left.
                                if (updateProfileResponse.isNameChanged() || previousName.equals(profile.name)) {
                                    ToastUtil.showMessageWithColor(m(), a(R.string.editedSuccessfully), 0);
                                    ((MainActivity) m()).handleBackAction();
                                } else {
                                    // The name can only be changed once in a while; restore the old one
                                    profile.setName(previousName);
                                    profile.setDisplayName(previousName);
                                    nameEdit.setText(previousName);
                                    ToastUtil.showMessageWithColor(m(), a(
                                            R.string.change_name_once,
                                            updateProfileResponse.getHoursLeft(m())),
                                            1);
                                }
                                AppSession.getInstance().changeProfileId(profile, profile.id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                // Every field written before the request is restored; the display
                                // name comes back from previousName, which was read from
                                // getDisplayName at the start.
                                profile.setName(oldName);
                                profile.setDisplayName(previousName);
                                profile.setSex(oldSex);
                                profile.setStateCode(oldStateCode);
                                profile.setTown(oldTown);
                                profile.setAge(oldAge);
                                dismissLoading();
                                DialogFactory.showDialogIfActive(loadingDialog,
                                        a(R.string.cantConnectToServer),
                                        a(R.string.cantConnectToServer_youAreOffline), null);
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
     * Joins latitude and longitude of the last GPS fix with a comma, e.g. 35.7 and 51.4 give
     * "35.7,51.4"; the result is an empty string until a fix arrives.
     */
    private String getLocationString() {
        String locationString = "";
        try {
            if (lastLocation != null) locationString = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationString;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the profile from AppSession and redraws the avatar. It replaces the profile field,
     * which saveProfile's callbacks read when they run.
     */
    public void refreshProfile() {
        profile = AppSession.getInstance().getProfile();
        avatarHolder.clearImage();
        showAvatar(profile);
    }

    void onSaveClick(View view) {
        saveProfile();
    }

    public void setupClickListeners() {
        submitButton.setOnClickListener(this::onSaveClick);
        locationButton.setOnClickListener(this::onLocationButtonClick);
    }

    /**
     * waitingForGps is set first, so a later x() call retries the request.
     */
    void onLocationButtonClick(View view) {
        waitingForGps = true;
        requestLocation();
    }

    /**
     * Swaps the GPS icon for the running progress view; hideGpsLoading reverses it.
     */
    private void showGpsLoading() {
        gpsButtonIcon.setVisibility(View.INVISIBLE);
        gpsLoading.setVisibility(View.VISIBLE);
        gpsLoading.start();
    }

    private void hideGpsLoading() {
        gpsLoading.setVisibility(View.INVISIBLE);
        gpsLoading.stop();
        gpsButtonIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the state spinner and, only for a profile with sex 0, a three-row sex spinner whose
     * positions equal the sex values; sex 1 or 2 hides that spinner and its separator.
     */
    public void setupSpinners() {
        stateSpinner.setAdapter(createStateAdapter());
        if (profile.getSex() == 2 || profile.getSex() == 1) {
            sexSpinnerContainer.setVisibility(View.GONE);
            sexSeparator.setVisibility(View.GONE);
        } else {
            List<String> items = new ArrayList<>();
            items.add(0, a(R.string.chooseSex));
            items.add(1, a(R.string.man));
            items.add(2, a(R.string.woman));
            sexAdapter = new StringListAdapter(m(), items);
            sexSpinner.setAdapter(sexAdapter);
            sexSpinner.setSelection(profile.getSex());
        }
    }

    /**
     * Starts from true, so any exception counts as a change and confirmLeave asks before leaving.
     * The form is unchanged when the name matches ignoring case, the selected state name matches
     * the profile's, the age field is empty or equal, and the town field is empty or the profile
     * has a town. The second check then flags a different town. Example: profile town A, field B;
     * the first test says unchanged, the second says changed.
     */
    private boolean hasChanges() {
        boolean hasChanges = true;
        try {
            hasChanges = !(nameEdit.getText().toString().equalsIgnoreCase(profile.name) &&
                    stateNames.get(stateSpinner.getSelectedItemPosition()).equalsIgnoreCase(profile.getStateName()) &&
                    (TextUtils.isEmpty(ageEdit.getText().toString()) || Integer.parseInt(ageEdit.getText().toString()) == profile.getAge()) &&
                    (TextUtils.isEmpty(townAutoComplete.getText().toString()) || !TextUtils.isEmpty(profile.getTownName())));
            if (!hasChanges) {
                hasChanges = !TextUtils.isEmpty(profile.getTownName()) && !townAutoComplete.getText().toString().equalsIgnoreCase(profile.getTownName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChanges;
    }

    /**
     * Checks the form only when r() is true, otherwise returns false. Name (empty or a single
     * space), age (empty or 0) and location are checked; failing fields get a red separator and
     * asterisk and are shaken after a toast. It also sets stateCode and townName for saveProfile.
     * A non-numeric age throws in the age check, and the result is then whatever the name check
     * gave.
     */
    public boolean validateFields() {
        boolean validState = false;
        boolean valid = true;
        try {
            List<View> invalidFields = new ArrayList<>();
            if (r()) {
                if (TextUtils.isEmpty(nameEdit.getText().toString()) || nameEdit.getText().toString().equals(" ")) {
                    nameSeparator.setBackgroundColor(n().getColor(R.color.popup_red));
                    valid = false;
                    nameAtRisk.setVisibility(View.VISIBLE);
                    invalidFields.add(nameEdit);
                } else {
                    nameAtRisk.setVisibility(View.GONE);
                    nameSeparator.setBackgroundColor(n().getColor(R.color.app_login_seprator));
                }
                if (TextUtils.isEmpty(ageEdit.getText().toString()) || Integer.valueOf(ageEdit.getText().toString()) == 0) {
                    ageAsterisk.setVisibility(View.VISIBLE);
                    ageSeparator.setBackgroundColor(n().getColor(R.color.popup_red));
                    valid = false;
                    invalidFields.add(ageEdit);
                } else {
                    ageAsterisk.setVisibility(View.GONE);
                    ageSeparator.setBackgroundColor(n().getColor(R.color.app_login_seprator));
                }
                // The location fails only with the placeholder row and no GPS result; otherwise
                // stateCode is re-derived from the selected row.
                if (!locationResolved && stateSpinner.getSelectedItemPosition() == 0) {
                    locationAsterisk.setVisibility(View.VISIBLE);
                    locationSeparator.setBackgroundColor(n().getColor(R.color.popup_red));
                    valid = false;
                    invalidFields.add(stateSpinner);
                } else {
                    setStateCode(stateNames.get(stateSpinner.getSelectedItemPosition()));
                    locationAsterisk.setVisibility(View.GONE);
                    locationSeparator.setBackgroundColor(n().getColor(R.color.app_login_seprator));
                }
                // The town is never marked invalid; its text is taken as is, empty included.
                setTownName(townAutoComplete.getText().toString());
                townAsterisk.setVisibility(View.GONE);
                townSeparator.setBackgroundColor(n().getColor(R.color.app_login_seprator));
                if (!valid) {
                    ToastUtil.showMessageWithColor(m(), a(R.string.incorrect_fields_message), 1);
                    if (invalidFields.size() > 0) {
                        for (View view : invalidFields) {
                            try {
                                YoYo.with(Techniques.Shake).playOn(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                validState = valid;
            }
        } catch (Exception e) {
            validState = valid;
            e.printStackTrace();
        }
        return validState;
    }

    /**
     * Re-reads the profile, retries the location request while waitingForGps is set, and restores
     * the toast-only handlers once locationSelected is set.
     */
    @Override
    public void x() {
        super.x();
        refreshProfile();
        if (waitingForGps && gpsProvider != null) {
            requestLocation();
        }
        if (locationSelected) {
            enableEditing();
        }
        nameEdit.setFocusable(true);
    }

    /**
     * Drops the pending openStateSpinner post and any other message on handler.
     */
    @Override
    public void y() {
        super.y();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Detaches this fragment's listener from LocationHelper and stops its updates, clears the
     * activity's back listener and unregisters from EventBus.
     */
    @Override
    public void i() {
        super.i();
        try {
            gpsProvider.setExternalListener(null);
            gpsProvider.stopUpdates();
            ((MainActivity) m()).hideBackButtonBackground();
            ((MainActivity) m()).setBackListener(null);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.editInfo;
    }

    /**
     * EventBus handler for EmptyHolder posts; redraws the avatar from the current profile.
     */
    @Subscribe
    public void onPhotoUploaded(EmptyHolder dummyHolder) {
        refreshProfile();
    }

    /**
     * Redraws the avatar after an AvatarUrlEvent, from the profile AppSession now holds.
     */
    @Subscribe
    public void avatarChanged(AvatarUrlEvent event) {
        try {
            profile = AppSession.getInstance().getProfile();
            refreshProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes a state name with Base64Utils.encodeBase64 into stateCode; null or empty input keeps
     * the previous value.
     */
    public void setStateCode(String stateCode) {
        if (!TextUtils.isEmpty(stateCode)) {
            try {
                this.stateCode = Base64Utils.encodeBase64(stateCode);
            } catch (Exception e) {
                e.printStackTrace();
                // Retries with the same input on failure, which recurses for as long as encodeBase64
                // keeps throwing.
                setStateCode(stateCode);
            }
        }
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    /**
     * Clears permissionPending, as this path is reached only with permission granted, then locates
     * if the location provider is on or asks the user to turn it on.
     */
    private void locateOrRequestGps() {
        permissionPending = false;
        if (gpsProvider.isLocationEnabled()) {
            startLocating();
        } else {
            showGpsDialog();
        }
    }

    /**
     * Without location permission it only requests it and sets permissionPending; no retry happens
     * here, only through x() while waitingForGps is set.
     */
    public void requestLocation() {
        if (PermissionHelper.getInstance().hasLocationPermission((Context) m())) {
            locateOrRequestGps();
        } else {
            permissionPending = true;
            PermissionHelper.getInstance().requestLocationPermission(m());
        }
    }

    /**
     * Sets waitingForGps so the next x() call tries again; the confirm button opens the location
     * settings.
     */
    private void showGpsDialog() {
        try {
            waitingForGps = true;
            DialogFactory.createDialogWithTitle(o(), a(R.string.gpsDialogTitle),
                    a(R.string.gpsDialogDescription), "", a(R.string.turnOnGPS), null,
                    true, false,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            ActivityNavigator.openLocationSettings(m());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading view, installs a listener that acts on the first fix, and starts updates;
     * everything after the fix runs in that listener.
     */
    public void startLocating() {
        showGpsLoading();
        gpsProvider.setExternalListener(new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            // Uses only the first fix; the listener is removed at once. Geocoding runs on a
            // background thread and may throw when offline, which is handled in applyAddresses
            // on the main thread.
            @Override
            public void onLocationChanged(Location location) {
                try {
                    lastLocation = location;
                    // Removed before geocoding so later fixes do not start more lookups.
                    gpsProvider.setExternalListener(null);
                    // m() is read here and handed to the worker thread, which needs a Context only
                    // for the Geocoder.
                    final Context context = m();
                    new Thread(() -> {
                        List<Address> found = null;
                        Exception failure = null;
                        try {
                            Geocoder geocoder = new Geocoder(context, new Locale("fa"));
                            // Asks for at most two addresses for the fix, in the Persian locale.
                            found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
                        } catch (Exception e) {
                            failure = e;
                        }
                        final List<Address> result = found;
                        final Exception error = failure;
                        // Results go back to the main looper because applyAddresses touches views.
                        new Handler(Looper.getMainLooper()).post(() -> applyAddresses(result, error));
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (r()) {
                        ToastUtil.showMessage(m(), a(R.string.getGpsFailed));
                        hideGpsLoading();
                    }
                }
            }

            // Runs on the main thread. A geocoder error is rethrown so the catch below shows the
            // failure toast and hides the loading view. No address clears both location flags;
            // with two addresses the second is used, e.g. [A, B] takes B's admin area and feature
            // name. A state not in IranProvinces ends here without onLocationFound.
            private void applyAddresses(List<Address> addresses, Exception error) {
                try {
                    if (error != null) {
                        throw error;
                    }
                    String state;
                    String city;
                    if (addresses == null || addresses.size() == 0) {
                        locationSelected = false;
                        locationResolved = false;
                        try {

                            ToastUtil.showMessage(m(), a(R.string.getGpsFailed));
                            hideGpsLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (addresses.size() > 1) {
                        state = addresses.get(1).getAdminArea();
                        city = addresses.get(1).getFeatureName();
                    } else {
                        state = addresses.get(0).getAdminArea();
                        city = addresses.get(0).getFeatureName();
                    }
                    try {
                        state = stripProvincePrefix(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A city for which AppUtils.isValidUsername returns true becomes an empty
                    // town; validateLocation rejects typed towns by the same test.
                    if (AppUtils.isValidUsername(city)) {
                        city = "";
                    }
                    if (IranProvinces.containsProvince(state)) {
                        onLocationFound(state, city);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (r()) {
                        ToastUtil.showMessage(m(), a(R.string.getGpsFailed));
                        hideGpsLoading();
                    }
                }

            }
        });
        gpsProvider.startUpdates(false);
    }

    /**
     * Acts only when r() is true. Cancels a pending openStateSpinner, marks the location resolved,
     * stores the encoded state and the town, and plays a 500 ms bounce on the location button
     * whose listener fills the form.
     */
    private void onLocationFound(String state, String town) {
        try {
            if (r()) {
                handler.removeCallbacksAndMessages(null);
                locationResolved = true;
                setStateCode(state);
                setTownName(town);
                hideGpsLoading();
                if (locationButton != null && gpsButtonIcon != null) {
                    try {
                        YoYo.with(Techniques.BounceIn).
                                withListener(new EditInfoAnimationListener(this, state, town)).duration(500)
                                .playOn(locationButton);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a fixed prefix word and its space from the admin area name, so it can match the
     * province list; replace drops every occurrence of that text, not only the leading one.
     */
    private String stripProvincePrefix(String state) {
        if (state.startsWith("استان ")) {
            return state.replace("استان ", "");
        }
        return state;
    }

    /**
     * Replaces the click handlers on the state spinner and its container with ones that only say
     * the location is set; the town field and town container get them only when town text is
     * present.
     */
    final void enableEditing() {
        try {
            stateSpinner.setOnClickListener(this::onStateSetClick);
            if (!TextUtils.isEmpty(townAutoComplete.getText().toString())) {
                townAutoComplete.setOnClickListener(this::onTownSetClick);
                townContainer.setOnClickListener(this::onLocationSetClick);
            }
            stateContainer.setOnClickListener(this::onCitySetClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onStateSetClick(View view) {
        ToastUtil.showResource(m(), R.string.locationIsSet);
    }

    void onTownSetClick(View view) {
        ToastUtil.showResource(m(), R.string.locationIsSet);
    }

    void onLocationSetClick(View view) {
        ToastUtil.showResource(m(), R.string.locationIsSet);
    }

    void onCitySetClick(View view) {
        ToastUtil.showResource(m(), R.string.locationIsSet);
    }

    private void showTownFields() {
        townContainer.setVisibility(View.VISIBLE);
        townAutoComplete.setVisibility(View.VISIBLE);
        locationSeparator.setVisibility(View.VISIBLE);
        editTextHolder.requestLayout();
    }

    /**
     * Watches the name field and removes a just-inserted text that equals one of
     * LoginActivity.forbiddenCharacters, with a toast.
     */
    private void addNameValidator(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The inserted part runs from start+before to start+count, the text beyond what
                // was replaced. Typing one character at index 5 gives 5..6; an input that turns ab
                // into abc at 0 gives 2..3, just the c. Deletions give an empty range and are
                // skipped. Only an inserted text equal to a whole forbidden entry matches.
                if (start + before < start + count) {
                    lastTypedChars = s.subSequence(start + before, start + count).toString();
                    if (!TextUtils.isEmpty(lastTypedChars)) {
                        // Remove a just typed character that is not allowed in names
                        for (String illegalChar : LoginActivity.forbiddenCharacters) {
                            if (illegalChar.equals(lastTypedChars)) {
                                try {
                                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                                    ToastUtil.showResource(m(), R.string.user_name_contains_specific_character);
                                    editText.setText(s.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens the town picker only when a state is chosen, AppSession knows it, and the town does
     * not pass isValidUsername; each failure marks the location row red. The picker gets the
     * townName field, not selectedTown.
     */
    private void validateLocation(String selectedState, String selectedTown) {
        boolean proceed = true;
        if (TextUtils.isEmpty(selectedState)) {
            ToastUtil.showMessage(m(), a(R.string.firstSelectState));
            YoYo.with(Techniques.Shake).playOn(stateSpinner);
            proceed = false;
            locationAsterisk.setVisibility(View.VISIBLE);
            locationSeparator.setBackgroundColor(n().getColor(R.color.popup_red));
        } else if (!AppSession.getInstance().hasState(selectedState)) {
            proceed = false;
            ToastUtil.showMessageWithColor(m(), a(R.string.selectStateNameCorrectly), 1);
            locationAsterisk.setVisibility(View.VISIBLE);
            locationSeparator.setBackgroundColor(n().getColor(R.color.popup_red));
        } else if (AppUtils.isValidUsername(selectedTown)) {
            proceed = false;
            ToastUtil.showMessageWithColor(m(), a(R.string.setTownNameInPersian), 1);
            locationAsterisk.setVisibility(View.VISIBLE);
            locationSeparator.setBackgroundColor(n().getColor(R.color.popup_red));
        }
        if (proceed) {
            showTownPicker(selectedState, townName);
        }
    }

    /**
     * Lists the towns of the state from AppSession and shows them in a SearchableListFragment; an
     * empty list shows nothing. A pick writes the town text, moves the spinner to the returned
     * state and re-encodes it.
     */
    private void showTownPicker(String enteredState, String selectedTown) {
        List<String> cities = AppSession.getInstance().getCities(enteredState, selectedTown);
        if (cities.size() > 0) {
            SearchableListFragment searchableListFragment = new SearchableListFragment();
            searchableListFragment.configure(cities, 2, getSelectedStateName(),
                    new NotifyCallback() {
                        @Override
                        public void onNotify(int type, String typeName, String selectedCity) {
                            try {
                                townAutoComplete.setText(selectedCity);
                                stateSpinner.setSelection(findStateIndex(typeName));
                                setStateCode(typeName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClear() {

                        }
                    });
            searchableListFragment.setCancelable(true);
            searchableListFragment.show(o(), "TAG");
            townAsterisk.setVisibility(View.GONE);
            townSeparator.setBackgroundColor(n().getColor(R.color.transparent));
        }
    }

    /**
     * Replaces stateNames with a fresh province list plus the placeholder at 0, and uses that same
     * list as adapter data, keeping rows and indexes aligned.
     */
    private ArrayAdapter<String> createStateAdapter() {
        stateNames = IranProvinces.getProvinces();
        stateNames.add(0, a(R.string.chooseState));
        return new StringListAdapter(m(), stateNames);
    }

    /**
     * Returns the spinner row for a state name, matched ignoring case. If no row matches, the
     * profile's stored state code is tried, and a hit sends that code to the server; with no match
     * at all it sends an empty state and returns 0, the placeholder. Each call that misses the
     * name therefore triggers an updateProfile request.
     */
    int findStateIndex(String stateName) {
        if (stateNames == null || stateNames.size() == 0) {
            stateNames = IranProvinces.getProvinces();
        }
        for (int i = 0; i < stateNames.size(); i++) {
            try {
                if (stateNames.get(i).equalsIgnoreCase(stateName)) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < stateNames.size(); i++) {
            try {
                if (stateNames.get(i).equalsIgnoreCase(profile.getStateCode())) {
                    updateStateOnServer(profile.getStateCode());
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateStateOnServer("");
        return 0;
    }

    /**
     * Works on the AppSession profile, not the field. A non-empty value is encoded through
     * setStateCode, which also overwrites this.stateCode, and that result is stored; an empty one
     * clears the state. A failed request is ignored.
     */
    private void updateStateOnServer(String stateCode) {
        final Profile profile = AppSession.getInstance().getProfile();
        if (!TextUtils.isEmpty(stateCode)) {
            setStateCode(stateCode);
            profile.setStateCode(this.stateCode);

        } else {
            profile.setStateCode("");
        }
        BoomApiClient.getMainInstance().updateProfile(profile, getLocationString(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((UpdateProfileResponse) o, response);
            }

            public void handleResponse(UpdateProfileResponse updateProfileResponse, Response response) {
                AppSession.getInstance().changeProfileId(profile, profile.id);

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Empty string for the placeholder row, else the province name at the selected position.
     */
    private String getSelectedStateName() {
        return (stateSpinner.getSelectedItemPosition() != 0) ? stateNames.get(stateSpinner.getSelectedItemPosition()) : "";
    }
}
