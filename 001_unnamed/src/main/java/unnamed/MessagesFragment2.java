package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;

/**
 * Two-page screen: index 0 holds notifications and index 1 holds chats, each with a count badge on
 * its tab.
 */
public class MessagesFragment2 extends TitledFragment {

    private SmartTabLayout tabLayout;
    private ViewPager pager;
    private int notificationCount;
    /**
     * Chats (index 1) open by default unless a count comparison or showNotificationsTab chooses
     * otherwise.
     */
    private int defaultPage = 1;
    private int chatCount;
    private boolean pageChosen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_messages, container, false);
        // The flag decides both the toolbar help state and whether the help dialog pops up 2500 ms
        // after creation.
        final boolean helpDialogShown = AppPreferences.getFlag(getActivity(), "notificationHelpDialog");

        try {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).hideActionbarShadow();
            ((MainActivity) getActivity()).showMoreButton();
            ((MainActivity) getActivity()).setHelpActive(helpDialogShown);

            // Counts must be loaded before chooseDefaultPage, which compares them.
            refreshCounts();

            chooseDefaultPage();

            pager = (ViewPager) view.findViewById(R.id.pager);


            tabLayout = (SmartTabLayout) view.findViewById(R.id.tabIndicator);
            final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans));
            tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    return MessagesFragment2.this.createTabView(typeface, container, position, adapter);
                }
            });

            pager.setAdapter(new MessagesPagerAdapter(p()));
            pager.setOnPageChangeListener(pageChangeListener);

            tabLayout.setViewPager(pager);
            // Set after setViewPager so the tab strip follows the initial page.
            pager.setCurrentItem(defaultPage);


        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (helpDialogShown) {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNotificationHelp();
                    }
                }, 2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    private View createTabView(Typeface typeface, ViewGroup container, int position, PagerAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.custom_tab, container, false);

        TextView title = (TextView) view.findViewById(R.id.tabText);
        title.setTypeface(typeface);
        title.setText(adapter.getPageTitle(position));

        TextView counter = (TextView) view.findViewById(R.id.tabCount);
        counter.setTypeface(typeface);

        switch (position) {
            case 0:
                notificationCount = BoomDatabase.getInstance().countPendingFriendRequests();
                if (notificationCount > 0) {
                    counter.setVisibility(View.VISIBLE);
                    // Badges show only for counts above zero; zero keeps the space with INVISIBLE.
                    counter.setText(NumberFormatter.format(String.valueOf(notificationCount)));
                } else {
                    counter.setVisibility(View.INVISIBLE);
                }
                break;

            case 1:
                // The chat count is narrowed to int by a cast.
                chatCount = (int) BoomDatabase.getInstance().countUnviewedChats();
                if (chatCount > 0) {
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(NumberFormatter.format(String.valueOf(chatCount)));
                } else {
                    counter.setVisibility(View.INVISIBLE);
                }
                break;


        }
        return view;
    }

    public interface NotificationsCallback {
        void onDataChanged();

        void onHideTabs();

        void onShowTabs();
    }

    private NotificationsCallback notificationCallback = new NotificationsCallback() {
        @Override
        public void onDataChanged() {
            try {
                refreshCounts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideTabs() {
            try {
                tabLayout.setVisibility(View.GONE);
                ((MainActivity) getActivity()).scheduleBackHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShowTabs() {
            try {
                tabLayout.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).hideActionbarShadow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    final void showNotificationHelp() {
        showHelp(new ShowHelpEvent());
    }

    @Subscribe
    public void showHelp(ShowHelpEvent event) {
        try {
            // The flag is cleared before the dialog shows, so the automatic help appears only
            // once.
            AppPreferences.resetFlag(getActivity(), "notificationHelpDialog");
            ((MainActivity) getActivity()).showDialog(R.string.helpDialogTitle, R.string.notification_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void x() {
        super.x();
        try {
            refreshCounts();
            // Rebinding the pager rebuilds the tab views, so the badges pick up fresh counts.
            tabLayout.setViewPager(pager);//update tabs
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (pager != null) {
                // Page 0 uses more-options type 1; every other page uses type 2.
                if (pager.getCurrentItem() == 0) {
                    ((MainActivity) getActivity()).setMoreOptionType(1);
                } else {
                    ((MainActivity) getActivity()).setMoreOptionType(2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Registered here and removed in y(), so count broadcasts arrive only between these two
        // calls.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(messageReceiver, new IntentFilter("updateMessageList"));

        try {
            ((MainActivity) getActivity()).showMoreButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void y() {
        super.y();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        try {
            ((MainActivity) getActivity()).hideMoreButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void i() {
        EventBus.getDefault().unregister(this);
        super.i();
    }

    @Override
    public int getTitleResId() {
        // The chats page is titled as the friends tab's "Messages" row that opens it.
        return pager != null && pager.getCurrentItem() == 1 ? R.string.messages : R.string.notifications;
    }

    /**
     * Must be called before onCreateView, where pageChosen blocks the automatic choice.
     */
    public void showNotificationsTab() {
        defaultPage = 0;
        pageChosen = true;
    }

    public void showChatsTab() {
        defaultPage = 1;
        pageChosen = true;
    }

    BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                refreshCounts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void refreshCounts() {
        notificationCount = BoomDatabase.getInstance().countPendingFriendRequests();
        chatCount = (int) BoomDatabase.getInstance().countUnviewedChats();

        updateTabCounts();
    }

    private void updateTabCounts() {
        // Does nothing until the tab strip has built its tab views.
        if (tabLayout != null && tabLayout.getChildCount() > 0) {
            for (int index = 0; index < tabLayout.getChildCount(); index++) {
                View tab = tabLayout.getTabAt(index);
                TextView counter = (TextView) tab.findViewById(R.id.tabCount);
                switch (index) {
                    case 0:
                        if (notificationCount > 0) {
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(NumberFormatter.format(String.valueOf(notificationCount)));
                        } else {
                            counter.setVisibility(View.INVISIBLE);
                        }
                        break;

                    case 1:
                        if (chatCount > 0) {
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(NumberFormatter.format(String.valueOf(chatCount)));
                        } else {
                            counter.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ((MainActivity) getActivity()).hideSelectedToolbar();
            ((MainActivity) getActivity()).hideActionbarShadow();
            ((MainActivity) getActivity()).hideMoreOptionsInstant();
            tabLayout.setVisibility(View.VISIBLE);

            EventBus.getDefault().post(new SelectionEvent(5));
            getActivity().setTitle(getTitleResId());

            try {
                if (position == 0) {
                    ((MainActivity) getActivity()).setMoreOptionType(1);
                } else {
                    ((MainActivity) getActivity()).setMoreOptionType(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void chooseDefaultPage() {
        if (!pageChosen) {
            // Picks the page with more pending items. On a tie, including 0 and 0, notifications
            // win only if the profile reports friend requests; otherwise chats.
            if (notificationCount > chatCount) {
                defaultPage = 0;
            } else if (chatCount > notificationCount) {
                defaultPage = 1;
            } else if (BoomDatabase.getInstance().getProfile().getFriendRequestCount() > 0) {
                defaultPage = 0;
            } else {
                defaultPage = 1;
            }
        }
    }


    class MessagesPagerAdapter extends FragmentPagerAdapter {

        MessagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            switch (position) {
                case 0:
                    return MessagesFragment2.this.getString(R.string.all_notifications_title);
                case 1:
                    return MessagesFragment2.this.getString(R.string.chats);
                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result;
            switch (position) {
                case 0:
                    result = new NotificationListFragment();
                    ((NotificationListFragment) result).setListener(notificationCallback);
                    break;

                case 1:
                    result = new ChatListFragment();
                    ((ChatListFragment) result).setCallback(notificationCallback);
                    break;

                // Unreachable while getCount returns 2.
                default:
                    result = new ChatListFragment();
                    break;
            }
            return result;
        }


    }
}
