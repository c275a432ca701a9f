/*
 * Hosts a two-page pager of friend requests and the friend list, under a SmartTabLayout whose tabs
 * are custom views carrying a request-count badge. refreshRequestCount reads the count from the
 * profile in BoomDatabase and updates the badge views once tabs exist. onCreateView reads the
 * count before choosing the start tab, so the pager opens on requests when any are pending.
 * Between onCreateView and i(), EventBus events refresh the count (NewFriendEvent) or move the
 * pager (TabState).
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.app.FragmentPagerAdapter;

public class MessagesFragment extends TitledFragment {
    private SmartTabLayout tabLayout;
    private ViewPager pager;
    private int requestCount;
    /**
     * Page opened in onCreateView, set by chooseStartTab from requestCount: 0 for requests, 1 for
     * the list.
     */
    public int startTab = 1;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((MainActivity) m()).onTabSelected();
            ((MainActivity) m()).hideActionbarShadow();
            ((MainActivity) m()).hideMoreOptionsInstant();
            tabLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_messages, container, false);
        try {
            ((MainActivity) m()).showToolbar();
            ((MainActivity) m()).setCloseButton();
            ((MainActivity) m()).hideActionbarShadow();

            // Must run before chooseStartTab, which depends on requestCount. On first creation
            // tabLayout is still null here, so only the count is stored and createTabView draws
            // the badge.
            refreshRequestCount();
            chooseStartTab();
            pager = (ViewPager) v.findViewById(R.id.pager);
            tabLayout = (SmartTabLayout) v.findViewById(R.id.tabIndicator);
            Typeface fontFace = Typeface.createFromAsset(m().getAssets(), getString(R.string.font_iransans));
            // Tab views are built by createTabView using the font loaded from assets.
            tabLayout.setCustomTabView((group, i, adapter) -> createTabView(fontFace, group, i, adapter));

            pager.setAdapter(new TabsAdapter(p()));
            pager.setOnPageChangeListener(pageChangeListener);
            tabLayout.setViewPager(pager);
            // Set after setViewPager so the strip follows the chosen start page; for example, 3
            // pending requests give startTab 0.
            pager.setCurrentItem(startTab);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration is guarded because EventBus throws on a second registration; i()
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return v;
    }

    private View createTabView(Typeface fontFace, ViewGroup group, int i, PagerAdapter adapter) {
        View tabView = LayoutInflater.from(group.getContext()).inflate(R.layout.custom_tab, group, false);

        TextView tvTabText = (TextView) tabView.findViewById(R.id.tabText);
        tvTabText.setTypeface(fontFace);
        tvTabText.setText(adapter.getPageTitle(i));

        TextView tvTabCount = (TextView) tabView.findViewById(R.id.tabCount);
        tvTabCount.setTypeface(fontFace);

        // Only tab 0 shows a number; INVISIBLE rather than GONE keeps the badge's space in the
        // layout.
        switch (i) {
            case 0:
                if (requestCount > 0) {
                    tvTabCount.setText(NumberFormatter.format(String.valueOf(requestCount)));
                } else {
                    tvTabCount.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                tvTabCount.setVisibility(View.INVISIBLE);
                break;
        }

        return tabView;
    }

    @Subscribe
    public void updateRequestCounts(NewFriendEvent event) {
        try {
            // Posting to the tab strip moves the refresh onto the UI thread, since EventBus by
            // default delivers on the thread that posted the event.
            tabLayout.post(() -> refreshRequestCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void switchTab(TabState event) {
        try {
            // Events that arrive before onCreateView has built the pager are ignored.
            if (pager != null) {
                pager.setCurrentItem(event.getTabPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the request count from the profile after the superclass call.
     */
    @Override
    public void x() {
        super.x();
        try {
            refreshRequestCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus to match onCreateView, then asks the activity to hide the
     * back-button background.
     */
    @Override
    public void i() {
        super.i();
        EventBus.getDefault().unregister(this);
        try {
            ((MainActivity) m()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.friends;
    }

    final void refreshRequestCount() {
        try {
            requestCount = BoomDatabase.getInstance().getProfile().getFriendRequestCount();
            updateTabBadges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTabBadges() {
        // Skipped while the strip is null or has no children. For each index, tab 0 shows the
        // count when it is positive and hides it otherwise, and tab 1 always hides it, matching
        // createTabView.
        if (tabLayout != null && tabLayout.getChildCount() > 0) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View tabView = tabLayout.getTabAt(i).findViewById(R.id.tabCount);
                TextView itemCount = (TextView) tabView;
                switch (i) {
                    case 0:
                        if (requestCount > 0) {
                            itemCount.setVisibility(View.VISIBLE);
                            itemCount.setText(NumberFormatter.format(String.valueOf(requestCount)));
                        } else {
                            itemCount.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        itemCount.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Opens on requests only when the count is positive; zero or below opens the list.
     */
    private void chooseStartTab() {
        if (requestCount > 0) {
            startTab = 0;
        } else {
            startTab = 1;
        }
    }

    /**
     * Supplies the two pages; getItem makes a new fragment on each call, and any index other than
     * 0 gives the friend list.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            TitledFragment fragment;
            switch (index) {
                case 0:
                    fragment = new FriendRequestFragment();
                    break;
                case 1:
                    fragment = new FriendListFragment();
                    break;
                default:
                    fragment = new FriendListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = getString(R.string.friends_requests);
                    break;
                case 1:
                    title = getString(R.string.friends_list);
                    break;
                default:
                    title = "";
            }
            return title;
        }
    }
}
