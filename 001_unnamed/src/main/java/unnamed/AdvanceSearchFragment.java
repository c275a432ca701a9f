/*
 * Builds the filtered nearby-user search screen. The user picks gender, an activity window, an age
 * range and a location, and results come back from BoomApiClient one page at a time into a
 * swipeable card stack. Most state lives in shared fields: page, scope, sexState, timeType,
 * searchLocation, hasAdvanceSearch and timeLeft. Every request reads them, and filter changes
 * reset the paging cursor. A search runs startSearch, then location permission and GPS checks when
 * no centre is set, then requestSearch, whose callbacks animate the fields panel away and the
 * cards in, or bring the fields back. A separate purchase chain goes buy dialog, billing setup,
 * purchaseAdvanceSearch, server check in requestPurchase, consume, then onAdvanceSearchPurchase.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.view.PagerAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.NearbyResponse;
import ir.talbetro.boom.model.SearchArea;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.NearbyUserSerializer;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.rest.UpdateStoreItemResponse;
import ir.talbetro.boom.model.store.PurchaseItem;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.KeyContainer;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.RangeSeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import link.fls.swipestack.SwipeStack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Screen state is kept in fields rather than passed around. requestSearch reads the filter fields,
 * the paging cursor and both locations each time it builds a request. Every filter selector resets
 * page and scope to 1, so the next request starts from the first page again.
 */
public class AdvanceSearchFragment extends TitledFragment {
    /**
     * These three strings are the timeType values sent with the nearby-users request. The time
     * pager maps page 0 to new, 1 to active and 2 to all, and initViews uses the same mapping in
     * reverse to choose the starting page from a saved timeType.
     */
    private final String allTimeType = "all";
    private final String activeTimeType = "active";
    private final String newTimeType = "new";

    /**
     * Top panel holding the search fields. Its visibility decides whether showToastIfVisible shows
     * anything and whether slideInTopLayout runs its entrance at all.
     */
    RelativeLayout topLayout;
    private RelativeLayout searchFieldsContainer;
    private View animatableBackground;
    private LinearLayout topButtonContainer;
    private View bottomShadow;
    private View searchFieldsShadow;
    /**
     * Card stack that always displays userAdapter. The swipe listener installed in initViews
     * removes the head of listItems each time a card leaves.
     */
    private SwipeStack swipeStack;
    private ProgressView progressButton;
    private NoDataPage noDataPage;
    private LinearLayout noUserContainer;
    private TextView noUserTextView;
    private TextView noUserButton;
    private TextView noUserIconView;

    private LinearLayout changeStateButton;
    private FloatingActionButton currentLocationButton;
    private TextView stateNameView;
    private TextView toolbarLocationView;
    private RelativeLayout bottomLayout;
    TextView helpButton;
    private LinearLayout timerContainer;
    private TextView timeLeftView;

    private SmartTabLayout genderTabIndicator;
    private ViewPager genderPager;
    private SmartTabLayout timeTabIndicator;
    private ViewPager timePager;
    private LinearLayout ageContainer;
    private RangeSeekBar<Integer> ageSeekBar;
    private TextView minAgeView;
    private TextView maxAgeView;
    private RelativeLayout searchButtonContainer;
    private LinearLayout searchButtonTextContainer;
    KeyContainer keyContainer;

    /**
     * Backing adapter of swipeStack. It is replaced by a fresh empty adapter whenever results are
     * cleared or a first page arrives. Later pages are appended through addUsers rather than by
     * replacing it.
     */
    private SearchAdapter userAdapter;
    /**
     * Centre point sent with each search. Null means no centre yet, which sends startSearch
     * through the permission and GPS steps. It is set either from a device fix or from a picked
     * province area.
     */
    private Location searchLocation;
    /**
     * Last device fix, sent with every request alongside searchLocation. It is kept separate so
     * restoreSavedLocation can move the search back to it after an area was picked.
     * openSearchableAreas compares the two to decide whether to ask for confirmation.
     */
    private Location currentLocation;
    private final String screenTitle = "Advance Search";
    /**
     * Starting thumbs of the age slider only. Requests read the slider itself through getMinAge
     * and getMaxAge, so changing these fields only changes the initial position and labels.
     */
    private final int defaultMinAge = 13;
    private final int defaultMaxAge = 45;

    private Profile profile;

    /**
     * Paging cursor. A successful response overwrites page and scope with the server's values, and
     * page is then incremented, so the next request asks for the page after the last one received.
     * Every filter change and every reset sets both back to 1.
     */
    private int page = 1;
    private int scope = 1;
    /**
     * Gender filter sent to the server. The value -1 means not chosen, and initViews then derives
     * it from the profile. 0 means all, 2 goes with the page titled girls and 1 with the page
     * titled boys.
     */
    private int sexState = -1;
    private String searchAreaName = "";
    private String timeType = activeTimeType;
    /**
     * Whether the paid search is active. It lifts the card limits in the swipe listener and in
     * onCardClick, and controls automatic searches. It is mirrored in AppPreferences and
     * overwritten by every successful search response.
     */
    private boolean hasAdvanceSearch = false;
    /**
     * Seconds remaining on the paid search. timeTicker counts it down once per second, and the
     * server response or a finished purchase replaces it.
     */
    private int timeLeft = 0;
    /**
     * Set once a device fix arrives. It suppresses the getting-location toast on later location
     * requests and lets showSearchButton start a search after its entrance animation.
     */
    private boolean locationReceived = false;
    /**
     * True while a nearby-users request is in flight. requestSearch returns early while it is set,
     * so overlapping triggers send only one request. Both callbacks clear it first.
     */
    private boolean searchLoading = false;
    private boolean searchBusy = false;
    /**
     * Cards not yet swiped. It is filled from each response and its head is removed on every
     * swipe. restoreState rebuilds the adapter from it when the adapter is empty after recreation.
     */
    private List<NearbyUserSerializer> listItems = new ArrayList<>();

