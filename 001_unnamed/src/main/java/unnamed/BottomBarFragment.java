/*
 * Runs a five-page tab screen: a pager that cannot be swiped, driven by a bottom bar of four
 * buttons and a central floating button. Callers may set the starting page with the fluent setters
 * before the view exists, and initViews applies it. Every tap or TabChangeEvent goes through
 * switchTab. switchTab dims the old tab, tells MainActivity the new index and moves the pager. The
 * adapter builds each page when it is first needed, and reads the pending store sub-selection when
 * it builds page 4. EventBus events keep the friend badge count and the active tab in sync, and a
 * looping pulse draws attention to the fourth tab while its label is hidden.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import com.rey.material.widget.FloatingActionButton;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoSwipeViewPager;

public class BottomBarFragment extends TitledFragment {

    private LinearLayout bottomBar;
    private NoSwipeViewPager pager;
    private TextView firstTabIcon;
    private TextView secondTabIcon;
    private TextView floatingTabIcon;
    private TextView thirdTabIcon;
    private TextView fourthTabIcon;

    private RelativeLayout firstTabBtn;
    private RelativeLayout secondTabBtn;
    private RelativeLayout thirdTabBtn;
    private RelativeLayout fourthTabBtn;
    private FloatingActionButton floatingButton;

    private TextView floatingTabText;
    private TextView firstTabText;
    private TextView secondTabText;
    private TextView thirdTabText;
    private TextView fourthTabText;

    /**
     * Index of the page and tab now shown, in pager order: 0 first button, 1 second, 2 floating
     * button, 3 third, 4 fourth; the default 2 opens on the home page in the middle.
     */
    private int currentPosition = 2;
    /**
     * Written only by switchTab, just before the old tab is dimmed.
     */
    private int previousPosition;
    private TextView friendNotificationCounter;
    /**
     * A value of -1 means no sub-selection; these two are handed to the store page only when the
     * adapter creates it, and are reset there.
     */
    private int pendingSubTab = -1;
    private int pendingSubPage = -1;
    /**
     * Tells the store page to force a refresh the next time the adapter builds it; cleared right
     * after that use.
     */
    private boolean fromNotification;
    /**
     * Guard so only one pulse chain on the fourth icon is pending at a time; cleared when the
     * pulse callback fires or when the fourth label is visible.
     */
    private boolean hintScheduled = false;

    /**
     * Same as setCurrentPosition with fromNotification false.
     */
    public BottomBarFragment selectPosition(int position) {
        return setCurrentPosition(position, false);
    }

    /**
     * Only records the index and flag; the pager is moved in initViews, so this takes effect only
     * if called before the view is created, and it does not switch tabs on a live view.
     */
    public BottomBarFragment setCurrentPosition(int position, boolean fromNotification) {
        AppLogger.log("MainActivityAnimation", "set current position, position : " + position);
        currentPosition = position;
        this.fromNotification = fromNotification;
        return this;
    }

    /**
     * Also queues the store page's tab and item, which are used only if the store page is built
     * after this call.
     */
    public BottomBarFragment setCurrentPositionWithSubTab(int position, int subTab, int subPage, boolean fromNotification) {
        currentPosition = position;
        pendingSubTab = subTab;
        pendingSubPage = subPage;
        this.fromNotification = fromNotification;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        AppLogger.log("MainActivityAnimation", "Main Fragment created ");

        ((MainActivity) getActivity()).hideToolbar();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews(view);

        return view;
    }

    private void initViews(View view) {

        // Order matters: the pager and its adapter must exist before bindTabViews wires the
        // buttons, because the click handlers call pager.setCurrentItem.
        pager = (NoSwipeViewPager) view.findViewById(R.id.main_viewPager);

        pager.setAdapter(new TabPagerAdapter(p()));
        // Applies any position given to the setters, so the first page shown can differ from the
        // default 2.
        pager.setCurrentItem(currentPosition);

        bindTabViews(view);
        // Runs after bindTabViews because it writes to the tab views that method looks up.
        highlightTab(currentPosition);

        // Starts the fourth-tab pulse at once if that tab's label starts out hidden.
        scheduleHintReset();
    }

    private void bindTabViews(View view) {
        bottomBar = (LinearLayout) view.findViewById(R.id.bottomBar_container);

        firstTabBtn = (RelativeLayout) view.findViewById(R.id.firstBottomBtn);
        secondTabBtn = (RelativeLayout) view.findViewById(R.id.secondBottomBtn);
        thirdTabBtn = (RelativeLayout) view.findViewById(R.id.thirdBottomBtn);
        fourthTabBtn = (RelativeLayout) view.findViewById(R.id.fourthBottomBtn);

        firstTabIcon = (TextView) view.findViewById(R.id.firstBottomBtnIcon);
        secondTabIcon = (TextView) view.findViewById(R.id.secondBottomBtnIcon);
        thirdTabIcon = (TextView) view.findViewById(R.id.thirdBottomBtnIcon);
        fourthTabIcon = (TextView) view.findViewById(R.id.fourthBottomBtnIcon);
        floatingTabIcon = (TextView) view.findViewById(R.id.floatingBottomIcon);

        firstTabText = (TextView) view.findViewById(R.id.firstBottomBtnText);
        secondTabText = (TextView) view.findViewById(R.id.secondBottomBtnText);
        thirdTabText = (TextView) view.findViewById(R.id.thirdBottomBtnText);
        fourthTabText = (TextView) view.findViewById(R.id.fourthBottomBtnText);
        floatingTabText = (TextView) view.findViewById(R.id.floatingBottomBtnText);

        // On small screens every label, including the floating one, is shrunk to 10dp so the five
        // labels fit.
        if (ViewUtils.isSmallScreen(getActivity())) {
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            thirdTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            fourthTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            floatingTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }

        friendNotificationCounter = (TextView) view.findViewById(R.id.friend_notification_counter);
        // The badge shows the pending friend count, formatted, and is set to INVISIBLE at zero so
        // the bar keeps its layout; updateNotificationCounter repeats this logic later.
        if (BoomDatabase.getInstance().getTotalPendingCount() > 0) {
            friendNotificationCounter.setVisibility(View.VISIBLE);
            friendNotificationCounter.setText(NumberFormatter.format(BoomDatabase.getInstance().getTotalPendingCount()));
        } else {
            friendNotificationCounter.setVisibility(View.INVISIBLE);
        }

        floatingButton = (FloatingActionButton) view.findViewById(R.id.floatingBottomFab);

        // Each button passes its own icon, label and pager index to selectTab; the clicked View
        // itself is not used.
        firstTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFirstTab(v);
            }
        });

        secondTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSecondTab(v);
            }
        });

        thirdTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectThirdTab(v);
            }
        });

        fourthTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFourthTab(v);
            }
        });

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFloatingTab(v);
            }
        });
    }

    private void selectFirstTab(View v) {
        selectTab(firstTabIcon, firstTabText, 0);
    }

    private void selectSecondTab(View v) {
        selectTab(secondTabIcon, secondTabText, 1);
    }

    /**
     * The third button maps to page 3, not 2, because index 2 belongs to the floating button in
     * the middle of the bar.
     */
    private void selectThirdTab(View v) {
        selectTab(thirdTabIcon, thirdTabText, 3);
    }

    private void selectFourthTab(View v) {
        selectTab(fourthTabIcon, fourthTabText, 4);
    }

    private void selectFloatingTab(View v) {
        selectTab(floatingTabIcon, floatingTabText, 2);
    }

    /**
     * Only brightens the given tab and shows its label; it does not dim the others, so it relies
     * on the other tabs already being in the dimmed state.
     */
    private void highlightTab(int position) {
        switch (position) {
            case 0:
                firstTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                firstTabText.setVisibility(View.VISIBLE);
                break;
            case 1:
                secondTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                secondTabText.setVisibility(View.VISIBLE);
                break;
            case 2:
                floatingTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                floatingTabText.setVisibility(View.VISIBLE);
                break;
            case 3:
                thirdTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                thirdTabText.setVisibility(View.VISIBLE);
                break;
            case 4:
                fourthTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                fourthTabText.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * -1 means no store sub-selection for this switch.
     */
    private void selectTab(TextView icon, TextView title, int position) {
        switchTab(icon, title, position, -1, -1);
    }


    /**
     * Does nothing when the target is already current. Example: current 2, fourth button tapped:
     * the floating icon is dimmed and its label hidden; scheduleHintReset finds the fourth label
     * still hidden. Then currentPosition becomes 4, the fourth label is shown, and the pager
     * moves. The next pulse callback sees the label visible and stops the loop.
     */
    private void switchTab(TextView icon, TextView title, int position, int subTab, int subPage) {
        if (currentPosition != position) {
            previousPosition = currentPosition;
            switch (previousPosition) {
                case 0:
                    firstTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_trans_heavy3));
                    firstTabText.setVisibility(View.GONE);
                    scheduleHintReset();
                    break;
                case 1:
                    secondTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_trans_heavy3));
                    secondTabText.setVisibility(View.GONE);
                    scheduleHintReset();
                    break;
                case 2:
                    floatingTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_trans_heavy3));
                    floatingTabText.setVisibility(View.GONE);
                    scheduleHintReset();
                    break;
                case 3:
                    thirdTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_trans_heavy3));
                    thirdTabText.setVisibility(View.GONE);
                    scheduleHintReset();
                    break;
                case 4:
                    fourthTabIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_trans_heavy3));
                    fourthTabText.setVisibility(View.GONE);
                    break;
            }
            // Updated before the activity is notified and the pager moves, so both see the new
            // index.
            currentPosition = position;
            ((MainActivity) getActivity()).setPageState(currentPosition);

            icon.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            title.setVisibility(View.VISIBLE);
            // Moving the pager may make the adapter build the target page, which is when the store
            // page picks up the pending values.
            pager.setCurrentItem(currentPosition);
        }
    }

    // Keeps pulsing the fourth tab icon while its label is hidden
    private void scheduleHintReset() {
        // Once the pulse ends, resetTabHint calls back in here, so the pulse repeats until the
        // fourth label becomes visible; any exception is printed and the loop simply stops.
        try {
            if (fourthTabText.getVisibility() != View.VISIBLE) {
                if (!hintScheduled) {
                    hintScheduled = true;
                    ViewAnimations.pulseSlowAgain(fourthTabIcon, new Runnable() {
                        @Override
                        public void run() {
                            resetTabHint();
                        }
                    });
                }
            } else {
                hintScheduled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void resetTabHint() {
        try {
            // The flag is cleared first; otherwise the guard in scheduleHintReset would block the
            // next pulse.
            hintScheduled = false;
            scheduleHintReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTitleResId() {
        // 0 means this screen supplies no title resource.
        return 0;
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new SettingsTabFragment();
                    break;
                case 1:
                    fragment = new RankingTabFragment();
                    break;
                case 2:
                    fragment = new HomeFragment();
                    break;
                case 3:
                    fragment = new FriendsTabFragment();
                    break;
                case 4:
                    StoreFragment storeFragment = new StoreFragment();
                    // Passes the queued sub-tab and item, or -1 for each when nothing was queued.
                    storeFragment.setSelectedTab(pendingSubTab);
                    storeFragment.setSelectedIndex(pendingSubPage);

                    if (fromNotification) {
                        storeFragment.setForceRefresh(true);
                    }

                    // The flag and pending values are consumed here, so a later rebuild of the
                    // page does not reuse them.
                    fromNotification = false;

                    pendingSubPage = -1;
                    pendingSubTab = -1;

                    fragment = storeFragment;
                    break;
                default:
                    // Not reached while getCount returns 5.
                    fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the positions 0–4 used by the tab buttons and highlightTab.
            return 5;
        }
    }

    @Override
    public void x() {
        // After the parent logic, hides the toolbar again and refreshes the badge by calling the
        // subscriber directly with a new event; failures are printed, not thrown.
        super.x();

        try {
            ((MainActivity) getActivity()).hideToolbar();
            updateNotificationCounter(new NotificationCounterEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void updateNotificationCounter(NotificationCounterEvent e) {

        try {
            // Hops to the UI thread because EventBus, by default, calls subscribers on the thread
            // that posted the event; if the fragment has no activity, the exception is caught.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = BoomDatabase.getInstance().getTotalPendingCount();
                    // Example: a count of 12 shows the badge with the formatted 12; a count of 0
                    // hides it without collapsing its space.
                    if (count > 0) {
                        friendNotificationCounter.setVisibility(View.VISIBLE);
                        friendNotificationCounter.setText(NumberFormatter.format(count));
                    } else {
                        friendNotificationCounter.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void i() {
        // After the parent logic, removes this fragment from EventBus; any exception is printed.
        super.i();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void changeActiveTab(TabChangeEvent event) {

        AppLogger.log("MainActivityAnimation", "change active tab called, active tab : " + event.getActiveTab());

        // Stored before switching, so that a store page created by the switch receives them; if
        // the target is already current, switchTab does nothing and they stay queued.
        pendingSubTab = event.getSubTab();
        pendingSubPage = event.getSubPage();


        // Indices outside 0–4 are ignored and leave the current tab as it is.
        switch (event.getActiveTab()) {
            case 0:
                selectFirstTab(null);
                break;
            case 1:
                selectSecondTab(null);
                break;
            case 2:
                selectFloatingTab(null);
                break;
            case 3:
                selectThirdTab(null);
                break;
            case 4:
                selectFourthTab(null);
                break;
        }
    }

}
