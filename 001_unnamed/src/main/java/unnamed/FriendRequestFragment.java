/*
 * Shows incoming friend requests fetched from the server and lets the user approve or reject each
 * one. reload hands off to loadFriendRequests, whose callback puts requests that carry an
 * invitation message first, installs a FriendRequestAdapter over the shared friendRequests list
 * and stores the request count in the local profile. Approve and reject put the row in a busy
 * state, record the user id in pendingIds and call the server. On success the profile counters are
 * adjusted and the row fades out before its entry is removed; on failure the id is dropped and a
 * toast is shown. EventBus carries NewFriendEvent and TabState out and HelpDialogEvent in.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Friend;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendRequestFragment extends TitledFragment {

    private NoDataPage emptyView;
    private ListView notificationList;
    private FriendRequestAdapter adapter;
    /**
     * Backing list for the adapter, which reads this field on every call. A successful load
     * replaces it, and removeRequest shrinks it once a row's fade ends.
     */
    private List<UserSerializer> friendRequests = new ArrayList<>();
    private ProgressView progressView;
    /**
     * User ids whose approve or reject call is still in flight. getView shows the spinner instead
     * of the buttons for these ids, so a rebound row keeps its busy look. Ids are added before the
     * request and removed by value in both callbacks.
     */
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * Selects what reload fetches; only 1 is handled, and any other value makes reload do nothing.
     */
    private int mode = 1;
    /**
     * Must be set before onCreateView. It picks the title, and when true onCreateView shows the
     * toolbar with a close button and onStop hides the back button background.
     */
    private boolean friendRequestOnly = false;

    public void setFriendRequestOnly(boolean friendRequestOnly) {
        this.friendRequestOnly=friendRequestOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // When the flag is set, the help button is enabled and the help dialog is scheduled;
        // showHelp resets the flag when it runs.
        boolean isFirstTime = AppPreferences.getFlag(getActivity(),"friendRequestHelpDialog");
        // The casts assume a MainActivity host. Any exception is printed and the view is still
        // built.
        try {
            if (friendRequestOnly){
                ((MainActivity) getActivity()).showToolbar();
                ((MainActivity) getActivity()).setCloseButton();
            }
            ((MainActivity) getActivity()).setHelpActive(isFirstTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The guard matters because onStart also registers, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isFirstTime) {
            try {
                // Opens the help dialog 2500 ms after the view is created, posted on the looper of
                // the thread running onCreateView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openHelpDialog();
                    }
                }, 2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews(view);
        return view;
    }

    final void openHelpDialog() {
        showHelp(new HelpDialogEvent());
    }

    /**
     * Called directly by openHelpDialog, and by EventBus for any HelpDialogEvent posted while this
     * fragment is registered.
     */
    @Subscribe
    public void showHelp(HelpDialogEvent event) {
        try {
            AppPreferences.resetFlag(getActivity(),"friendRequestHelpDialog");
            ((MainActivity) getActivity()).showHelpDialog(R.string.helpDialogTitle, R.string.friend_request_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTitleResId() {
        return (friendRequestOnly) ? R.string.friend_request : R.string.friends;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, HelpDialogEvent posts no longer reach this fragment; onStart registers it
        // again.
        EventBus.getDefault().unregister(this);
        try {
            if (friendRequestOnly)
                ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View rootView) {
        notificationList = (ListView) rootView.findViewById(R.id.notificationList);
        emptyView = (NoDataPage) rootView.findViewById(R.id.noData);
        // Sets up the empty page for the no-requests case. Its retry button is wired to reload but
        // hidden.
        emptyView.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_material)));
        emptyView.setIcon(R.string.icon_material_add_friend);
        emptyView.setText(getString(R.string.no_friend_request));
        emptyView.hideButton();
        emptyView.resetButton();
        emptyView.setButtonText(getString(R.string.retry));
        emptyView.setButtonClickListener(this::onRetryClick);
        progressView = (ProgressView) rootView.findViewById(R.id.progress);
        // The list has no adapter until a load succeeds with a non-empty result.
        reload();
        notificationList.setOnItemClickListener(this::onRequestClick);
    }

    private void onRetryClick(View v) {
        reload();
    }

    /**
     * A request with an invitation message opens the friend-request screen; one without opens the
     * sender's profile. Any exception, such as one from a null adapter, is only printed.
     */
    private void onRequestClick(AdapterView parent, View view, int position, long id) {
        try {
            if (!TextUtils.isEmpty(adapter.getRequest(position).getInvitationMessage())) {
                ((MainActivity) getActivity()).showFriendRequest(adapter.getRequest(position).getId(), true);
            } else {
                ((MainActivity) getActivity()).showProfile(false, adapter.getRequest(position).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showProgress(ProgressView mProgressView) {
        if (mProgressView != null)
            try {
                mProgressView.setVisibility(View.VISIBLE);
                mProgressView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void hideProgress(ProgressView mProgressView) {
        if (mProgressView != null)
            try {
                mProgressView.stop();
                mProgressView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void reload() {
        switch (mode) {
            case 1:
                loadFriendRequests();
                break;
        }
    }

    private void loadFriendRequests() {
        showProgress(progressView);
        BoomApiClient.getMainInstance().getFriendRequests(new Callback<List<UserSerializer>>() {
            @Override
            public void success(List<UserSerializer> userSerializers, Response response) {
                handleRequests(userSerializers, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the spinner is hidden and the empty page shown. The page keeps
                // whatever text and button state were last set, initially the no-requests message
                // with the button hidden.
                try {
                    hideProgress(progressView);
                    emptyView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleRequests(List<UserSerializer> userSerializers, Response response) {
                hideProgress(progressView);
                try {
                    // A null or empty list takes the else branch, which resets the empty page and
                    // stores a request count of zero.
                    if (userSerializers != null && userSerializers.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                        friendRequests = sortByInvitation(userSerializers);
                        // A fresh adapter is built on each successful load; it reads
                        // friendRequests, which was reassigned on the line above.
                        adapter = new FriendRequestAdapter();
                        notificationList.setAdapter(adapter);
                        Profile profile = BoomDatabase.getInstance().getProfile();
                        // The stored count is the size of the server list, so the profile matches
                        // what the list now shows.
                        profile.setFriendRequestCount(userSerializers.size());
                        BoomDatabase.getInstance().updateProfile(profile);
                    } else {
                        emptyView.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_material)));
                        emptyView.setIcon(R.string.icon_material_add_friend);
                        emptyView.setText(getString(R.string.no_friend_request));
                        emptyView.hideButton();
                        emptyView.setVisibility(View.VISIBLE);
                        Profile profile = BoomDatabase.getInstance().getProfile();
                        profile.setFriendRequestCount(0);
                        BoomDatabase.getInstance().updateProfile(profile);
                    }
                    // Posted after either branch with a null payload; the accept path instead
                    // posts the accepted request.
                    EventBus.getDefault().post(new NewFriendEvent(null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // requests that carry an invitation message are moved to the front
    private List<UserSerializer> sortByInvitation(List<UserSerializer> serializers){
        // Null or empty input yields a new empty list, never null.
        if (serializers == null || serializers.size() == 0){
            return new ArrayList<>();
        }
        List<UserSerializer> tmp = new ArrayList<>();
        // Each request with a message is inserted at index 0, so requests with messages come out
        // in reverse input order and the rest keep their order. For example, A, B(msg), C, D(msg)
        // becomes D, B, A, C.
        for (int i = 0; i < serializers.size(); i++){
            if (!TextUtils.isEmpty(serializers.get(i).getInvitationMessage())){
                tmp.add(0, serializers.get(i));
            } else {
                tmp.add(serializers.get(i));
            }
        }
        return tmp;
    }

    /**
     * An inner, non-static adapter that reads the fragment's friendRequests and pendingIds on
     * every call. Rows are updated by changing those fields and calling notifyDataSetChanged.
     */
    public class FriendRequestAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public FriendRequestAdapter() {
            // Takes the inflater from the host activity, so the adapter must be built while the
            // fragment is attached.
            this.inflater = getActivity().getLayoutInflater();
        }

        @Override
        public Object getItem(int position) {
            return getRequest(position);
        }

        @Override
        public int getCount() {
            return friendRequests.size();
        }

        public UserSerializer getRequest(int position) {
            return friendRequests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when an earlier request is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // View lookups run only when a row is newly inflated; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_friend_request, parent, false);
                holder = new ViewHolder();
                holder.avatar = (PicHolder) convertView.findViewById(R.id.userimage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.invitationText = (TextView) convertView.findViewById(R.id.invitationMessage);
                holder.badge = (TextView) convertView.findViewById(R.id.advance_search_badge);
                holder.approveButton = (TextView) convertView.findViewById(R.id.approveBtn);
                holder.rejectButton = (TextView) convertView.findViewById(R.id.rejectBtn);
                holder.rowProgress = (ProgressView) convertView.findViewById(R.id.progressView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserSerializer serializer = getRequest(position);
            AvatarLoader.loadPicHolderImageDefault(getActivity(), holder.avatar, serializer.getAvatarLink(), serializer.getSex());
            // leading right-to-left mark
            holder.username.setText("\u200F" + serializer.getDisplayName());
            if (!TextUtils.isEmpty(serializer.getInvitationMessage())) {
                holder.invitationText.setText("\u200F" + serializer.getInvitationMessage());
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                // Requests without a message show a default invitation text instead.
                holder.invitationText.setText(getString(R.string.default_invitation_message));
            }

            // Both branches set all three views because a recycled row may carry the other state.
            if (pendingIds != null && pendingIds.contains(serializer.getId())) {
                holder.approveButton.setVisibility(View.INVISIBLE);
                holder.rejectButton.setVisibility(View.INVISIBLE);
                holder.rowProgress.setVisibility(View.VISIBLE);
            } else {
                holder.approveButton.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.rowProgress.setVisibility(View.INVISIBLE);
            }

            // Listeners are reassigned on every bind so a recycled row acts on its current
            // request, which the final serializer captures.
            holder.approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approveRequest(holder,serializer,v);
                }
            });
            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectRequestClicked(holder,serializer,v);
                }
            });
            return convertView;
        }

        /**
         * The busy state and the server call are passed to ViewAnimations.squeezeBounce as a
         * callback rather than run here, so they happen when that helper invokes it.
         */
        final void approveRequest(final ViewHolder holder,final UserSerializer request,View v){
            try {
                ViewAnimations.squeezeBounce(v,()-> {
                    try{
                        holder.approveButton.setVisibility(View.INVISIBLE);
                        holder.rejectButton.setVisibility(View.INVISIBLE);
                        holder.rowProgress.setVisibility(View.VISIBLE);
                        holder.rowProgress.start();
                        acceptRequest(request);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same sequence as approveRequest, except the callback passes only the user id, to
         * rejectRequest.
         */
        final void rejectRequestClicked(final ViewHolder holder,final UserSerializer request,final View view){
            try {
                ViewAnimations.squeezeBounce(view,()-> {
                    try{
                        holder.approveButton.setVisibility(View.INVISIBLE);
                        holder.rejectButton.setVisibility(View.INVISIBLE);
                        holder.rowProgress.setVisibility(View.VISIBLE);
                        holder.rowProgress.start();
                        rejectRequest(request.getId());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from the accept and reject success handlers. The row fades out over 500 ms, and
         * only then is the entry dropped and the list refreshed; an id not in the list is ignored.
         */
        void removeRequest(final int userId) {
            if (friendRequests != null) {
                try {
                    final int index = indexOfUser(userId);
                    if (index >= 0) {
                        // index is captured before the 500 ms fade for the animation only; the
                        // entry is looked up again by user id when the fade ends.
                        YoYo.with(Techniques.FadeOut)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            int current = indexOfUser(userId);
                                            if (current >= 0)
                                                friendRequests.remove(current);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            // When the last request goes, the empty page is shown
                                            // and TabState(1) is posted.
                                            if (friendRequests.size() == 0 || friendRequests==null) {
                                                emptyView.hideButton();
                                                emptyView.setText(getString(R.string.no_friend_request));
                                                emptyView.setVisibility(View.VISIBLE);
                                                EventBus.getDefault().post(new TabState(1));
                                            }
                                            // Runs even when the entry was not found, so the
                                            // cleared pending state is still redrawn.
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .duration(500)
                                .playOn(adapter.getView(index, null, null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Linear search returning the index of the first request whose id matches, or -1.
         */
        private int indexOfUser(int userId) {
            int msgIndex = -1;
            for (int i = 0; i < friendRequests.size(); i++) {
                if (friendRequests.get(i).getId() == userId) {
                    msgIndex = i;
                    break;
                }
            }
            return msgIndex;
        }

        class ViewHolder {
            PicHolder avatar;
            TextView username;
            TextView invitationText;
            TextView badge;
            TextView approveButton;
            TextView rejectButton;
            ProgressView rowProgress;
        }

    }


    /**
     * The id enters pendingIds before the call, so getView keeps the row busy until a callback
     * removes it.
     */
    private void acceptRequest(final UserSerializer request) {
        pendingIds.add(request.getId());
        BoomApiClient.getMainInstance().approveFriendship(request.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response1, Response response2) {
                handleAccepted(response1, response2);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (pendingIds != null && pendingIds.contains(request.getId())) {
                        // getId returns an Integer, so, as in rejectRequest, List.remove(Object)
                        // removes by value.
                        pendingIds.remove(request.getId());
                    }
                    // Once the id is removed, notifyDataSetChanged rebinds the row, which brings
                    // its buttons back and hides the spinner.
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.server_connecting_failed), 1);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleAccepted(FriendRequestResponse response1, Response response2) {
                try {
                    // On success the steps run in order: save the friend locally, clear the
                    // pending id, adjust the counters, fade the row out, then post the event. The
                    // counter and row steps have their own try blocks, so a failure there does not
                    // skip the event.
                    saveFriend(request);
                    if (pendingIds != null && pendingIds.contains(request.getId()))
                        pendingIds.remove(request.getId());

                    try {
                        Profile profile = BoomDatabase.getInstance().getProfile();
                        // For example, 3 requests and 10 friends become 2 and 11. The profile is
                        // written back through changeProfileId with its own id.
                        profile.setFriendRequestCount(profile.getFriendRequestCount() - 1);
                        profile.setFriendCount(profile.getFriendCount() + 1);
                        BoomDatabase.getInstance().changeProfileId(profile, profile.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        adapter.removeRequest(request.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new NewFriendEvent(request));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    private void rejectRequest(final int userId) {
        // Stored as an Integer. The callbacks remove it with Integer.valueOf because
        // List.remove(int) would remove by index.
        pendingIds.add(userId);
        BoomApiClient.getMainInstance().rejectFriendship(userId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response1, Response response2) {
                handleRejected(response1, response2);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (pendingIds != null && pendingIds.contains(userId))
                        pendingIds.remove(Integer.valueOf(userId));
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.server_connecting_failed), 1);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleRejected(FriendRequestResponse response1, Response response2) {
                try {
                    if (pendingIds != null && pendingIds.contains(userId)) {
                        pendingIds.remove(Integer.valueOf(userId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Profile profile = BoomDatabase.getInstance().getProfile();
                    // Only the request count drops; a rejection leaves the friend count unchanged.
                    profile.setFriendRequestCount(profile.getFriendRequestCount() - 1);
                    BoomDatabase.getInstance().changeProfileId(profile, profile.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adapter.removeRequest(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Carries null rather than a user, because no friend is saved on this path.
                EventBus.getDefault().post(new NewFriendEvent(null));
            }
        });
    }

    private void saveFriend(UserSerializer serializer) {
        try {
            // Copies the request's id, name, avatar link, location, age, sex and last-seen into a
            // Friend record. Errors are printed and not passed on, so handleAccepted carries on.
            Friend friend = new Friend(serializer.getId(), serializer.getDisplayName(), serializer.getAvatarLink(), serializer.getStateAndTownName(), serializer.getAge(), serializer.getSex(), serializer.getLastSeen());
            BoomDatabase.getInstance().saveFriend(friend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