    private LocationHelper locationHelper;
    /**
     * Main-thread handler shared by the countdown, the location timeout, the age debounce and
     * delayed searches. Calling removeCallbacksAndMessages(null) on it cancels all of them at
     * once, which several paths rely on.
     */
    Handler handler = new Handler();
    /**
     * In-memory copy of the advanceSearchHelpDialog flag read in initToolbar. When it is set,
     * slideInTopLayout clicks the help button automatically once the panel has slid in without
     * animation.
     */
    boolean helpDialogShown;
    /**
     * Consumed once by slideInTopLayout: after the panel finishes sliding in, it is cleared and a
     * follow-up runnable is posted 300 ms later.
     */
    boolean pendingRefresh = false;
    private View toolbarShadow;
    private Toolbar toolbar;
    /**
     * Counts swipes toward the next popup ad. It is saved across recreation and reset by
     * resetAndSearch and after a shown ad.
     */
    private int popupAdsCounter = 0;
    /**
     * Pump animation on the no-user button. It is cancelled before the search fields come back and
     * in x, y and i, so it does not keep animating a hidden view.
     */
    private AnimatorSet animatorSet;
    /**
     * Self-rescheduling countdown. While timeLeft is positive it shows the timer row, formats the
     * remainder and posts itself again after 1000 ms. At zero it hides the row and turns the paid
     * search off in memory and in AppPreferences. Posting it while a chain is already running
     * would count down twice per second.
     */
    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            try {
                if (timeLeft > 0) {
                    timerContainer.setVisibility(View.VISIBLE);
                    // Pushes the age row down to make room for the timer row. The zero branch
                    // below removes this padding again.
                    ageContainer.setPadding(0,n().getDimensionPixelSize(R.dimen.global_padding_small),0,0);
                    // Splits the seconds into units. For timeLeft 90061, toDays gives 1, toHours
                    // gives 25 so hours is 1, toMinutes gives 1501 so minutes is 1501 - 1500 = 1,
                    // and seconds is 90061 - 90060 = 1.
                    int day = (int) TimeUnit.SECONDS.toDays(timeLeft);
                    int hours = (int) (TimeUnit.SECONDS.toHours(timeLeft) - (day * 24));
                    int minutes = (int) (TimeUnit.SECONDS.toMinutes(timeLeft) - (TimeUnit.SECONDS.toHours(timeLeft) * 60));
                    int second = (int) (TimeUnit.SECONDS.toSeconds(timeLeft) - (TimeUnit.SECONDS.toMinutes(timeLeft) * 60));
                    String time = "";
                    // With at least one full day left, only days and hours are shown. Under a day,
                    // the text is a clock built as seconds : minutes : hours in that order.
                    if (day > 0) {
                        String dayLeft = a(R.string.days_left, NumberFormatter.format(String.valueOf(day)));
                        String hourLeft = a(R.string.hours_left, NumberFormatter.format(hours));
                        String dayAndHour = dayLeft + " \u0648 " + hourLeft;
                        time = a(R.string.time_left, dayAndHour);
                        timeLeftView.setText(time);
                    } else {
                        String timerText = second + " : " + minutes + " : " + hours;
                        time = "\u200f" + NumberFormatter.format(timerText);
                        time = "\u200f" + a(R.string.time_left, time);
                        timeLeftView.setText(time);
                    }

                    // Decrementing after display makes the first tick show the full value
                    // received.
                    timeLeft--;
                    handler.postDelayed(timeTicker, 1000);
                } else {
                    timerContainer.setVisibility(View.GONE);
                    ageContainer.setPadding(0,0,0,0);

                    // Expiry is decided here on the client without asking the server. The next
                    // successful search response sets the flag again from the server's answer.
                    hasAdvanceSearch = false;
                    AppPreferences.setAdvSearch(m(), hasAdvanceSearch);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Debounced age-slider action. onAgeRangeChanged cancels and reposts it 1000 ms ahead, so it
     * runs once after the slider has stayed still for a second, not on every drag step.
     */
    private Runnable ageSearchRunnable = RefreshRunnable.create(this);

    private LoadingDialog loadingDialog;
    private int purchaseDays;
    /**
     * False while the search button shows its progress spinner. scheduleSearchPulse and
     * pulseSearchButton both check it, so the repeating pulse stops while a search is loading.
     */
    private boolean timerActive = true;
    /**
     * Set when the no-user button pump starts. updateNoUserState clears it when the button or the
     * toolbar is hidden, and x restarts the pump only while it is set.
     */
    private boolean animationPending = false;
    /**
     * Automatic retries of the server purchase check. The 401 path and the failure path share it,
     * and only the retry dialog's button resets it to 0.
     */
    private int purchaseRetryCount;
    /**
     * Billing callbacks are built once per fragment through factories, so every billing call
     * receives the same listener instances.
     */
    PurchaseHelper.BazaarListener bazaarListener = StateChangeListener.create(this);
    PurchaseHelper.PurchaseListener purchaseListener = ItemStateListener.create(this);
    PurchaseHelper.ActionListener purchaseResultListener = ItemActionListener.create(this);
    /**
     * Prevents stacking buy dialogs when several triggers fire. Only the dialog's onDismiss clears
     * it.
     */
    private boolean buyDialogShown = false;

    /**
     * Tells whether the permission explanation closed through its OK button. Only a close without
     * OK makes the screen go back.
     */
    private boolean permissionGranted = false;
    /**
     * Posted 60 s ahead by requestLocationUpdate and cancelled when a fix arrives. When it fires
     * it stops listening, clears every handler callback including the countdown, and brings the
     * search fields back.
     */
    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            try {
                dismissDialog(loadingDialog);
                ToastUtil.showMessageWithColor(m(), a(R.string.locationIsNotSet), Toast.LENGTH_LONG);
                locationReceived = false;
                locationHelper.setExternalListener((LocationListener) null);
                handler.removeCallbacksAndMessages(null);
                showSearchFieldsDelayed(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Page 0 selects all (sexState 0), page 1 the girls title (sexState 2) and page 2 the boys
     * title (sexState 1). The order matches GenderPagerAdapter.getPageTitle.
     */
    private ViewPager.OnPageChangeListener genderPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    selectGenderAll();
                    break;
                case 1:
                    selectGenderGirls();
                    break;
                case 2:
                    selectGenderBoys();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Page 0 selects new, 1 active and 2 all, matching the titles from
     * TimePagerAdapter.getPageTitle.
     */
    private ViewPager.OnPageChangeListener timePageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    selectTimeNew();
                    break;
                case 1:
                    selectTimeActive();
                    break;
                case 2:
                    selectTimeAll();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_search, container, false);
        ((MainActivity) m()).showCoinPage();
        ((MainActivity) m()).hideActionbarShadow();
        ((MainActivity) m()).hideBlockButton();
        if (savedInstanceState != null) {
            AppLogger.log(screenTitle, "options set from saved instance!");
            popupAdsCounter = savedInstanceState.getInt("popupAdsCounter");
            page = savedInstanceState.getInt("page");
            scope = savedInstanceState.getInt("scope");
            sexState = savedInstanceState.getInt("sexState");
            searchAreaName = savedInstanceState.getString("searchAreaName");
            timeType = savedInstanceState.getString("timeType");
            hasAdvanceSearch = savedInstanceState.getBoolean("hasAdvanceSearch");
            searchLocation = savedInstanceState.getParcelable("searchLocation");
            currentLocation = savedInstanceState.getParcelable("currentLocation");
            // Unchecked cast of whatever list e stored under listItem, which is the adapter's full
            // list.
            listItems = (List<NearbyUserSerializer>) savedInstanceState.getSerializable("listItem");
        }

        // Overwrites the value just restored from the bundle, so the stored preference decides the
        // paid flag on every creation.
        hasAdvanceSearch = AppPreferences.hasAdvSearch(m());
        locationHelper = LocationHelper.getInstance(m().getApplicationContext());
        profile = BoomDatabase.getInstance().getProfile();
        // EventBus throws when the same subscriber registers twice, so the guard keeps a recreated
        // view from failing while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * Order matters here. initToolbar binds the toolbar that restoreState's hideSearchUi changes,
     * and initViews creates the adapter that restoreState inspects.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        initViews(view);
        restoreState();
    }

    /**
     * Binds every view and wires the click and page listeners. It resumes the countdown from the
     * stored end time, seeds the filter pagers from saved state or the profile, and installs the
     * swipe listener that enforces the limits for users without the paid search.
     */
    private void initViews(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        searchFieldsContainer = (RelativeLayout) view.findViewById(R.id.searchFields_container);
        animatableBackground = view.findViewById(R.id.animatableBackground);

        progressButton = (ProgressView) view.findViewById(R.id.button_progress);

        noDataPage = (NoDataPage) view.findViewById(R.id.noDataPage);
        // Set up once as an icon-and-text empty state. It stays hidden until a first-page search
        // returns no users.
        noDataPage.resetButton();
        noDataPage.setTextColor(n().getColor(R.color.gray190));
        Typeface iconTypeFace = Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome));
        noDataPage.setIconTypeface(iconTypeFace);
        noDataPage.setIconColor(n().getColor(R.color.black_transparent_40));
        noDataPage.setButtonText(a(R.string.retry));
        noDataPage.setIconSize(60);
        noDataPage.hideButton();
        noDataPage.setVisibility(View.INVISIBLE);
        noDataPage.setButtonClickListener(FilterClickListener.create(this));
        topButtonContainer = (LinearLayout) view.findViewById(R.id.topButtonContainer);
        bottomShadow = view.findViewById(R.id.bottomShadow);
        searchFieldsShadow = view.findViewById(R.id.searchFieldsShadow);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        noUserContainer = (LinearLayout) view.findViewById(R.id.there_is_no_user);
        noUserButton = (TextView) view.findViewById(R.id.noUserchaneFields_button);
        noUserIconView = (TextView) view.findViewById(R.id.noUser_icon);
        noUserTextView = (TextView) view.findViewById(R.id.noUser_text);

        keyContainer = (KeyContainer) view.findViewById(R.id.keyNumberContainer);
        keyContainer.setOnClickListener(SortClickListener.create(this));
        searchButtonContainer = (RelativeLayout) view.findViewById(R.id.searchButtonContainer);
        searchButtonTextContainer = (LinearLayout) view.findViewById(R.id.searchButtonTextContainer);
        ViewUtils.tintBackground(n(), searchButtonContainer, R.color.app_green4, R.drawable.result_score_purple_bg);

        searchButtonContainer.setOnClickListener(ToggleClickListener.create(this));

        TextView topTitle = (TextView) view.findViewById(R.id.txtPageTitle);
        topTitle.setText(a(R.string.advance_search));

        timerContainer = (LinearLayout) view.findViewById(R.id.timer_contianer);
        timeLeftView = (TextView) view.findViewById(R.id.txtTime);

        // Resumes the countdown from the stored end time in milliseconds. An end time 90 500 ms
        // ahead gives timeLeft 90 after integer division, and the ticker then runs from there.
        try {
            if (AppPreferences.getAdvSearchFinishedTime(m()) > System.currentTimeMillis()) {
                timeLeft = (int) ((AppPreferences.getAdvSearchFinishedTime(m()) - System.currentTimeMillis())/ 1000);
                handler.post(timeTicker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        changeStateButton = (LinearLayout) view.findViewById(R.id.btnChangeState);
        currentLocationButton = (FloatingActionButton) view.findViewById(R.id.btnCurrentLocation);
        stateNameView = (TextView) view.findViewById(R.id.stateName);
        toolbarLocationView = (TextView) view.findViewById(R.id.txt_toolbar_location);

        // A non-empty searchAreaName means a province area was picked earlier and restored from
        // the bundle. Otherwise both labels show the profile's own state and town.
        if (!TextUtils.isEmpty(searchAreaName)) {
            stateNameView.setText(searchAreaName);
            toolbarLocationView.setText(searchAreaName);
        } else {
            stateNameView.setText(profile.getStateAndTownName());
            toolbarLocationView.setText(profile.getStateAndTownName());
        }

        changeStateButton.setOnClickListener(SearchClickListener.create(this));
        currentLocationButton.setOnClickListener(ApplyClickListener.create(this));

        genderTabIndicator = (SmartTabLayout) view.findViewById(R.id.genderTabIndicator);
        genderPager = (ViewPager) view.findViewById(R.id.genderTabPager);
        genderPager.setAdapter(new GenderPagerAdapter());
        genderPager.setOnPageChangeListener(genderPageListener);
        genderTabIndicator.setViewPager(genderPager);
        applyTabFont(genderTabIndicator);

        timeTabIndicator = (SmartTabLayout) view.findViewById(R.id.timeTabIndicator);
        timePager = (ViewPager) view.findViewById(R.id.timeTabPager);
        timePager.setAdapter(new TimePagerAdapter());
        timePager.setOnPageChangeListener(timePageListener);
        timeTabIndicator.setViewPager(timePager);
        applyTabFont(timeTabIndicator);

        ageContainer = (LinearLayout) view.findViewById(R.id.ageContainer);
        ageSeekBar = (RangeSeekBar<Integer>) view.findViewById(R.id.ageSeekBar);
        minAgeView = (TextView) view.findViewById(R.id.min_age);
        maxAgeView = (TextView) view.findViewById(R.id.max_age);

        ageSeekBar.setSelectedMinValue(defaultMinAge);
        minAgeView.setText(NumberFormatter.format(String.valueOf(defaultMinAge)));
        ageSeekBar.setSelectedMaxValue(defaultMaxAge);
        maxAgeView.setText(NumberFormatter.format(String.valueOf(defaultMaxAge)));
        ageSeekBar.setNotifyWhileDragging(true);
        ageSeekBar.setOnRangeSeekBarChangeListener(AgeRangeHandler.create(this));

        // Without a saved choice, the starting filter comes from the profile. Sex 1 selects page 1
        // with sexState 2, and sex 2 selects page 2 with sexState 1. A saved sexState is mapped
        // back to its page with the same pairing.
        if (sexState <= 0) {
            if (profile.getSex() == 1) {
                genderPager.setCurrentItem(1);
                sexState = 2;
            } else if (profile.getSex() == 2) {
                genderPager.setCurrentItem(2);
                sexState = 1;
            } else {
                genderPager.setCurrentItem(0);
                sexState = 0;
            }
        } else {
            if (sexState == 1) {
                genderPager.setCurrentItem(2);
            } else if (sexState == 2) {
                genderPager.setCurrentItem(1);
            } else {
                genderPager.setCurrentItem(0);
            }
        }

        // Restores the time pager from timeType: all goes to page 2, active to page 1 and new to
        // page 0.
        switch (timeType) {
            case allTimeType:
                timePager.setCurrentItem(2);
                break;
            case activeTimeType:
                timePager.setCurrentItem(1);
                break;
            case newTimeType:
                timePager.setCurrentItem(0);
                break;
        }
        swipeStack = (SwipeStack) view.findViewById(R.id.swipeStack);

        int padding = n().getDimensionPixelSize(R.dimen.global_padding_xxxLarge);
        // The bottom padding is twice that of the other three sides.
        swipeStack.setPadding(padding, padding, padding, padding * 2);
        swipeStack.f();
        // The adapter starts empty; cards arrive later through restoreState or requestSearch.
        userAdapter = new SearchAdapter(new ArrayList<>());
        swipeStack.setAdapter(userAdapter);

        // The two position callbacks differ only in what they log. Each removes the head of
        // listItems so it keeps mirroring the unswiped cards, then counts the swipe toward the
        // popup ad.
        swipeStack.setListener(new SwipeStack.b() {
            @Override
            public void a(int position) {
                AppLogger.log("on swipe left, position = " + position);
                try {
                    // Without the paid search, reaching position 3 restricts swiping to directions
                    // value 0x03. onAdvanceSearchPurchase later sets 0x00 again.
                    if (!hasAdvanceSearch) {
                        if (position == 3) {
                            swipeStack.setAllowedSwipeDirections(0x03);
                        }
                    }

                    // On an empty listItems this throws; the catch swallows it, and that swipe is
                    // then not counted toward the ad.
                    listItems.remove(0);
                    countSwipeForPopupAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(int position) {
                AppLogger.log("on swipe right, position = " + position);
                try {
                    if (!hasAdvanceSearch) {
                        if (position == 3) {
                            swipeStack.setAllowedSwipeDirections(0x03);
                        }
                    }

                    listItems.remove(0);
                    countSwipeForPopupAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                if (!hasAdvanceSearch) {
                    swipeStack.setVisibility(View.INVISIBLE);
                    userAdapter = new SearchAdapter(new ArrayList<>());
                    swipeStack.setAdapter(userAdapter);
                    noDataPage.setVisibility(View.INVISIBLE);
                    showNoUsers();
                } else {
                    loadingDialog = DialogFactory.createLoadingDialog(o());
                    if (!searchLoading) {
                        startSearch();
                    }
                }
            }

            @Override
            public void b() {
                if (!hasAdvanceSearch) {
                    showBuyDialog();
                }
            }
        });
    }

    /**
     * Only the cursor returns to page 1. A successful first page then replaces listItems and the
     * adapter anyway.
     */
    void resetSearch(View view) {
        page = 1;
        scope = 1;
        startSearch();
    }

    /**
     * Opens the store package dialog without the not-enough-token message.
     */
    final void showTokenDialog() {
        showTokenDialogWithMessage(false);
    }

    /**
     * Plays the squeeze-bounce on the tapped view and hands it a runnable created for this
     * fragment to run afterwards.
     */
    void onLocationButtonClick(View view) {
        ViewAnimations.squeezeBounce(view, ClearRunnable.create(this));
    }

    void onChangeLocationClick(View view) {
        ViewAnimations.squeezeBounce(view, ResetRunnable2.create(this));
    }

    /**
     * Refused with a please-be-patient toast while searchBusy is set. Otherwise paging restarts
     * from page 1 with an empty listItems before searching.
     */
    final void restartSearch() {
        try {
            if (!searchBusy) {
                this.page = 1;
                this.scope = 1;
                listItems = new ArrayList<>();
                startSearch();
            } else {
                ToastUtil.showMessage(m(), a(R.string.please_be_patient));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the changeLocationHelpDialog flag is set, the first tap shows the explanation dialog
     * and clears the flag. Later taps go straight to the area list, and the explanation's own
     * button also opens that list.
     */
    void onHelpClick(View view) {
        if (AppPreferences.getFlag(m(), "changeLocationHelpDialog")) {
            showChangeLocationHelp();
            AppPreferences.resetFlag(m(), "changeLocationHelpDialog");
        } else {
            openSearchableAreas();
        }
    }

    void onRetryLocationClick(View view) {
        restoreSavedLocation();
    }

    /**
     * Labels update on every drag step because notifyWhileDragging is on. The debounced runnable
     * is pushed back each time, so it fires only 1000 ms after the last change.
     */
    void onAgeRangeChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
        minAgeView.setText(NumberFormatter.format(String.valueOf(minValue)));
        maxAgeView.setText(NumberFormatter.format(String.valueOf(maxValue)));
        handler.removeCallbacks(ageSearchRunnable);
        handler.postDelayed(ageSearchRunnable, 1000);
    }

    /**
     * Removes the navigation icon and zeroes the content insets. The help button's background
     * shows whether the advanceSearchHelpDialog flag was still set when the screen was built.
     */
    private void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.advanceSearchToolbar);
        toolbar.setContentInsetsAbsolute(0,0);
        toolbarShadow = view.findViewById(R.id.toolBarShadow);

        toolbar.setNavigationIcon(null);

        helpDialogShown = AppPreferences.getFlag(m(), "advanceSearchHelpDialog");
        helpButton = (TextView) view.findViewById(R.id.btnHelp);

        if (helpDialogShown) {
            helpButton.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
        } else {
            helpButton.setBackgroundResource(R.drawable.toolbar_help_button_bg);
        }

        helpButton.setOnClickListener(HelpClickHandler.create(this));
        view.findViewById(R.id.btnChangeFields).setOnClickListener(ChangeFieldsClickHandler.create(this));
    }

    /**
     * Clears the stored flag before the bounce animation. The in-memory helpDialogShown copy keeps
     * its value until the next initToolbar.
     */
    void onHelpDialogClick(View view) {
        try {
            AppPreferences.resetFlag(m(), "advanceSearchHelpDialog");
            ViewAnimations.squeezeBounce(view, HideLoadingRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the activity with the advanced-search help title and body strings.
     */
    final void showHelpDialog() {
        try {
            int titleRes = R.string.helpDialogTitle;
            int bodyRes = R.string.advance_search_help;
            ((MainActivity) m()).showHelpDialog(titleRes, bodyRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the cards out, hides the no-user panel and slides the search fields back.
     */
    void onNoUserRetry(View view) {
        hideResultsFade();
        noUserContainer.setVisibility(View.INVISIBLE);
        transitionToSearchFields();
    }

    /**
     * Chooses the initial screen. An adapter with cards, or a saved non-empty listItems, shows the
     * stack directly with the search UI hidden. With nothing cached, users with the paid search
     * get an automatic search after 1 s and everyone else gets the search fields.
     */
    private void restoreState() {
        if (userAdapter != null && userAdapter.getCount() > 0) {
            hideSearchUi();

            swipeStack.f();
            swipeStack.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (listItems != null && listItems.size() > 0) {
            hideSearchUi();

            swipeStack.f();
            // Refills the current adapter from the restored list and reattaches it, so the stack
            // rebuilds its cards.
            userAdapter.addUsers(listItems);
            swipeStack.setAdapter(userAdapter);

            swipeStack.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            swipeStack.setVisibility(View.INVISIBLE);
            userAdapter = new SearchAdapter(new ArrayList<>());
            swipeStack.setAdapter(userAdapter);

            if (hasAdvanceSearch) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadingDialog = DialogFactory.createLoadingDialog(o());
                            startSearch();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 1000);
            } else {
                showSearchFieldsDelayed(false);
            }
        }
    }

    final void showAgeRangeText() {
        try {
            int min = getMinAge();
            int max = getMaxAge();
            String text = a(R.string.search_between_age,
                    NumberFormatter.format(String.valueOf(min)),
                    NumberFormatter.format(String.valueOf(max)));
            showToastIfVisible(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads are counted only once the golden package time has passed. Starting from 0, swipes 1 to 5
     * raise the counter to 5, and swipe 6 sees 5 > 4 and tries the ad. The counter resets only if
     * the ad was actually shown, so every later swipe retries until one is.
     */
    private void countSwipeForPopupAd() {
        long goldenRemaining = profile.getGoldenPackageTimeLeft() - System.currentTimeMillis();
        if (goldenRemaining <= 0) {
            if (popupAdsCounter > 4) {
                if (AdHelper.getInstance().showPopupAd(m())) {
                    popupAdsCounter = 0;
                }
            } else {
                popupAdsCounter++;
            }
        }
    }

    /**
     * Shows the location-pin explanation dialog. Its button opens the area list, the same target
     * as the help button's later taps.
     */
    private void showChangeLocationHelp() {
        try {
            String title = a(R.string.change_location_help_dialog_title);
            String description = a(R.string.change_location_help_dialog_description);
            String button = a(R.string.change_location_help_dialog_button);
            DialogFactory.createRatingDialog(o(), title, description, button,
                    R.drawable.ic_location_pin, R.drawable.circle_white, true, false, new DialogButtonListener() {
                @Override
                public void onButtonClick() {
                    openSearchableAreas();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation is requested only when a search centre exists and differs from the device fix,
     * which is the case after an area was picked.
     */
    private void openSearchableAreas() {
        try {
            boolean shouldConfirm = false;
            if (searchLocation != null) {
                shouldConfirm = (currentLocation.getLatitude() != searchLocation.getLatitude()
                        || currentLocation.getLongitude() != searchLocation.getLongitude());
            }
            SearchableListFragment fragment = new SearchableListFragment();
            fragment.configure(IranProvinces.getProvinces(),
                    3, "",
                    shouldConfirm,
                    new NotifyCallback() {
                        @Override
                        public void onNotify(int position, String id, String title) {
                            if (!hasAdvanceSearch) {
                                showBuyDialog();
                            } else {
                                SearchArea area = ProvinceRegistry.getInstance().getArea(position);
                                changeSearchArea(area);
                            }
                        }

                        @Override
                        public void onClear() {
                            restoreSavedLocation();
                        }
                    });

            fragment.showLocationHeader = true;
            fragment.show(o(), "SearchableAreasDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fix into a new Location so later changes to either object leave the other alone.
     * Without a fix, searchLocation becomes null, so the following search fetches a location
     * first.
     */
    private void restoreSavedLocation() {
        try {
            String stateName = profile.getStateAndTownName();
            stateNameView.setText(stateName);
            toolbarLocationView.setText(stateName);
            if (currentLocation != null) {
                searchLocation = new Location("");
                searchLocation.setLatitude(currentLocation.getLatitude());
                searchLocation.setLongitude(currentLocation.getLongitude());
            } else {
                searchLocation = null;
            }
            resetAndSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends later-page users to the stack. An empty or null list changes nothing, not even
     * visibility.
     */
    private void showUsers(List<NearbyUserSerializer> data) {
        if (data == null || data.size() == 0) return;
        swipeStack.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (data.size() > 0) {
            if (userAdapter != null) {
                userAdapter.addUsers(data);
            } else {
                userAdapter = new SearchAdapter(data);
                swipeStack.setAdapter(userAdapter);
            }
        }
    }

    /**
     * Fills the ran-out panel with the material icon font, icon and texts. Its button offers a
     * location change, and the pump animation starts only if both the button and the toolbar are
     * visible.
     */
    private void showNoUsers() {
        Typeface iconFont = Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_material));
        noUserIconView.setTypeface(iconFont);
        noUserIconView.setText(a(R.string.icon_material_friend));

        noUserTextView.setText(a(R.string.ran_out_of_user));
        noUserButton.setText(a(R.string.advance_search_change_location));
        noUserButton.setOnClickListener(ChangeLocationClickHandler.create(this));
        updateNoUserState();

        noUserContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the no-user panel and slides the search fields back without fading the cards.
     */
    void onNoUserBack(View view) {
        noUserContainer.setVisibility(View.INVISIBLE);
        transitionToSearchFields();
    }

    /**
     * Each selector updates one filter and resets paging to page 1. None sends a request itself,
     * and the toast appears only while the top panel is visible.
     */
    private void selectGenderAll() {
        showToastIfVisible(a(R.string.search_between_all));
        sexState = 0;
        page = 1;
        scope = 1;
    }

    private void selectGenderBoys() {
        showToastIfVisible(a(R.string.search_between_boys));
        sexState = 1;
        page = 1;
        scope = 1;
    }

    private void selectGenderGirls() {
        showToastIfVisible(a(R.string.search_between_girls));
        sexState = 2;
        page = 1;
        scope = 1;
    }

    private void selectTimeAll() {
        showToastIfVisible(a(R.string.search_between_all));
        timeType = allTimeType;
        page = 1;
        scope = 1;
    }

    private void selectTimeActive() {
        showToastIfVisible(a(R.string.search_between_active));
        timeType = activeTimeType;
        page = 1;
        scope = 1;
    }

    private void selectTimeNew() {
        showToastIfVisible(a(R.string.search_between_new));
        timeType = newTimeType;
        page = 1;
        scope = 1;
    }

    /**
     * Posts to topLayout's queue 600 ms ahead and passes the animate flag through to the runnable.
     */
    private void showSearchFieldsDelayed(boolean animate) {
        try {
            topLayout.postDelayed(DeferredUpdateRunnable.create(this, animate), 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the panel from one panel height above to 0 with an overshoot over 500 ms, and does
     * nothing if it is already visible. At the end it shows the search button, runs any pending
     * refresh after 300 ms, auto-clicks help once when not animating and the help flag was set,
     * and refreshes the key count.
     */
    void slideInTopLayout(boolean animate) {
        try {
            if (topLayout.getVisibility() != View.VISIBLE) {
                ObjectAnimator slide =
                        ObjectAnimator.ofFloat(topLayout, "translationY",
                                -topLayout.getHeight(), 0);
                slide.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            topLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            showSearchButton(animate);

                            if (pendingRefresh) {
                                pendingRefresh = false;
                                handler.postDelayed(DismissRunnable6.create(AdvanceSearchFragment.this), 300);
                            }

                            try {
                                if (!animate && helpDialogShown) {
                                    try {
                                        // Clears the stored flag before the delayed click, so the
                                        // next initToolbar reads it as done.
                                        AppPreferences.resetFlag(m(), "advanceSearchHelpDialog");
                                        handler.postDelayed(() -> {
                                            try {
                                                helpButton.performClick();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }, 500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            keyContainer.show(BoomDatabase.getInstance().getKeyCount2());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                slide.setInterpolator(new OvershootInterpolator());
                slide.setDuration(500).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the users to the adapter, then bounces the stack up over 900 ms. When the bounce
     * starts, the results and toolbar appear and the top panel is hidden.
     */
    private void showCardsAnimated(List<NearbyUserSerializer> data) {
        if (data == null || data.size() == 0) return;
        if (data.size() > 0) {
            if (userAdapter != null) {
                userAdapter.addUsers(data);
            } else {
                userAdapter = new SearchAdapter(data);
                swipeStack.setAdapter(userAdapter);
            }
        }

        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            swipeStack.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);

                            topLayout.setVisibility(View.INVISIBLE);
                            toolbar.setVisibility(View.VISIBLE);
                            toolbarShadow.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .duration(900)
                .playOn(swipeStack);
    }

    /**
     * Fades the stack down over 500 ms and marks it invisible only when the fade ends. The no-user
     * panel is hidden at once.
     */
    private void hideResultsFade() {
        YoYo.with(Techniques.FadeOutDown)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            swipeStack.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .duration(500)
                .playOn(swipeStack);

        noUserContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Bounces the search button in when it is not visible and resets it to text mode as it
     * appears. At the end it starts the pulse loop. When animate is set, a fix has arrived and the
     * stored paid end time is still ahead, a search starts right away.
     */
    private void showSearchButton(boolean animate) {
        try {
            if (searchButtonContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.BounceIn)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    hideSearchLoading();
                                    searchButtonContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                scheduleSearchPulse();

                                try {
                                    if (animate && locationReceived) {
                                        long finishedTime = AppPreferences.getAdvSearchFinishedTime(m());
                                        if (finishedTime > System.currentTimeMillis()) {
                                            startSearch();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(searchButtonContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First link of the results transition: fade the button out, then transitionToResults, then
     * showCardsAnimated. When the button is already invisible nothing runs, including the
     * transition.
     */
    private void hideSearchButton(final List<NearbyUserSerializer> data) {
        try {
            if (searchButtonContainer.getVisibility() != View.INVISIBLE) {
                YoYo.with(Techniques.FadeOut)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hideSearchLoading();
                                searchButtonContainer.setVisibility(View.INVISIBLE);
                                transitionToResults(data);
                            }
                        })
                        .duration(300)
                        .playOn(searchButtonContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the next pulse 1000 ms ahead, only while the button is visible and no search is
     * loading. Together with pulseSearchButton this forms a loop that stops when either condition
     * fails.
     */
    private void scheduleSearchPulse() {
        try {
            if (searchButtonContainer.getVisibility() == View.VISIBLE) {
                if (timerActive) {
                    searchButtonContainer.postDelayed(PulseRunnable.create(this), 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the pivot so the pulse scales around the middle. The pulse's end schedules the next
     * one, continuing the loop.
     */
    final void pulseSearchButton() {
        try {
            searchButtonContainer.setPivotX(searchButtonContainer.getWidth() / 2);
            searchButtonContainer.setPivotY(searchButtonContainer.getHeight() / 2);
            if (timerActive) {
                YoYo.with(Techniques.Pulse)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    scheduleSearchPulse();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(1000)
                        .playOn(searchButtonContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the pump on the next frame only while both the no-user button and the toolbar are
     * visible. Otherwise it clears animationPending, so x will not restart it.
     */
    final void updateNoUserState() {
        try {
            if (noUserButton.getVisibility() == View.VISIBLE) {
                if (toolbar.getVisibility() == View.VISIBLE) {
                    noUserButton.post(ShowLoadingRunnable2.create(this));
                } else {
                    animationPending = false;
                }
            } else {
                animationPending = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the pump as pending, centres the pivot and keeps the returned set so other paths can
     * cancel it. The 1000 and 1000 arguments are passed to ViewAnimations.pumpScale as given.
     */
    final void animateNoUserButton() {
        try {
            animationPending = true;
            noUserButton.setPivotX(noUserButton.getWidth() / 2);
            noUserButton.setPivotY(noUserButton.getHeight() / 2);

            animatorSet = ViewAnimations.pumpScale(noUserButton, 1000, 1000,
                    ShowContentRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar becomes visible as the fade starts, and its shadow only once the fade has
     * finished.
     */
    private void fadeInToolbar() {
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toolbarShadow.setVisibility(View.VISIBLE);
                    }
                })
                .duration(500)
                .playOn(toolbar);
    }

    /**
     * Scrolls the fields panel up by its height minus the action bar over 800 ms. For a 1000 px
     * panel and a 200 px bar, distance is 800, the background fades in by 250 and the buttons fade
     * out by 500. When it ends the top panel is hidden and the cards bounce in.
     */
    private void transitionToResults(final List<NearbyUserSerializer> data) {
        float actionBarHeight = n().getDimension(R.dimen.actionbar_plus_statusbar_height);
        float height2 = searchFieldsContainer.getHeight();

        float ratio = 1.0f;
        int distance = (int) (height2 - (actionBarHeight * ratio));
        int checkValue2 = (int) (height2 / 4);
        int checkValue3 = (int) (height2 / 2);

        ValueAnimator sizeAnimator = ValueAnimator.ofInt(0, distance);
        sizeAnimator.addUpdateListener(SizeAnimatorListener.create(this, distance, checkValue2, checkValue3));
        sizeAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toolbar.setAlpha(0);
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topLayout.setVisibility(View.INVISIBLE);

                if (data != null) {
                    showCardsAnimated(data);
                }
            }
        });
        sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sizeAnimator.setDuration(800);
        sizeAnimator.start();
    }

    /**
     * Per-frame update for the results transition, with the value running from 0 to displacement.
     * At value 400 of 800 with thresholds 250 and 500, the panel moves up 400 px, the background
     * is fully opaque, the buttons are at alpha 0.2 and the toolbar stays at 0.
     */
    final void updateResultsTransition(int displacement,
                                           int thresholdToShowToolbar,
                                           int thresholdToHideTopLayout,
                                           ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        float translation = clampFloat(value, 0, displacement);
        searchFieldsContainer.setTranslationY(-translation);

        float scroll = clampFloat((float) value / displacement, 0, 1);
        float toolbarScroll = clampFloat((float) value / thresholdToShowToolbar, 0, 1);
        animatableBackground.setAlpha(toolbarScroll);
        bottomShadow.setAlpha(1 - toolbarScroll);
        searchFieldsShadow.setAlpha(1 - toolbarScroll);

        float buttonTransition = clampFloat((float) value / thresholdToHideTopLayout, 0, 1);
        topButtonContainer.setAlpha(1 - buttonTransition);
        ageContainer.setAlpha(1 - buttonTransition);

        // The toolbar stays transparent for the first 70% of the travel, then scaleProgress maps
        // 0.7 to 1 onto 0 to 1. At 85% the alpha is (0.85 - 0.7) * (1 / 0.3) = 0.5.
        float toolbarAlpha = scroll;
        if (toolbarAlpha < 0.7f) {
            toolbarAlpha = 0;
        } else {
            toolbarAlpha = scaleProgress(toolbarAlpha, 0.7f, 1f);
        }
        toolbar.setAlpha(toolbarAlpha);
    }

    /**
     * Reverses the results transition over 800 ms. Any pump animation is cancelled first so it
     * cannot keep running on the hidden no-user button. At the end the search button returns and
     * the key count is refreshed.
     */
    private void transitionToSearchFields() {
        try {
            try {
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            float actionBarHeight = n().getDimension(R.dimen.actionbar_plus_statusbar_height);
            float height2 = searchFieldsContainer.getHeight();

            float ratio = 1.0f;
            int distance = (int) (height2 - (actionBarHeight * ratio));
            // Thresholds for the reverse path. For a 1000 px panel, the background threshold is
            // 1000 - 555.55, truncated to 444, and the button threshold is 750.
            int checkValue2 = (int) (height2 - (height2 / 1.8f));
            int checkValue3 = (int) (height2 - (height2 / 4));

            // Runs from -distance up to 0. updateSearchTransition takes the absolute value, so the
            // panel offset shrinks from distance back to 0.
            ValueAnimator sizeAnimator = ValueAnimator.ofInt(-distance, 0);
            sizeAnimator.addUpdateListener(WidthAnimatorListener.create(this, distance, checkValue2, checkValue3));
            sizeAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        topLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        showSearchButton(false);
                        keyContainer.show(BoomDatabase.getInstance().getKeyCount2());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            sizeAnimator.setDuration(800);
            sizeAnimator.start();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-frame update for the return to the search fields, using the absolute animator value so
     * the same formulas as the forward path apply. The toolbar alpha goes through scaleProgress
     * only while scroll is below 0.2, and it is 0 at or above 0.2.
     */
    void updateSearchTransition(int displacement,
                                        int thresholdToHideToolbar,
                                        int thresholdToShowTopLayout,
                                        ValueAnimator animation) {
        try {
            Integer value = (Integer) animation.getAnimatedValue();
            value = Math.abs(value);

            float translation = clampFloat(value, 0, displacement);
            searchFieldsContainer.setTranslationY(-translation);

            float scroll = clampFloat((float) value / displacement, 0, 1);
            float toolbarScroll = clampFloat((float) value / thresholdToHideToolbar, 0, 1);
            animatableBackground.setAlpha(toolbarScroll);
            bottomShadow.setAlpha(1 - toolbarScroll);
            searchFieldsShadow.setAlpha(1 - toolbarScroll);

            float buttonTransition = clampFloat((float) value / thresholdToShowTopLayout, 0, 1);
            topButtonContainer.setAlpha(1 - buttonTransition);
            ageContainer.setAlpha(1 - buttonTransition);

            float toolbarAlpha = scroll;
            if (toolbarAlpha < 0.2f) {
                toolbarAlpha = scaleProgress(toolbarAlpha,0.2f, 1f);
            } else {
                toolbarAlpha = 0;
            }

            toolbar.setAlpha(toolbarAlpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps a value into the range from min to max. When min is greater than max, the result is
     * always min.
     */
    private float clampFloat(float a, float min, float max) {
        return Math.max(Math.min(a, max), min);
    }

    /**
     * Linearly rescales so min maps to 0 and max maps to max. With max 1 and min 0.7 the factor is
     * 1 / 0.3, so 0.85 becomes 0.5.
     */
    private float scaleProgress(float value, float min, float max) {
        float scale = (max / (max - min));
        return (value - min) * scale;
    }

    /**
     * Immediate, non-animated version of the results layout, used when cards are restored.
     */
    private void hideSearchUi() {
        try {
            topLayout.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            searchButtonContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the button to its progress spinner, but only while the button is visible. Clearing
     * timerActive stops the pulse loop at its next check.
     */
    private void showSearchLoading() {
        try {
            if (searchButtonContainer.getVisibility() == View.VISIBLE) {
                timerActive = false;
                searchButtonTextContainer.setVisibility(View.GONE);
                progressButton.setVisibility(View.VISIBLE);
                progressButton.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner and restores the text, re-enabling the pulse loop. It does nothing while
     * the button is not visible.
     */
    private void hideSearchLoading() {
        try {
            if (searchButtonContainer.getVisibility() == View.VISIBLE) {
                progressButton.stop();
                timerActive = true;
                progressButton.setVisibility(View.INVISIBLE);
                searchButtonTextContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a search centre set, the request goes out at once. Otherwise the button shows loading
     * and the permission, GPS and fix steps run first; the location listener then calls
     * requestSearch itself.
     */
    void startSearch() {
        try {
            if (searchLocation != null) {
                AppLogger.log(screenTitle, "Gps is set already, get search result");
                requestSearch();
            } else {
                AppLogger.log(screenTitle, "Gps is not set, get currentLocation first");
                showSearchLoading();
                checkLocationPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one nearby-users request with the current filters and cursor, then routes the answer.
     * A first page swaps in fresh cards and runs the results transition. Later pages append. Empty
     * first pages and first-page errors bring the search fields back, and errors while paging are
     * shown as running out of users.
     */
    private void requestSearch() {
        try {
            // When offline, loading stops quietly without a request or a message.
            if (!((MainActivity) m()).isNetworkAvailable()) {
                dismissDialog(loadingDialog);
                hideSearchLoading();
                return;
            }
            // This runs before the in-flight check, so a first-page call hides the empty state
            // even when the call is then dropped.
            if (page == 1) {
                noDataPage.setVisibility(View.INVISIBLE);
            }

            if (searchLoading) {
                return;
            }
            searchLoading = true;

            noUserContainer.setVisibility(View.INVISIBLE);
            showSearchLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is sent even when a preparation step above threw, because the try only wraps
        // that preparation.
        BoomApiClient.getMainInstance().getNearbyUsers(searchLocation,
                currentLocation, timeType, getMinAge(), getMaxAge(),
                sexState, page, scope, new Callback<NearbyResponse>() {
                    @Override
                    public void success(NearbyResponse nearbyResponse, Response response) {
                        searchLoading = false;
                        dismissDialog(loadingDialog);
                        try {
                            // The server's remaining seconds replace the local count, and the
                            // stored end time becomes now plus timeLeft * 1000. For 3600 seconds
                            // at time T it stores T + 3 600 000.
                            timeLeft = nearbyResponse.getTimeLeft();
                            AppPreferences.setAdvSearchFinishedTime(m(), System.currentTimeMillis() + (timeLeft * 1000L));

                            if (timeLeft > 0) {
                                // Removing before posting keeps a single ticker chain, so the
                                // countdown never runs at double speed.
                                handler.removeCallbacksAndMessages(timeTicker);
                                handler.removeCallbacks(timeTicker);
                                handler.post(timeTicker);
                            }

                            // The response decides the paid flag every time, overriding whatever
                            // was stored locally.
                            hasAdvanceSearch = nearbyResponse.isHasAdvanceSearch();
                            AppPreferences.setAdvSearch(m(), hasAdvanceSearch);

                        // With an empty page, only the first page reacts: toast, empty state and
                        // search fields. An empty later page leaves page and scope unchanged.
                        if (nearbyResponse.getResult().getData() == null || nearbyResponse.getResult().getData().size() == 0) {
                            if (page == 1) {
                                try {
                                    ToastUtil.showMessageWithColor(m(), a(R.string.no_user_found), Toast.LENGTH_LONG);
                                    noDataPage.setText(a(R.string.no_user_found));
                                    noDataPage.hideButton();
                                    noDataPage.setVisibility(View.VISIBLE);
                                    hideSearchLoading();
                                    showSearchFieldsDelayed(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The server may move page and scope itself. The increment below then
                            // points the cursor at the following page: a response with page 1
                            // leaves page at 2.
                            page = nearbyResponse.getResult().getPageNumber();
                            scope = nearbyResponse.getResult().getScope();

                            // A first page replaces listItems with the response list itself and
                            // gives the stack a fresh empty adapter. The cards are then added by
                            // showCardsAnimated, either directly or after hideSearchButton's fade.
                            if (page == 1) {
                                listItems = new ArrayList<>();
                                listItems = nearbyResponse.getResult().getData();
                                bottomLayout.setVisibility(View.VISIBLE);
                                swipeStack.setVisibility(View.INVISIBLE);

                                userAdapter = new SearchAdapter(new ArrayList<>());
                                swipeStack.setAdapter(userAdapter);
                                swipeStack.f();

                                // An already hidden button with the paid search means the results
                                // layout is showing, so the cards refresh in place instead of
                                // running the full transition.
                                if ((searchButtonContainer.getVisibility() == View.INVISIBLE)
                                        && hasAdvanceSearch) {
                                    fadeInToolbar();
                                    showCardsAnimated(nearbyResponse.getResult().getData());
                                } else {
                                    hideSearchButton(nearbyResponse.getResult().getData());
                                }

                                // A user without the paid search who gets fewer than 2 results has
                                // swiping restricted to directions value 0x03 right away.
                                if (!nearbyResponse.isHasAdvanceSearch() && (nearbyResponse.getResult().getData().size() < 2)) {
                                    swipeStack.setAllowedSwipeDirections(0x03);
                                }
                            } else {
                                // Later pages append to both the adapter and listItems, keeping
                                // the unswiped mirror in step.
                                showUsers(nearbyResponse.getResult().getData());
                                if (listItems != null)
                                    listItems.addAll(nearbyResponse.getResult().getData());
                            }
                            page++;
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissDialog(loadingDialog);
                        searchLoading = false;

                        try {
                            hideSearchLoading();
                            if (page == 1) {
                                if (RetrofitErrorHandler.isBadRequest(error)) {
                                    ToastUtil.showMessageWithColor(m(), a(R.string.no_gps_location_found), Toast.LENGTH_LONG);
                                    hideSearchLoading();
                                    showSearchFieldsDelayed(false);
                                } else if (RetrofitErrorHandler.isNotFound(error)) {
                                    ToastUtil.showMessageWithColor(m(), a(R.string.no_user_found), Toast.LENGTH_LONG);
                                    hideSearchLoading();
                                    showSearchFieldsDelayed(false);
                                } else {
                                    ToastUtil.showMessageWithColor(m(), a(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                                    hideSearchLoading();
                                    showSearchFieldsDelayed(false);
                                }
                            } else {
                                swipeStack.setVisibility(View.INVISIBLE);
                                userAdapter = new SearchAdapter(new ArrayList<>());
                                swipeStack.setAdapter(userAdapter);
                                noDataPage.setVisibility(View.INVISIBLE);

                                showNoUsers();
                            }
                        } catch (Exception e) {
                            // If handling the failure throws, the ran-out panel is shown as a
                            // fallback so the screen does not stay in a loading state.
                            e.printStackTrace();

                            try {
                                swipeStack.setVisibility(View.INVISIBLE);
                                userAdapter = new SearchAdapter(new ArrayList<>());
                                swipeStack.setAdapter(userAdapter);
                                noDataPage.setVisibility(View.INVISIBLE);

                                showNoUsers();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Opens the profile of the current card. Without the paid search, only positions 0 to 4 open a
     * profile and deeper cards show the buy dialog.
     */
    @Subscribe
    public void onCardClick(PlainEventTwo event) {
        try {
            if (hasAdvanceSearch) {
                boolean toSupport = false;
                ((MainActivity) m()).openProfile(toSupport,
                        userAdapter.getUser(swipeStack.getCurrentPosition()).getUserId());
            } else {
                if (swipeStack.getCurrentPosition() <= 4) {
                    boolean toSupport = false;
                    ((MainActivity) m()).openProfile(toSupport,
                            userAdapter.getUser(swipeStack.getCurrentPosition()).getUserId());
                } else {
                    showBuyDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the key badge from the database whenever a key purchase event arrives.
     */
    @Subscribe
    public void onKeyBought(KeyBoughtEvent event) {
        try {
            keyContainer.show(BoomDatabase.getInstance().getKeyCount2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void x() {
        super.x();

        try {
            if (animationPending) {
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                }

                updateNoUserState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 as the title resource; the page title is set in initViews from advance_search
     * instead.
     */
    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void y() {
        super.y();
        try {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet.removeAllListeners();
                animatorSet.end();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void i() {
        super.i();

        try {
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(null);
            locationHelper.setExternalListener((LocationListener) null);
            locationHelper.stopUpdates();
            ((MainActivity) m()).showToolbar();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so unregistering still happens when an earlier teardown step
        // throws.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        try {
            outState.putSerializable("listItem", (Serializable) userAdapter.getUsers());
            outState.putParcelable("currentLocation", currentLocation);
            outState.putParcelable("searchLocation", searchLocation);

            outState.putInt("popupAdsCounter", popupAdsCounter);
            outState.putInt("page", page);
            outState.putInt("scope", scope);
            outState.putInt("sexState", sexState);
            outState.putString("searchAreaName", searchAreaName);
            outState.putString("timeType", timeType);
            outState.putBoolean("hasAdvanceSearch", hasAdvanceSearch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both getters read the live slider values sent with each request.
     */
    private int getMinAge() {
        return ageSeekBar.getSelectedMinValue();
    }

    private int getMaxAge() {
        return ageSeekBar.getSelectedMaxValue();
    }

    /**
     * Outcome of billing setup: success starts the fixed advanced-search purchase, and failure
     * shows the billing-unavailable dialog.
     */
    void onAuthResult(AuthResult event) {
        try {
            if (event.isSuccess()) {
                purchaseAdvanceSearch();
            } else {
                DialogFactory.showBazaarUnavailable(m(), o());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the request from item type, original JSON and signature, then verifies it with the
     * server under a fresh loading dialog. Failed results are ignored here.
     */
    void onPurchaseResult(AuthResult event, PurchaseRequest purchaseRequest) {
        if (event.isSuccess()) {
            try {
                dismissDialog(loadingDialog);
                loadingDialog = DialogFactory.createLoadingDialog(o());
                PurchaseRequest request = new PurchaseRequest(purchaseRequest.getItemType(),
                        purchaseRequest.getOriginalJson(), purchaseRequest.getSignature());
                requestPurchase(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after the bought item was consumed. Success grants purchaseDays of paid search locally:
     * 30 days gives timeLeft 30 * 24 * 3600 = 2 592 000 s and an end time 2 592 000 000 ms ahead.
     * Failure offers to repeat the consume call.
     */
    void onAdvanceSearchPurchase(final PurchaseRequest purchase, AuthResult event) {
        if (event.isSuccess()) {
            try {
                dismissDialog(loadingDialog);

                ToastUtil.showMessage(m(), a(R.string.bought_advance_search_successfully,
                        NumberFormatter.format(String.valueOf(purchaseDays))));

                hasAdvanceSearch = true;
                // Lifts the swipe restriction set for users without the paid search.
                swipeStack.setAllowedSwipeDirections(0x00);
                AppData.getInstance().resetLocationChangedCount();

                timeLeft = (purchaseDays * 24 * 3600);
                AppPreferences.setAdvSearchFinishedTime(m(), System.currentTimeMillis() + (timeLeft * 1000L));
                AppPreferences.setAdvSearch(m(), hasAdvanceSearch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissDialog(loadingDialog);

            try {
                String title = a(R.string.error);
                String description = a(R.string.no_response_received_from_server_try_again);
                String buttonText = a(R.string.retry);

                DialogFactory.createDialogWithTitle(o(), title,
                        description, null, buttonText, null, false, false, new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        try {
                            loadingDialog = DialogFactory.createLoadingDialog(o());
                            BillingManager.getInstance().consumeItems(purchase, purchaseResultListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toasts only while the top panel is visible, so filter changes made while it is hidden stay
     * silent.
     */
    private void showToastIfVisible(String message) {
        try {
            if (topLayout.getVisibility() == View.VISIBLE) {
                ToastUtil.showMessage(m(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Silent when the store is disabled. If reading that setting throws, the exception is
     * swallowed and the dialog is still offered.
     */
    final void showBuyDialog() {
        try {
            if (!AppPreferences.isStoreEnabled(m())) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!buyDialogShown) {
                buyDialogShown = true;
                String searchIcon = a(R.string.icon_search);
                Typeface iconTypeface = Typeface.createFromAsset(m().getAssets(),
                        a(R.string.font_icon_fontawsome));

                String title = a(R.string.advance_search_buy_dialog_title);
                String description = a(R.string.advance_search_buy_dialog_description);
                String buttonText = a(R.string.advance_search_buy_dialog_button);

                DialogFactory.createFontNameDialog(o(), title, description,
                        buttonText, searchIcon, iconTypeface,
                        R.drawable.adv_dialog_circle_bg,
                        true, false, new DialogButtonListener() {
                    @Override
                    public void onButtonClick() {
                        try {
                            purchaseWithBazaar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        buyDialogShown = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Billing setup starts only when the store app's package is installed. The setup result
     * arrives at bazaarListener.
     */
    private void purchaseWithBazaar() {
        try {
            if (AppUtils.isPackageInstalled(m(), "com.farsitel.bazaar")) {
                BillingManager.getInstance().initBilling(m(), bazaarListener);
            } else {
                DialogFactory.showBazaarUnavailable(m(), o());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buys a fixed item with fee 15000, value 100.0 and SKU advance_search.
     * StoreFragment.buildPurchaseKey derives the purchase key from the same item. Any exception
     * shows the purchase-problem toast.
     */
    private void purchaseAdvanceSearch() {
        try {
            PurchaseItem pItem = new PurchaseItem();
            pItem.setPurchaseType(PurchaseItem.PurchaseType.advanceSearch);
            pItem.setFee(15000);
            pItem.setValue(100.0f);
            pItem.setSkU("advance_search");

            BillingManager.getInstance().purchaseItem(m(), pItem,
                    purchaseListener, StoreFragment.buildPurchaseKey(pItem));
        } catch (Exception e) {
            e.printStackTrace();

            try {
                ToastUtil.showMessage(m(), a(R.string.problemInPurchased));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Server check of a purchase. Status 200 consumes the item, 401 retries, 404 ends quietly and
     * any other status shows a server-failure toast. purchaseDays is taken from every successful
     * answer before the status is examined.
     */
    private void requestPurchase(final PurchaseRequest purchase) {
        BoomApiClient.getMainInstance().checkPurchase(purchase.getSku(),
                purchase.getToken(), purchase.getOrderId(), new Callback<PurchaseResponse>() {
                    @Override
                    public void success(PurchaseResponse responseData, Response response) {
                        try {
                            purchaseDays = responseData.getDays();
                            if (responseData.getStatus() == 200) {
                                BillingManager.getInstance().consumeItems(purchase, purchaseResultListener);
                            } else if (responseData.getStatus() == 401) {
                                // A 401 retries at once. The counter is shared with the failure
                                // path and reset only by the retry dialog, so automatic retries
                                // stop after 5 in total.
                                if (purchaseRetryCount < 5) {
                                    purchaseRetryCount++;
                                    requestPurchase(purchase);
                                }
                            } else if (responseData.getStatus() == 404) {
                                dismissDialog(loadingDialog);
                            } else {
                                try {
                                    dismissDialog(loadingDialog);
                                    ToastUtil.showMessage(m(),
                                            a(R.string.purchasedFailedBecauseOfBoomServer));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            // Network failures retry up to the same limit. After that, a dialog
                            // offers a manual retry that resets the counter.
                            if (purchaseRetryCount < 5) {
                                purchaseRetryCount++;
                                requestPurchase(purchase);
                            } else {
                                try {
                                    dismissDialog(loadingDialog);

                                    String title = a(R.string.error);
                                    String description = a(R.string.no_response_received_from_server_try_again);
                                    String buttonText = a(R.string.retry);

                                    DialogFactory.createDialogWithTitle(o(), title,
                                            description, null, buttonText, null, false, false, new DialogCallback() {
                                        @Override
                                        public void onPositiveClick() {
                                            try {
                                                loadingDialog = DialogFactory.createLoadingDialog(o());
                                                purchaseRetryCount = 0;
                                                requestPurchase(purchase);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Null-tolerant dismissal; errors from dismissing are swallowed.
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
     * With location services on, waits for a fix. With them off, it asks the user to enable GPS,
     * drops the loading dialog and brings the search fields back with animation.
     */
    private void checkLocationAndSearch() {
        if (locationHelper.isLocationEnabled()) {
            requestLocationUpdate();
        } else {
            showGpsDialog();
            dismissDialog(loadingDialog);
            showSearchFieldsDelayed(true);
        }
    }

    /**
     * Without permission it shows the explanation first. With permission it goes straight to the
     * GPS check.
     */
    public void checkLocationPermission() {
        if (!PermissionHelper.getInstance().hasLocationPermission((Context) m())) {
            requestLocationPermission();
        } else {
            checkLocationAndSearch();
        }
    }

    /**
     * OK starts the system permission request, whose outcome comes back through the two EventBus
     * handlers below. Closing the dialog any other way leaves the screen.
     */
    private void requestLocationPermission() {
        permissionGranted = false;
        DialogFactory.createDialogWithLayout(o(),
                R.string.phone_permission_dialog_title,
                R.string.location_permission_dialog_desc, a(R.string.icon_cartooni_location),
                R.string.ok, R.drawable.popup_btn_green_selector,
                null, 0,
                true, false, new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        permissionGranted = true;
                        PermissionHelper.getInstance().requestLocationPermission(m());
                    }

                    @Override
                    public void onDismiss() {
                        if (!permissionGranted) {
                            dismissDialog(loadingDialog);
                            m().onBackPressed();
                        }
                    }
                });
    }

    /**
     * The first option is an empty string. The positive button opens location settings, and
     * cancelling resets the search button.
     */
    private void showGpsDialog() {
        try {
            String title = a(R.string.gpsDialogTitle);
            String description = a(R.string.gpsDialogDescription);
            String opt1 = "";
            String opt2 = a(R.string.turnOnGPS);

            DialogFactory.createDialogWithTitle(o(), title,
                    description, opt1, opt2, null,
                    true, false, new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            ActivityNavigator.openLocationSettings(m());
                        }

                        @Override
                        public void onCancel() {
                            hideSearchLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only events carrying type 25781 are handled; onPermissionNotGranted checks the same value.
     */
    @Subscribe
    public void onPermissionGranted(TypeEvent event) {
        if (event.getType() == 25781) {
            checkLocationAndSearch();
        }
    }

    @Subscribe
    public void onPermissionNotGranted(TypeHolder holder) {
        if (holder.getType() == 25781) {
            dismissDialog(loadingDialog);
            m().onBackPressed();
        }
    }

    /**
     * Arms the 60 s timeout and listens for one fix, which becomes both the device location and
     * the search centre and triggers the request. The toast shows only before the first fix.
     */
    public void requestLocationUpdate() {
        try {
            if (!locationReceived) {
                ToastUtil.showMessageWithColor(m(), a(R.string.getting_user_location), Toast.LENGTH_LONG);
            }
            handler.postDelayed(locationTimeout, 60 * 1000);

            locationHelper.setExternalListener(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        locationReceived = true;
                        // The listener removes itself, so each call handles exactly one fix.
                        locationHelper.setExternalListener((LocationListener) null);
                        currentLocation = new Location("");
                        currentLocation.setLatitude(location.getLatitude());
                        currentLocation.setLongitude(location.getLongitude());

                        searchLocation = new Location("");
                        searchLocation.setLatitude(location.getLatitude());
                        searchLocation.setLongitude(location.getLongitude());
                        requestSearch();
                        // Clears every pending handler task, including locationTimeout and the
                        // countdown, so the countdown is re-posted below from the stored end time.
                        handler.removeCallbacksAndMessages(null);

                        try {
                            if (AppPreferences.getAdvSearchFinishedTime(m()) > System.currentTimeMillis()) {
                                timeLeft = (int) ((AppPreferences.getAdvSearchFinishedTime(m()) - System.currentTimeMillis()) / 1000);
                                handler.post(timeTicker);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    AppLogger.log(screenTitle, "onStatusChanged");
                }

                @Override
                public void onProviderEnabled(String provider) {
                    AppLogger.log(screenTitle, "onProviderEnabled");
                }

                @Override
                public void onProviderDisabled(String provider) {
                    AppLogger.log(screenTitle, "onProviderDisabled");
                }
            });
            locationHelper.startUpdates(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changing the area is paid with keys. updateTokenStoreItem runs first, and the area is
     * applied only on success, where the returned key count is saved and shown. A payment-required
     * failure opens the store with the not-enough-token message; other failures show a connection
     * toast.
     */
    private void changeSearchArea(final SearchArea area) {
        loadingDialog = DialogFactory.createLoadingDialog(o());
        BoomApiClient.getMainInstance().updateTokenStoreItem(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse responseData, Response response) {
                try {
                    BoomDatabase.getInstance().setKeyCount(responseData.getKeyCount());
                    keyContainer.show(responseData.getKeyCount());
                    dismissDialog(loadingDialog);

                    ToastUtil.showMessageWithColor(m(), a(R.string.change_location_successfully, area.getStateName()),
                            Toast.LENGTH_LONG);

                    try {
                        SoundPlayer.getInstance().loadSound(R.raw.pay_key, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Applies the area as the new search centre and label, then restarts paging
                    // from page 1.
                    searchAreaName = area.getStateName();
                    stateNameView.setText(searchAreaName);
                    toolbarLocationView.setText(searchAreaName);
                    searchLocation = new Location("");
                    searchLocation.setLatitude(area.getLat());
                    searchLocation.setLongitude(area.getLng());
                    resetAndSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(loadingDialog);
                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        showTokenDialogWithMessage(true);
                    } else {
                        ToastUtil.showMessage(m(), a(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the cursor, listItems, adapter and ad counter before searching. Clearing the old
     * adapter also empties the list it was built from.
     */
    private void resetAndSearch() {
        try {
            page = 1;
            scope = 1;
            listItems = new ArrayList<>();

            try {
                userAdapter.clearUsers();
                userAdapter = new SearchAdapter(new ArrayList<>());
                swipeStack.setAdapter(userAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            popupAdsCounter = 0;
            startSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a true flag adds the not-enough-token text; otherwise the message is empty.
     */
    private void showTokenDialogWithMessage(boolean notEnoughToken) {
        String message = "";
        if (notEnoughToken) {
            message = a(R.string.notEnoughToken);
        }
        DialogFactory.showStorePackage(m(), o(), message,
                7, false, true, new DialogCallback() {
                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * List adapter for the card stack. It holds the list it was given and appends through
     * addUsers. Each card shows the avatar or a sex-based placeholder, the name, the age and a
     * distance text.
     */
    public class SearchAdapter extends BaseAdapter {
        private List<NearbyUserSerializer> items;
        private LayoutInflater inflater = LayoutInflater.from(m());
        private int avatarSize = 5;
        SearchAdapter(List<NearbyUserSerializer> usersList) {
            items = usersList;
            // The initial 5 is replaced by 5 dp converted to pixels and passed to ImageOptions
            // when photos load.
            avatarSize = AppUtils.dpToPx(n(), 5);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public NearbyUserSerializer getUser(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard holder reuse: views are looked up once per inflated card and stored in the tag.
         * Every call resets visibility and alpha, so a recycled card never keeps another user's
         * state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_search_card, parent, false);
                holder.card = (CardView) convertView.findViewById(R.id.parent);
                holder.photo = (ImageView) convertView.findViewById(R.id.userPhoto);
                holder.photoBackground = convertView.findViewById(R.id.userImageBg);
                holder.titleView = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.ageView = (TextView) convertView.findViewById(R.id.txtAge);
                holder.locationView = (TextView) convertView.findViewById(R.id.txtLocation);
                holder.avatarBackground = convertView.findViewById(R.id.avatarBg);
                holder.avatarPicHolder = (PicHolder) convertView.findViewById(R.id.avatarPicHolder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final NearbyUserSerializer user = items.get(position);

            // SVG avatars are drawn through AvatarLoader over a gradient chosen by sex, with the
            // photo dimmed to 0.15. Other avatars load through Glide at full opacity.
            if (isSvgUrl(user.getAvatarLink())) {
                int backgroundResId;
                switch (user.getSex()) {
                    case 1:
                        backgroundResId = R.drawable.gradient_blue;
                        break;
                    case 2:
                        backgroundResId = R.drawable.gradient_pink;
                        break;
                    default:
                        backgroundResId = R.drawable.gradiant_unknown;
                }

                holder.photoBackground.setBackgroundResource(backgroundResId);
                holder.photo.setAlpha(0.15f);

                AvatarLoader.loadPicHolderImageDefault(m(), holder.avatarPicHolder,
                        user.getAvatarLink(), user.getSex());

                AvatarLoader.loadImage(m(), holder.photo, user.getAvatarLink());
                holder.avatarPicHolder.hideLoading();
                holder.avatarBackground.setVisibility(View.VISIBLE);
                holder.photoBackground.setVisibility(View.VISIBLE);
            } else {
                final ViewHolder holder1 = holder;
                holder.photo.setAlpha(1f);
                holder.avatarBackground.setVisibility(View.INVISIBLE);
                holder.avatarPicHolder.setVisibility(View.INVISIBLE);
                holder.photo.setVisibility(View.VISIBLE);
                holder.photoBackground.setVisibility(View.VISIBLE);

                // The emptiness check reads getAvatar, while the load uses getAvatarLink.
                if (!TextUtils.isEmpty(user.getAvatar())) {
                    Glide.with(m())
                            .load(user.getAvatarLink())
                            .bitmapTransform(new Transformation[]{new CenterCrop(m()),
                                    new ImageOptions(m(), avatarSize, 0, ImageOptions.ScaleType.TOP)})
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    try {
                                        if (user.getSex() == 2) {
                                            holder1.avatarPicHolder.showGirlPlaceholder();
                                            holder1.photoBackground.setBackgroundResource(R.drawable.gradient_pink);
                                        } else {
                                            holder1.avatarPicHolder.showBoyPlaceholder();
                                            holder1.photoBackground.setBackgroundResource(R.drawable.gradient_blue);
                                        }
                                        holder1.avatarPicHolder.setVisibility(View.VISIBLE);
                                        holder1.avatarBackground.setVisibility(View.VISIBLE);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    try {
                                        holder1.photoBackground.setVisibility(View.INVISIBLE);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.photo);
                } else {
                    // show avatar placeholder if avatar is empty
                    if (user.getSex() == 2) {
                        holder.avatarPicHolder.showGirlPlaceholder();
                        holder.photoBackground.setBackgroundResource(R.drawable.gradient_pink);
                    } else {
                        holder.avatarPicHolder.showBoyPlaceholder();
                        holder.photoBackground.setBackgroundResource(R.drawable.gradient_blue);
                    }
                    holder.avatarPicHolder.setVisibility(View.VISIBLE);
                    holder.avatarBackground.setVisibility(View.VISIBLE);
                }
            }

            holder.titleView.setText(user.getFullName());
            // Sex 2 gets the girl age badge; every other value gets the boy badge.
            if (user.getSex() == 2) {
                holder.ageView.setBackgroundResource(R.drawable.search_girl_age_bg);
            } else {
                holder.ageView.setBackgroundResource(R.drawable.search_boy_age_bg);
            }
            holder.ageView.setText(NumberFormatter.format(String.valueOf(user.getAge())) + a(R.string.visit_age));

            holder.locationView.setText(user.getReadableDistance());
            return convertView;
        }

        /**
         * Compares the last three characters ignoring case, so both a.svg and a.SVG match. A null
         * or empty URL returns false.
         */
        private boolean isSvgUrl(String urlString) {
            if (!TextUtils.isEmpty(urlString)) {
                String extension = urlString.substring(urlString.length() - 3);
                return extension.equalsIgnoreCase("svg");
            } else {
                return false;
            }
        }

        /**
         * Appends references from data and refreshes the stack. A null items list is replaced with
         * a new one first.
         */
        void addUsers(List<NearbyUserSerializer> data) {
            if (items != null) {
                items.addAll(data);
            } else {
                items = new ArrayList<>();
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        List<NearbyUserSerializer> getUsers() {
            return items;
        }

        /**
         * Empties the held list in place, which also empties any list shared with it.
         */
        public void clearUsers() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            ImageView photo;
            View photoBackground;
            PicHolder avatarPicHolder;
            View avatarBackground;
            CardView card;
            TextView titleView;
            TextView ageView;
            TextView locationView;
        }
    }

    /**
     * Treats the tab layout's first child as the tab strip, and gives every TextView tab in it the
     * bold font and a pixel text size from resources.
     */
    private void applyTabFont(SmartTabLayout tabLayout) {
        Typeface faceIranBold = Typeface.createFromAsset(m().getAssets(),
                a(R.string.font_iransans_bold));
        float textSize = n().getDimensionPixelSize(R.dimen.textsize_smallMedium);
        // Add text font family
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(faceIranBold);
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * Pages are empty placeholder views. The pager only supplies the three tab titles and drives
     * the gender page listener.
     */
    class GenderPagerAdapter extends PagerAdapter {

        private GenderPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_fake,
                    container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Position 0 and any unknown position show all, 1 shows girls and 2 shows boys.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = a(R.string.all);
            switch (position) {
                case 1:
                    title = a(R.string.girls);
                    break;
                case 2:
                    title = a(R.string.boys);
                    break;
            }
            return title;
        }
    }

    /**
     * Same placeholder pages as the gender pager, feeding the time tabs and timePageListener.
     */
    class TimePagerAdapter extends PagerAdapter {

        private TimePagerAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_fake,
                    container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = a(R.string.new_users);
            switch (position) {
                case 1:
                    title = a(R.string.active_users);
                    break;
                case 2:
                    title = a(R.string.all);
                    break;
            }
            return title;
        }
    }
}
