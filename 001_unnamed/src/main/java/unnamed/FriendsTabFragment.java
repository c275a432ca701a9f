/*
 * Shows the friends tab as a list of page entries whose badge numbers come from AppSession
 * counters, and opens the matching MainActivity page when an entry is tapped. buildItems fills the
 * shared items field, loadAdapter wraps it in a new PageListAdapter on each resume, and both
 * setUserVisibleHint and the EventBus counter event rebuild the list inside the existing adapter.
 * Taps come back through FriendsTabSelectionListener into navigate, which switches on the tag
 * string stored in each entry. The fragment is registered with the default EventBus from onCreate
 * or onResume until onStop.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.PageListItem;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendsTabFragment extends Fragment {

    /**
     * Last value passed to setUserVisibleHint; counter events refresh the list only while it is
     * true.
     */
    private boolean userVisible;
    private ListView listView;

    /**
     * These tags are compile-time constant strings, which lets navigate use them as switch case
     * labels; making any of them non-final or computed would stop it compiling.
     */
    private final String nearbyTag = "NEARBY_TAG";
    private final String friendsTag = "FRIENDS_TAG";
    private final String messagesTag = "MESSAGES_TAG";
    private final String adminTag = "ADMIN_TAG";
    private final String friendRequestTag = "FRIEND_REQUEST_TAG";
    private final String profileTag = "PROFILE_TAG";
    private final String notificationTag = "NOTIFICATION_TAG";
    /**
     * Null until the first loadAdapter, which is why setUserVisibleHint checks it before
     * refreshing.
     */
    private PageListAdapter adapter;
    private List<PageListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.pageList);

        setupToolbar(view);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(getString(R.string.titleـfriends));
        TextView backBtn = (TextView) toolbar.findViewById(R.id.backBtn);
        TextView questBtn = (TextView) toolbar.findViewById(R.id.questionBtn);
        backBtn.setVisibility(View.INVISIBLE);
        questBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds items and replaces the list adapter; the return value of buildItems is not needed
     * because it also stores the list in items. If building throws, the exception is printed and
     * the previous adapter, if any, stays in place.
     */
    private void loadAdapter() {
        try {
            buildItems();
            adapter = new PageListAdapter(getActivity(), items, FriendsTabSelectionListener.create(this));
            listView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces items with a fresh list on each call instead of appending, so repeated refreshes
     * never duplicate entries. The counts are read from AppSession at call time, so the list is
     * only as current as its last rebuild.
     */
    private List<PageListItem> buildItems() {
        items = new ArrayList<>();
        items.add(new PageListItem(
                getString(R.string.icon_cartooni_search),
                R.color.app_pink,
                getString(R.string.advance_search),
                0,
                0,
                nearbyTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_notification),
                R.color.app_green4,
                getString(R.string.notifications),
                AppSession.getInstance().countPendingFriendRequests(),
                0,
                notificationTag));

        // The admin messages entry only appears when there is at least one
        if (AppSession.getInstance().countNotifications() > 0) {
            // Its badge shows the unviewed count, not the total checked above.
            items.add(new PageListItem(
                    getString(R.string.icon_cartooni_message2),
                    R.color.category_blue1,
                    getString(R.string.admin_message),
                    AppSession.getInstance().countUnviewedNotifications(),
                    0,
                    adminTag));
        }

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_message3),
                R.color.category_blue2,
                getString(R.string.messages),
                (int) AppSession.getInstance().countUnviewedChats(),
                0,
                messagesTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_friends),
                R.color.app_orange,
                getString(R.string.friends_list),
                0,
                AppSession.getInstance().countFriends(),
                0,
                friendsTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_friend_invite),
                R.color.badge_red,
                getString(R.string.friends_request_list),
                AppSession.getInstance().getProfile().getFriendRequestCount(),
                0,
                0,
                friendRequestTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_avatar),
                R.color.app_purple,
                getString(R.string.my_profile),
                0,
                0,
                0,
                profileTag));

        return items;
    }

    /**
     * Maps the tag of a tapped entry to a MainActivity page; catId is not read here. An unknown
     * tag reaches default and does nothing. The host activity must be a MainActivity or the cast
     * throws.
     */
    void navigate(String tag, int catId) {
        switch (tag) {
            case nearbyTag: {
                ((MainActivity) getActivity()).showNearbyPage(false);
                break;
            }

            // The notification and messages entries both open the inbox and differ only in the
            // second argument: true here, false for messages.
            case notificationTag: {
                ((MainActivity) getActivity()).showInboxPage(false, true);
                break;
            }

            case adminTag: {
                ((MainActivity) getActivity()).showMessagesPage();
                break;
            }

            case messagesTag: {
                ((MainActivity) getActivity()).showInboxPage(false, false);
                break;
            }

            // The friends list entry opens the friends list (showEditProfilePage).
            case friendsTag: {
                ((MainActivity) getActivity()).showEditProfilePage();
                break;
            }

            case friendRequestTag: {
                ((MainActivity) getActivity()).showFriendRequestsPage(false);
                break;
            }

            case profileTag: {
                ((MainActivity) getActivity()).showProfilePage(false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Called by EventBus when an UpdateNotificationCounterEvent is posted. The rebuild is pushed
     * to the UI thread because the adapter and list view must only be touched there, and with
     * default subscriber options EventBus delivers on the posting thread.
     */
    @Subscribe
    public void updateNotificationCounter(UpdateNotificationCounterEvent updateNotificationCounterEvent) {
        try {
            // While the tab is hidden, events are ignored; the next setUserVisibleHint(true) or
            // onResume recomputes the counts instead.
            if (userVisible) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter.clearPages();
                            items = buildItems();
                            adapter.setPages(items);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistered in onStop; onResume registers again, so counter events are received
            // after a stop and resume without recreation.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // loadAdapter runs on every resume, so badges are recomputed each time the tab returns to
        // the foreground.
        loadAdapter();
    }

    /**
     * Stores the flag before calling super so later events see it at once. When the tab becomes
     * visible, the list is rebuilt and pushed into an existing adapter, but no adapter is created
     * here, so before the first onResume only items changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (userVisible) {
                try {
                    buildItems();
                    if (adapter != null) {
                        adapter.clearPages();
                        adapter.setPages(items);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
