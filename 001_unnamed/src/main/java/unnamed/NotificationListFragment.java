/*
 * Shows the notification rows stored in BoomDatabase in a ListView and lets the user open, filter,
 * multi-select, delete or block them. When the stored profile reports pending friend requests, a
 * summary row is placed at the top. The inner NotificationAdapter owns the current row list. The
 * fragment owns the selection state (selectionMode, selectedPositions, animatedPositions), which
 * the adapter reads when binding rows and which EventBus events, dialog callbacks and row clicks
 * change. Most changes are written to the database first and then shown by rebuilding the adapter
 * through clearSelection or reload, while MainActivity's toolbar and the NotificationsCallback
 * tabs are switched by showMainMenu and hideMainMenu.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.ChooseDialogItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.VisitProfileModel;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LastFriendRequestResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationListFragment extends TitledFragment {

    private ListView listView;

    private TextView filterText, filterCloseText;
    private RelativeLayout headerLayout;
    /**
     * Set from setUserVisibleHint. The EventBus handlers act only while this is true, so events
     * posted to several fragments reach only the one the user sees.
     */
    private boolean userVisible;

    private NoDataPage noDataPage;

    /**
     * Optional in most places, but clearSelection calls it without a null check, so it should be
     * set before any delete or block runs.
     */
    private MessagesFragment2.NotificationsCallback listener;
    private NotificationAdapter adapter;

    /**
     * While true, row taps toggle selection instead of opening the options dialog.
     */
    private boolean selectionMode = false;
    /**
     * Adapter positions of the selected rows, stored as Integer objects. The block action uses
     * only the first entry.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Positions whose check icon has already played the bounce-in animation, so rebinding a
     * selected row does not replay it. A position leaves this list when its row is bound
     * unselected.
     */
    private List<Integer> animatedPositions = new ArrayList<>();
    /**
     * Row list captured in onPause. The adapter constructor uses it instead of the database when
     * it is non-empty.
     */
    private List<VisitProfileModel> savedItems = new ArrayList<>();
    /**
     * Kept so onCategorySelected can dismiss the picker once a category is chosen.
     */
    private LoadingDialog categoryDialog;

    /**
     * Loaded in onCreateView after initViews and used by getView when it styles the mode icon of
     * each row.
     */
    private Typeface awesomeTypeface, customIconTypeface, lightTypeface;
    /**
     * Counts failed getUserInfo calls in sendPlayInvite. It is a field shared across calls and is
     * reset to zero only after the retries run out.
     */
    private int retryCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

        // initViews creates the adapter, whose constructor touches noDataPage, so the views are
        // looked up there first.
        initViews(view);

        // Guarded because EventBus throws when an already registered subscriber registers again.
        // Paired with the unregister call in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        awesomeTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        customIconTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_custom_draw));
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans_light));

        return view;
    }

    @Override
    public int getTitleResId() {
        return R.string.notifications;
    }

    /**
     * Receives the local "updateMainNotif" broadcast while the fragment is resumed. It swaps in
     * the database visits directly, without the friend-request summary row that reload adds, and
     * hides the empty page whatever the new count.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.setItems(BoomDatabase.getInstance().getVisits());
            }
            if (noDataPage != null)
                noDataPage.setVisibility(View.GONE);
        }
    };

    /**
     * noDataPage must be assigned before the adapter is created, because the constructor hides it
     * when rows exist.
     */
    private void initViews(View view) {

        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        Typeface awsomeTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        noDataPage.setIconTypeface(awsomeTypeface);
        noDataPage.setIcon(R.string.icon_bell_outline);
        noDataPage.setText(getString(R.string.visit_is_empty));

        noDataPage.hideButton();

        headerLayout = (RelativeLayout) view.findViewById(R.id.header);
        filterText = (TextView) view.findViewById(R.id.filter);
        filterCloseText = (TextView) view.findViewById(R.id.filterClose);

        listView = (ListView) view.findViewById(R.id.notificationList);

        adapter = new NotificationAdapter(getActivity());
        listView.setAdapter(adapter);

        // Covers only the empty case; the adapter constructor handles the non-empty one.
        if (adapter.getCount() == 0) {
            noDataPage.setVisibility(View.VISIBLE);
        }

        // Closing the filter tag restores the full visit list and slides the list back up.
        filterCloseText.setOnClickListener(v -> reloadList(v));
    }

    /**
     * setItems clears the list object currently shown before swapping in the new one, so the
     * filtered list is emptied. The restored list has no summary row.
     */
    private void reloadList(View view){
        try {
            adapter.setItems(BoomDatabase.getInstance().getVisits());
            slideListIn();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the rows from the database on every resume, so changes made on other screens
        // appear. If selection mode is still set, the selection toolbar is shown again.
        try {
            if (adapter != null) {
                adapter.reload();
            }
            if (selectionMode)
                showMainMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reload can show the empty page but never hides it, so it is hidden here when rows exist.
        if(adapter !=null) {
            if (adapter.getCount() > 0 && noDataPage !=null)
                noDataPage.setVisibility(View.INVISIBLE);
        }

        // Registered here and unregistered in onPause, so refreshes arrive only while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("updateMainNotif"));
    }


    @Override
    public void onPause() {
        super.onPause();

        try {

            // Leaving the screen ends selection mode and restores the tabs and MainActivity's
            // toolbar, so a return always starts unselected.
            hideMainMenu();
            selectedPositions.clear();
            selectionMode = false;
            ((MainActivity) getActivity()).hideMoreButton();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);

            // Keeps a reference to the adapter's list, not a copy, for the next adapter this
            // fragment builds.
            savedItems = adapter.getItems();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Pairs with the registration in onCreateView. clearAll then empties the selection,
            // the animation tracking and the row list in place.
            EventBus.getDefault().unregister(this);
            if (adapter != null) {
                adapter.clearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {

            // The cast needs the list object to be Serializable; a failing cast is caught and
            // nothing is stored.
            outState.putSerializable("savedItems", (Serializable) adapter.getItems());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(MessagesFragment2.NotificationsCallback listener) {
        this.listener = listener;
    }

    /**
     * Enters the selection toolbar: it hides MainActivity's more options, shows its toolbar and
     * asks the listener to hide the tabs. hideMainMenu is the counterpart.
     */
    private void showMainMenu() {
        try {
            ((MainActivity) getActivity()).hideMoreOptionsInstant();

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToolbar();
            }
            if (listener != null)
                listener.onHideTabs();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Leaves the selection toolbar and asks the listener to show the tabs again. It is called from
     * onPause, after deletes and when the last selected row is unselected.
     */
    private void hideMainMenu() {
       try {

           if (getActivity() != null && getActivity() instanceof MainActivity) {
               ((MainActivity) getActivity()).hideSelectedToolbar();
           }
           if (listener != null)
               listener.onShowTabs();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles toolbar button codes from SelectionEvent, only while the fragment is added and
     * visible. Code 1 clears the selection and exits selection mode with the menu hidden. Code 2
     * asks to delete the selected rows, and code 3 asks to block the first selected row's user.
     * Code 5 resets the selection and the animation tracking without touching the menu. Any other
     * code is ignored.
     */
    @Subscribe
    public void onSelectedPositionActions(SelectionEvent buttonPressEvent) {
        try {
            if (isAdded() && userVisible) {
                switch (buttonPressEvent.getButtonPressed()) {
                    case 1:
                        selectedPositions.clear();
                        adapter.notifyDataSetChanged();
                        selectionMode = false;
                        hideMainMenu();
                        break;

                    case 2:
                        confirmDeleteSelected();
                        break;

                    case 3:
                        confirmBlockUser();
                        break;

                    case 5:
                        selectionMode = false;
                        selectedPositions.clear();
                        animatedPositions.clear();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles string actions from MainActivity's more-options menu, only while the fragment is
     * added and visible; unknown strings fall through the switch.
     */
    @Subscribe
    public void onMoreOptionItemClicked(ActionEvent actionEvent) {

        try {

            if (isAdded() && userVisible) {

                switch (actionEvent.getAction()) {

                    case "showVisit":
                        try {

                            // Shows only the rows getType1Visits returns and opens the filter
                            // header. A null or empty result leaves the list unchanged and shows a
                            // toast instead.
                            List<VisitProfileModel> type1 = BoomDatabase.getInstance().getType1Visits();
                            if (type1 != null && type1.size() != 0) {
                                adapter.setItems(type1);
                                showTag(getString(R.string.more_option_show_visits_tag), getString(R.string.icon_material_eye));

                            } else {
                                ToastUtil.showMessage(getActivity(), getString(R.string.nothing_for_view));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;

                    case "showPlayInvite":
                        try {
                            // Same flow as showVisit, but with getType2Visits and the play tag and
                            // icon.
                            List<VisitProfileModel> type2 = BoomDatabase.getInstance().getType2Visits();
                            if (type2 != null && type2.size() != 0) {
                                adapter.setItems(type2);
                                showTag(getString(R.string.more_option_show_play_invite_tag), getString(R.string.icon_material_play));

                            } else {
                                ToastUtil.showMessage(getActivity(), getString(R.string.nothing_for_view));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "showBlockUser":
                        try {
                            ((MainActivity) getActivity()).showLuckyWheelPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case "selectAll":
                        try {
                            if (adapter.getCount() > 0) {

                                // Adds every index not already selected, so earlier picks are not
                                // duplicated. For example, with 3 rows and {1} selected the list
                                // becomes {1, 0, 2}.
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (!selectedPositions.contains(i)) {
                                        selectedPositions.add(i);
                                    }
                                }
                                showMainMenu();
                                selectionMode = true;

                                // Blocking acts on a single row, so the block button is hidden
                                // once more than one row is selected. With a single row, the
                                // button keeps whatever state it had.
                                if (selectedPositions.size() > 1) {
                                    ((MainActivity) getActivity()).hideBlockButton();
                                }
                                ((MainActivity) getActivity()).setSelectedCount(selectedPositions.size());

                            } else {
                                ToastUtil.showMessage(getActivity(), getString(R.string.list_is_empty));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case "deleteAll":
                        // Deletion is confirmed by a dialog and offered only when rows exist; an
                        // empty list shows a toast instead.
                        if (adapter.getCount() > 0) {
                            confirmDeleteAll();
                        } else {
                            ToastUtil.showMessage(getActivity(), getString(R.string.list_is_empty));
                        }

                        break;

                    case "deleteSeen":
                        if (adapter.getCount() > 0) {
                            confirmDeleteSeen();
                        } else {
                            ToastUtil.showMessage(getActivity(), getString(R.string.list_is_empty));
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the header label and makes the header visible, then slides the list down to make room
     * for it.
     */
    private void showTag(String text, String icon) {
       try {
           filterText.setText(text);
           headerLayout.setVisibility(View.VISIBLE);
           // post defers the slide until after the pending layout pass, so the header is laid out
           // before the list moves.
           headerLayout.post(() -> slideListOut());
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Animates translationY from 0 to the tag_view_height dimension over 500 ms. Only the drawing
     * moves, not the layout bounds.
     */
    final void slideListOut() {
       try {
           int offset = getResources().getDimensionPixelSize(R.dimen.tag_view_height);
           ObjectAnimator listOut = ObjectAnimator.ofFloat(listView, "translationY", 0, offset);
           listOut.setDuration(500);
           listOut.start();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Reverse of slideListOut, from tag height back to 0. The header is hidden only in
     * onAnimationEnd, so it stays visible while the list slides back over it.
     */
    private void slideListIn() {
       try {
           int offset = getResources().getDimensionPixelSize(R.dimen.tag_view_height);
           ObjectAnimator listOut = ObjectAnimator.ofFloat(listView, "translationY", offset, 0);
           listOut.addListener(new AnimatorEndListener() {
               @Override
               public void onAnimationEnd(Animator animator) {
                   headerLayout.setVisibility(View.GONE);
               }
           });
           listOut.setDuration(500);
           listOut.start();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * On yes, blocks the user of the first selected row. No or cancel clears the selection,
     * reloads the rows and hides the menu.
     */
    private void confirmBlockUser() {
        DialogFactory.createDialogWithTitle(getFragmentManager(), R.string.dialog_block, R.string.dialog_block_description, getString(R.string.icon_cartooni_lock), R.string.yes, R.string.no, false, false,
                new DialogCallback() {
                    @Override
                    public void onPositive() {
                        blockUser(adapter.getNotification(selectedPositions.get(0)).getUserId());
                    }

                    @Override
                    public void onCancel() {
                        try {
                            clearSelection();
                            hideMainMenu();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegative() {

                        try {
                            clearSelection();
                            hideMainMenu();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows a loading dialog and calls the block API; both outcomes dismiss the dialog. On
     * success, the database rows for this user and the first selected row's type are deleted
     * before clearSelection reloads, so the reload shows the result. The selection is read again
     * inside the callback, so it must still hold the same first position when the response
     * arrives.
     */
    private void blockUser(final int userId) {
        final LoadingDialog dialog = DialogFactory.createLoadingDialog(getFragmentManager());
        BoomApiClient.getMainInstance().blockFriend(userId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse friendRequestResponse, Response response) {
                dismissDialog(dialog);
                try {
                    ToastUtil.showMessage(getActivity(), getString(R.string.userBlockedToast));
                    BoomDatabase.getInstance().deleteVisitsByUserAndType(userId, adapter.getNotification(selectedPositions.get(0)).getType());
                    // 236 is passed through unchanged to FriendEvent.
                    EventBus.getDefault().post(new FriendEvent(236));
                    clearSelection();
                    hideMainMenu();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.server_connecting_failed), 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over VisitProfileModel rows. It reads and changes the fragment's selection fields,
     * is rebuilt from the database through reload, and its list reference may be shared with
     * savedItems.
     */
    public class NotificationAdapter extends BaseAdapter {
        private List<VisitProfileModel> items = new ArrayList<>();
        private Context context;

        NotificationAdapter(Context context) {

            // Reuses the list captured in onPause when it has rows. Otherwise it reads the
            // database and, if the profile reports pending friend requests, inserts the summary
            // row at index 0 and starts loading the requester names.
            if (savedItems != null && savedItems.size() > 0) {
                items = savedItems;
            } else {
                items = BoomDatabase.getInstance().getVisits();

                // friend request summary row on top of the list
                if (BoomDatabase.getInstance().getProfile().getFriendRequestCount() > 0){
                    VisitProfileModel model = VisitProfileModel.createFriendRequestNotificationModel(0, "", "", 0L, 0, 0, 2);
                    items.add(0, model);
                    // The names arrive asynchronously and are written into item 0, so the summary
                    // row must stay first.
                    loadFriendRequestNames();
                }
            }

            // Only hides the empty page; showing it for an empty list is left to initViews.
            if(items.size() > 0){
                noDataPage.setVisibility(View.INVISIBLE);
            }

        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getNotification(position);
    }

    public VisitProfileModel getNotification(int position) {
        return items.get(position);
    }

    /**
     * Returns the row's user id, so rows for the same user share an id.
     */
    public long getItemId(int position) {
        return items.get(position).userId;
    }

    /**
     * Binds one row, inflating it and caching its child views in a ViewHolder on first use.
     * Recycled rows keep their old state, so each type branch sets the mode icon's visibility,
     * typeface, text, size and tint. The selection block below then sets the check icon, the
     * carrot and the background.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.row_visited_profile, parent, false);

            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
            holder.avatar = (PicHolder) convertView.findViewById(R.id.userimage);
            holder.nameText = (TextView) convertView.findViewById(R.id.username);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.carrotIcon = (TextView) convertView.findViewById(R.id.iconCarrot);
            holder.checkIcon = (TextView) convertView.findViewById(R.id.checkView);
            holder.modeText = (TextView) convertView.findViewById(R.id.mode);

            // The check icon tint does not depend on the item, so it is applied once per inflated
            // row.
            ViewUtils.tintBackground(getResources(), holder.checkIcon, R.color.native_blue_light_2, R.drawable.oval_shape_blue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final VisitProfileModel model = getNotification(position);
        // type 3 is the friend request summary row
        if (model.getType() == 3) {
            holder.avatar.showDefaultAvatar();

        } else {
            AvatarLoader.loadPicHolderImageDefault(getActivity(), holder.avatar, model.getAvatarLink(), model.getSex());
        }
        String datePrefix;
        String date;

        date = AppUtils.getRelativeTimeMillis(context, model.date);

        // Types 2, 3 and 4 each get their own layout; any other type falls to default, which shows
        // the visit text with the eye icon. In setTextSize, unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        switch (model.getType()) {
            default:
                datePrefix = context.getString(R.string.visitDate);

                // The leading U+200F right-to-left mark keeps the line right-to-left even when the
                // user name starts with Latin characters.
                holder.nameText.setText("\u200F" + model.getUserName() + " " + getString(R.string.visit_your_profile));

                holder.modeText.setVisibility(View.VISIBLE);
                setTintColor(holder.modeText, getResources().getColor(R.color.app_yellow));
                holder.modeText.setTypeface(awesomeTypeface);
                holder.modeText.setText(getString(R.string.icon_eye));
                holder.modeText.setTextSize(1, 12);

                holder.dateText.setText(datePrefix + NumberFormatter.format(date));
                break;
            case 2:

                datePrefix = context.getString(R.string.invite_to_play_date);

                // An unknown category id gives an empty Category instead of null, so building the
                // date line below does not throw.
                Category inviteToPlayCategory = BoomDatabase.getInstance().getCategoryById(model.getCategoryId());
                if (inviteToPlayCategory == null) {
                    inviteToPlayCategory = new Category();
                }

                holder.nameText.setText("\u200F" + model.getUserName() + getString(R.string.invite_you_to_play));

                holder.modeText.setVisibility(View.VISIBLE);
                setTintColor(holder.modeText, getResources().getColor(R.color.app_green2));
                holder.modeText.setTypeface(customIconTypeface);
                holder.modeText.setText(getString(R.string.icon_custom_play));
                holder.modeText.setTextSize(1, 10);

                String categoryText = getString(R.string.in) + inviteToPlayCategory.name;
                // Joins the prefix, the formatted relative date, an Arabic comma (U+060C) and the
                // category text.
                holder.dateText.setText(datePrefix + NumberFormatter.format(date) + "\u060C " + categoryText);

                break;
            case 3:

                // The count comes from the stored profile, not from the row, so the line follows
                // the current request count.
                int showCount = BoomDatabase.getInstance().getProfile().getFriendRequestCount();

                holder.nameText.setText("\u200F" + getString(R.string.you_have_friend_requested, NumberFormatter.format(String.valueOf(showCount))));

                holder.modeText.setVisibility(View.VISIBLE);
                holder.modeText.setTypeface(lightTypeface);
                holder.modeText.setText(NumberFormatter.format(String.valueOf(showCount)));
                setTintColor(holder.modeText, getResources().getColor(R.color.badge_red));
                holder.modeText.setTextSize(1, 12);

                // Name sources are tried in order: names loaded into the row, then the last names
                // saved in preferences. If neither exists, the line is hidden.
                if (!TextUtils.isEmpty(model.getName())) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setText(getString(R.string.friend_request_from, model.getName()));

                } else if (!TextUtils.isEmpty(AppPreferences.getLastFriendRequestName(getActivity()))) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setText(getString(R.string.friend_request_from, AppPreferences.getLastFriendRequestName(getActivity())));

                } else
                    holder.dateText.setVisibility(View.INVISIBLE);
                break;

            case 4:
                datePrefix = context.getString(R.string.user_request_accepted_date);

                holder.nameText.setText("\u200F" + model.getUserName() + " " + getString(R.string.user_request_accepted));

                holder.modeText.setVisibility(View.VISIBLE);
                setTintColor(holder.modeText, getResources().getColor(R.color.app_yellow));
                holder.modeText.setTypeface(awesomeTypeface);
                holder.modeText.setText(getString(R.string.icon_eye));
                holder.modeText.setTextSize(1, 12);

                holder.dateText.setText(datePrefix + " " + NumberFormatter.format(date));
                break;
        }

        // Selected rows show the check icon, hide the carrot and mode icon, and use the darker
        // background for state 1 or 2. Unselected rows reverse this and drop the position from
        // animatedPositions, so a later selection animates again.
        if (selectedPositions != null && selectedPositions.contains(position)) {
            animateBounceIn(holder.checkIcon, position);
            holder.carrotIcon.setVisibility(View.INVISIBLE);
            holder.modeText.setVisibility(View.INVISIBLE);

            if (model.state == 1)
                holder.rootLayout.setBackgroundResource(R.color.gray210);
            else if (model.state == 2)
                holder.rootLayout.setBackgroundResource(R.color.app_inside_lime_dark);

        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.carrotIcon.setVisibility(View.VISIBLE);
            holder.modeText.setVisibility(View.VISIBLE);
            try {
                // Integer.valueOf makes remove match by value; remove(int) would remove by index
                // instead.
                animatedPositions.remove(Integer.valueOf(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model.getType() == 3) {
                holder.rootLayout.setBackgroundResource(R.color.app_inside_lime);
            } else {
                if (model.state == 1)
                    holder.rootLayout.setBackgroundResource(R.color.white);
                else if (model.state == 2)
                    holder.rootLayout.setBackgroundResource(R.color.app_inside_lime);
            }
        }

        // Listeners are set again on each bind so they capture this bind's model and position.
        holder.rootLayout.setOnClickListener(view -> onItemClick(model, position, view));
        holder.rootLayout.setOnLongClickListener(view -> onItemLongClick(model, position, view));

        return convertView;
    }

        /**
         * The summary row opens tab 0. Outside selection mode, the row is marked seen in memory
         * and state 1 is written to the database; then an options dialog opens (play options for
         * type 2) and the listener is told the data changed. In selection mode a tap toggles the
         * row. For example, with {2, 5} selected, tapping 5 leaves {2} and shows the block button;
         * tapping 2 then empties the selection and leaves selection mode.
         */
        final void onItemClick(final VisitProfileModel model, final int position, final View view) {
            if (model.getType() == 3) {
                ((MainActivity) getActivity()).showTab(0);
            } else {
                if (!selectionMode) {

                    markSeen(position);

                    final VisitProfileModel notification = getNotification(position);

                    BoomDatabase.getInstance().updateVisitState(notification.getUserId(), notification.getType(), 1);


                    if (context instanceof MainActivity) {
                        if (model.getType() == 2) {
                            showItemPlayOptions(notification, position);
                        } else
                            showItemOptions(notification, position);
                    }
                    if (listener != null)
                        listener.onDataChanged();

                } else {
                    try {
                        if (selectedPositions.contains(position)) {
                            // Removal by value; a plain int argument would remove the entry at
                            // that index.
                            selectedPositions.remove(Integer.valueOf(position));

                            if (selectedPositions != null && selectedPositions.size() != 0) {
                                if (selectedPositions.size() == 1) {
                                    ((MainActivity) getActivity()).showBlockButton();
                                } else if (selectedPositions.size() > 1) {
                                    ((MainActivity) getActivity()).hideBlockButton();
                                }
                            } else {
                                hideMainMenu();
                                selectionMode = false;
                            }

                            notifyDataSetChanged();

                        } else {
                            selectedPositions.add(position);

                            if (selectedPositions.size() > 1) {
                                ((MainActivity) getActivity()).hideBlockButton();
                            }

                            notifyDataSetChanged();
                        }

                        ((MainActivity) getActivity()).setSelectedCount(selectedPositions.size());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        /**
         * A long press on any row except the summary row enters selection mode and adds the row
         * once. Returning true consumes the long click, so no click follows.
         */
        final boolean onItemLongClick(final VisitProfileModel model, final int position, final View view) {
            try {
                if (model.getType() != 3) {
                    showMainMenu();

                    selectionMode = true;

                    if (selectedPositions != null && !selectedPositions.contains(position)) {
                        selectedPositions.add(position);
                    }
                    if (selectedPositions.size() == 0) {
                        ((MainActivity) getActivity()).showBlockButton();

                    } else if (selectedPositions.size() > 1) {
                        ((MainActivity) getActivity()).hideBlockButton();
                    }

                    notifyDataSetChanged();

                    try {
                        ((MainActivity) getActivity()).setSelectedCount(selectedPositions.size());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }


    /**
     * Sets seen state 1 and puts the row back at the same index; only the in-memory row changes.
     * An out-of-range position throws and is caught.
     */
    public void markSeen(int position) {
        try {
            VisitProfileModel notification = items.remove(position);
            notification.setSeenState(1);
            items.add(position, notification);
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows from the database and re-adds the summary row when friend requests are
     * pending. Unlike the constructor, it does not reload the requester names, so getView falls
     * back to the name saved in preferences. The old list object is cleared first, so other
     * references to it see it empty.
     */
    public void reload() {
        if (items != null) {
            items.clear();
        }

        items = BoomDatabase.getInstance().getVisits();

        if (BoomDatabase.getInstance().getProfile().getFriendRequestCount() > 0){
            VisitProfileModel model = VisitProfileModel.createFriendRequestNotificationModel(0, "", "", 0L, 0, 0, 2);
            items.add(0, model);
        }


        if (items == null || items.size() == 0) {
            noDataPage.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout rootLayout;
        PicHolder avatar;
        TextView nameText;
        TextView modeText;
        TextView dateText;
        TextView carrotIcon;
        TextView checkIcon;
    }

    /**
     * Returns the live list, not a copy.
     */
    List<VisitProfileModel> getItems(){
        return items;
    }
         /**
          * The previous list object is cleared before the swap, so passing back the list getItems
          * returned would leave the adapter empty.
          */
         void setItems(List<VisitProfileModel> items) {
             if (this.items != null) {
                 this.items.clear();
             }
             this.items = items;
             notifyDataSetChanged();
         }

        /**
         * Called from onDestroyView. It empties the fragment's selection lists and the row list in
         * place.
         */
        void clearAll() {
            try {
                if (selectedPositions != null) {
                    selectedPositions.clear();
                }
                if (animatedPositions != null) {
                    animatedPositions.clear();
                }

                if (items != null) {
                    items.clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Plays BounceIn at most once per recorded position. The view becomes visible and the position
     * is recorded when the animation starts, not when it ends.
     */
    private void animateBounceIn(final View view, final int position) {
        if (!animatedPositions.contains(position)) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                            animatedPositions.add(position);
                        }
                    })
                    .duration(500)
                    .playOn(view);

        }
    }

    /**
     * Uses the plural message with the count when more than one row is selected. On yes, the
     * selected rows are deleted before clearSelection reloads, and the empty page is shown if
     * nothing remains. No or cancel only clears the selection.
     */
    private void confirmDeleteSelected() {
       String message;

        if (selectedPositions != null && selectedPositions.size() > 1) {
            message = getString(R.string.doyouwant_delete_notifications, NumberFormatter.format(String.valueOf(selectedPositions.size())));
        } else {
            message = getString(R.string.doyouwant_delete_notification);
        }

        DialogFactory.createDialogWithTitle(getFragmentManager(), R.string.dialog_delete, message, getString(R.string.icon_cartooni_trash), R.string.yes, R.string.no, false, false, new DialogCallback() {
            @Override
            public void onPositive() {
                try {
                    deleteSelectedNotifications();
                    clearSelection();
                    hideMainMenu();
                    if (adapter.getCount() <= 0) {
                        noDataPage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                clearSelection();
            }

            @Override
            public void onNegative() {
                clearSelection();
            }
        });
    }

    /**
     * On yes, deletes every stored visit. clearSelection's reload then rebuilds from the emptied
     * database, leaving only the summary row when requests are pending.
     */
    private void confirmDeleteAll() {

        DialogFactory.createDialogWithTitle(getFragmentManager(), R.string.dialog_delete, R.string.doyouwant_delete_all_notifications, getString(R.string.icon_cartooni_trash), R.string.yes, R.string.no, false, false, new DialogCallback() {
            @Override
            public void onPositive() {
                try {
                    BoomDatabase.getInstance().deleteAllVisits();
                    clearSelection();
                    if (adapter.getCount() <= 0) {
                        noDataPage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                clearSelection();
            }

            @Override
            public void onNegative() {
                clearSelection();
            }
        });
    }

    /**
     * Deletes the stored rows with state 1, the value onItemClick writes when a row is opened.
     */
    private void confirmDeleteSeen() {
        DialogFactory.createDialogWithTitle(getFragmentManager(), R.string.dialog_delete, R.string.doyouwant_delete_all_seen_notifications, getString(R.string.icon_cartooni_trash), R.string.yes, R.string.no, false, false, new DialogCallback() {
            @Override
            public void onPositive() {
                // Like the other confirmations, this one reloads the list after deleting.
                BoomDatabase.getInstance().deleteVisitsWithState1();
                clearSelection();
            }

            @Override
            public void onCancel() {
                clearSelection();
            }

            @Override
            public void onNegative() {
                clearSelection();
            }
        });
    }

    /**
     * Ends selection mode and reloads the adapter from the database; the delete and block paths
     * rely on this reload to show their result. Steps after a failing one are skipped because they
     * share one try.
     */
    private void clearSelection() {
        try {
            selectionMode = false;
            selectedPositions.clear();
            animatedPositions.clear();
            adapter.reload();
            listener.onDataChanged();
            hideMainMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes by each selected row's user id and type. Positions are resolved against the current
     * list, so this must run before any reload. A try per row lets a failing row be skipped
     * without stopping the rest.
     */
    private void deleteSelectedNotifications() {
        if (selectedPositions != null) {
            try {
                for (int position : selectedPositions) {
                    try {
                        BoomDatabase.getInstance().deleteVisitsByUserAndType(adapter.getNotification(position).getUserId(), adapter.getNotification(position).getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes by the row's user id and type in the database; the list changes only after the
     * following reload.
     */
    private void deleteNotification(final int position) {

        try {
            BoomDatabase.getInstance().deleteVisitsByUserAndType(adapter.getNotification(position).getUserId(), adapter.getNotification(position).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works only when the view's background is a GradientDrawable. Any other background throws a
     * ClassCastException, which is caught, and the color stays as it was.
     */
    private void setTintColor(View view, int color) {
        try {
            GradientDrawable backgroundGradient = (GradientDrawable) view.getBackground();
            backgroundGradient.setColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list order fixes the indices handled in onVisitOptionSelected: 0 opens the profile and 1
     * deletes. Keep both in step.
     */
    private void showItemOptions(final VisitProfileModel model, final int position) {
        try {
            List<String> items = new ArrayList<>();
            items.add(getResources().getString(R.string.see_user_profile));
            items.add(getResources().getString(R.string.delete_this_notification));

            DialogFactory.createListDialog(getFragmentManager(), (Object) getString(R.string.what_do_u_want_to_do), items,
                    (parent, view, which, id) -> onVisitOptionSelected(model, position, parent, view, which, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onVisitOptionSelected(final VisitProfileModel model, final int position, final AdapterView<?> parent, final View view, final int i, final long l){
        try {
            if (i == 0) {
                ((MainActivity) getActivity()).showUserProfile(false, model.getUserId());
            } else if (i == 1) {
                deleteNotification(position);
                clearSelection();
                hideMainMenu();
                if (adapter.getCount() <= 0) {
                    noDataPage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list order fixes the indices handled in onNotificationOptionSelected: 0 sends an invite,
     * 1 opens the profile and 2 deletes.
     */
    private void showItemPlayOptions(final VisitProfileModel model, final int position) {
        try {
            List<ChooseDialogItem> items = new ArrayList<>();
            items.add(new ChooseDialogItem(getString(R.string.send_play_invite2), R.drawable.popup_btn_green_bg));
            items.add(new ChooseDialogItem(getString(R.string.see_user_profile), R.drawable.popup_btn_dark_blue_bg));
            items.add(new ChooseDialogItem(getString(R.string.delete_this_notification), R.drawable.popup_btn_gray_selector));

            DialogFactory.createChoiceDialog(getFragmentManager(), getString(R.string.what_do_u_want_to_do), items,
                    (parent, view, which, id) -> onNotificationOptionSelected(model, position, parent, view, which, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onNotificationOptionSelected(final VisitProfileModel model, final int position, final AdapterView<?> parent, final View view, final int i, final long l){
        try {
            if (i == 0) {
                sendPlayInvite(model.getUserId());
            } else if (i == 1) {
                ((MainActivity) getActivity()).showUserProfile(false, model.getUserId());
            } else if (i == 2) {
                deleteNotification(position);
                clearSelection();
                hideMainMenu();
                if (adapter.getCount() <= 0) {
                    noDataPage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses the current user's own id. Otherwise it fetches the other user's info. If their app
     * data version is below 3, it shows a toast and pushes a notification to them. If not, a block
     * or disabled invites each show a toast, and only when neither applies is the category picker
     * opened.
     */
    private void sendPlayInvite(final int userId) {
        try {
            final Profile profile = BoomDatabase.getInstance().getProfile();
            if (profile.getId() != userId) {
                BoomApiClient.getMainInstance().getUserInfo(userId, new Callback<UserSerializer>() {
                    @Override
                    public void success(UserSerializer userSerializer, Response response) {
                        try {
                            if (userSerializer.getAppData().getVer() < 3) {
                                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.enemyAppVersionIsOld), 1);
                                String message = getString(R.string.friend_app_version_old_description, profile.getDisplayName());
                                PushNotificationHandler.sendLinkNotification(userSerializer.getId(), userSerializer.getGCMId(), profile.getId(), "\uD83C\uDF81" + getString(R.string.friend_app_version_old_title, profile.getDisplayName()), message, profile.getAvatar());
                            } else {

                                if (userSerializer.userBlockMe())
                                    ToastUtil.showMessage(getActivity(), getString(R.string.otherUserBlockedMe_play, userSerializer.getDisplayName()));
                                else if (userSerializer.getAppData().disablePlayInvite) {
                                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.enemyDisablePlayInvite), 1);
                                } else
                                    showCategoryPicker(userSerializer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            // Retries after each failure while retryCount is below 3. Starting
                            // from 0, that makes up to four requests in a row, after which the
                            // counter resets and a connection toast is shown.
                            if (retryCount < 3) {
                                try {
                                    ++retryCount;
                                    sendPlayInvite(userId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                retryCount = 0;
                                try {
                                    ToastUtil.showMessage(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ToastUtil.showMessage(getActivity(), getString(R.string.itIsYou));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean categoryPickerShowing = false;

    private void showCategoryPicker(final UserSerializer item) {
        // The flag stops a second picker from opening while one is showing. It is cleared when
        // the picker goes away, closed or after a category is chosen.
        if (!categoryPickerShowing) {
            categoryPickerShowing = true;
            final List<Category> categories = BoomDatabase.getInstance().getCategories();
            // This local adapter shadows the notification adapter field inside this method.
            CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories,
                    (parent, view, position, id) -> onCategorySelected(categories, item, parent, view, position, id));
            categoryDialog = DialogFactory.createAdapterDialog(getFragmentManager(), R.string.selectCategory, null, null, adapter, true, null, new DialogCallback() {
                @Override
                public void onDialogDismissed() {
                    categoryPickerShowing = false;
                }
            });
        }
    }

    /**
     * categories is a raw List whose items are cast to Category, and position indexes the same
     * list the CategoryAdapter shows. The invite is sent through MainActivity, and then the picker
     * is dismissed.
     */
    void onCategorySelected(final List categories, final UserSerializer item, final AdapterView<?> parent, final View view, final int position, final long id){
        ((MainActivity) getActivity()).sendPlayInvite(((Category) categories.get(position)).getId(), item.getId().intValue(), item.getUsername(), item.getGCMId(), false);

        try {
            if (categoryDialog != null) {
                categoryDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the latest requesters and writes a name line into row 0, which must be the summary
     * row. The same text is saved to preferences as getView's fallback, and a failed request
     * changes nothing.
     */
    private void loadFriendRequestNames() {
        BoomApiClient.getMainInstance().getLastFriendRequests(new Callback<List<LastFriendRequestResponse>>() {
            @Override
            public void success(List<LastFriendRequestResponse> responses, Response response) {
                try {
                    if (responses != null && responses.size() > 0 && adapter != null) {
                        // The text starts with U+200F, and each name is followed by U+060C. For
                        // names A and B, the builder holds the mark, A, comma, B, comma, and
                        // deleteCharAt then drops the last comma. A suffix is added when the
                        // profile reports more than 3 requests.
                        StringBuilder names = new StringBuilder();
                        names.append("\u200F");
                        for (LastFriendRequestResponse response1 : responses) {
                            names.append(response1.name).append("\u060C");
                        }
                        names.deleteCharAt(names.length() - 1);
                        if (BoomDatabase.getInstance().getProfile().getFriendRequestCount() > 3)
                            names.append(" و ...");

                        adapter.getNotification(0).setName(names.toString());
                        adapter.notifyDataSetChanged();
                        AppPreferences.setLastFriendRequestName(getActivity(), names.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Tolerates a null dialog; any exception thrown while dismissing is caught.
     */
    private void dismissDialog(LoadingDialog dialog) {
       try {
           if (dialog != null)
               dialog.dismiss();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

}
