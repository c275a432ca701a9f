/*
 * Shows recently met players in a grid and lets the user start a game with one of them. Each cell
 * plays a staggered entrance animation the first time it is shown, and tapping an avatar opens a
 * two-choice dialog to invite the player or view their profile. Inviting fetches the other user's
 * info through Retrofit. Depending on the reply it warns and sends a notification when their app
 * version is below 3, reports a block or disabled invites, or opens a category picker whose choice
 * starts the game. The busy flag keeps a second picker from opening until the first is dismissed.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.ChooseDialogItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.RecentPlayers;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.app.DialogFragment;

public class RecentPlayersFragment extends TitledFragment {

    private GridView        gridView;
    private boolean         busy = false;//interaction locker
    /**
     * Created on the first invite that finds it null and set back to null by dismissDialog, so a
     * later invite creates a new one.
     */
    private DialogFragment  progressDialog;
    /**
     * Kept so the category pick handler can dismiss the picker after starting the game.
     */
    private DialogFragment  categoryDialog;
    private Handler         handler = new Handler();

    /**
     * Toolbar setup happens before the view exists, and onDestroy hides the toolbar again with
     * padding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).setCloseButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_players, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.recent_gridView);
        // The adapter keeps the list it is given as it is and does not copy it.
        RecentPlayersAdapter adapter = new RecentPlayersAdapter(AppSession.getInstance().getAllRecentPlayers());
        gridView.setAdapter(adapter);
    }

    @Override
    public int getTitleResId() {
        return R.string.time_machine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).hideToolbarWithPadding();
    }


    /**
     * Binds RecentPlayers entries to grid cells. Recycled views are reused through a ViewHolder
     * kept in the view's tag, and animatedPositions records which positions have already had their
     * entrance scheduled.
     */
    public class RecentPlayersAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<RecentPlayers> players = new ArrayList<>();
        /**
         * A position maps to true once its entrance has been scheduled; positions never scheduled
         * have no entry at all.
         */
        private HashMap<Integer, Boolean> animatedPositions = new HashMap<>();
        /**
         * Separate from the fragment's handler; it carries only the staggered entrance posts.
         */
        private Handler handler = new Handler();
        /**
         * Only positions below this limit animate; cells at later positions are shown at once.
         */
        int animateLimit = 8;

        @Override
        public Object getItem(int position) {
            return getPlayer(position);
        }

        RecentPlayersAdapter(List<RecentPlayers> dummy) {
            players = dummy;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (ViewUtils.isLargeScreen(getActivity())) {
                animateLimit = 20;
            } else {
                // The limit is the number of avatar-sized rows that fit the display height, times
                // 4, using integer division. For example, a 1920 px display with 240 px avatars
                // gives 1920 / 240 * 4 = 32, and any partial row is dropped.
                animateLimit = ((getActivity().getWindowManager().getDefaultDisplay().getHeight())/getResources().getDimensionPixelSize(R.dimen.achievement_image_Size))*4;
            }
        }

        @Override
        public int getCount() {
            // If the list is null, size() throws; the catch logs the exception and the grid shows
            // 0 cells.
            int count = 0;
            try {
                count = players.size();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            return count;
        }

        public RecentPlayers getPlayer(int i) {
            return players.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are the positions themselves, so an id follows the position and not the
            // player.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            try {
                final ViewHolder holder;

                // Only a new view is inflated and given a holder; a recycled view brings its
                // holder through the tag, so each field set below is reset on every bind.
                if (view == null)
                {
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.row_recent_user, null, false);

                    holder.container = (LinearLayout) view.findViewById(R.id.parent);
                    holder.avatarContainer = (FrameLayout) view.findViewById(R.id.avatar_container);
                    holder.avatar = (PicHolder) view.findViewById(R.id.recent_user_avatar);
                    holder.showAllFriends = (TextView) view.findViewById(R.id.show_all_friends);
                    holder.nameView = (TextView) view.findViewById(R.id.recent_user_name);

                    view.setTag(holder);
                }
                else
                    holder = (ViewHolder) view.getTag();

                final RecentPlayers player = getPlayer(position);

                holder.nameView.setText(player.getUserName());
                // Reset on every bind because a recycled cell may still carry the state of another
                // position.
                holder.showAllFriends.setVisibility(View.INVISIBLE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setCustomBackground(R.drawable.game_avatar_bg);
                AvatarLoader.loadPicHolderImageDefault(getActivity(), holder.avatar, player.getAvatar(), player.getSex());

                // The lambda captures this position's player, and the listener is replaced on each
                // bind, so a recycled cell never acts on its previous player.
                holder.avatarContainer.setOnClickListener(v -> showPlayerOptions(player, v));

                // A recycled row at an already animated position is not animated again; its views
                // are shown straight away.
                if (position < animateLimit && !Boolean.TRUE.equals(animatedPositions.get(position))) {
                    // The views are not made visible here: animateHolder shows the avatar when its
                    // bounce starts and the name when its fade starts.
                    animateItemIn(position, holder);
                }
                else {
                        holder.avatarContainer.setVisibility(View.VISIBLE);
                        holder.nameView.setVisibility(View.VISIBLE);
                }

            } catch(Exception ex) {
                // Any failure while binding is logged, and the view is returned as it stands.
                ex.printStackTrace();
            }

            return view;
        }

        /**
         * The order of the two items has to match the switch in onOptionSelected, where index 0
         * invites and index 1 opens the profile.
         */
        private void showPlayerOptions(RecentPlayers player, View v) {
            try {
                List<ChooseDialogItem> dialogItems = new ArrayList<>();
                dialogItems.add(new ChooseDialogItem(getString(R.string.send_play_invite2),R.drawable.popup_btn_green_bg));
                dialogItems.add(new ChooseDialogItem(getString(R.string.see_user_profile),R.drawable.popup_btn_dark_blue_bg));
                DialogFactory.createChoiceDialog(o(), getString(R.string.what_do_u_want_to_do), dialogItems, (adapterView, view, i, l) -> onOptionSelected(player, adapterView, view, i, l));
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Does nothing unless the activity reports a logged-in user, and indices other than 0 and
         * 1 are ignored. The profile call has its own catch, so its failure is logged apart from
         * the outer one.
         */
        final void onOptionSelected(RecentPlayers player, AdapterView adapterView, View view, int i, long l) {
            try {
                if (((MainActivity) getActivity()).checkLoggedIn()) {
                    switch (i) {
                        case(0):
                            invitePlayer(player.getUserId());
                            break;
                        case(1):
                            try {
                                ((MainActivity) getActivity()).showUserProfile(false, player.getUserId());
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Schedules each position's entrance only once: position p starts after (p + 1) * 70 + 800
         * ms, so position 0 waits 870 ms and position 3 waits 1080 ms. The position is marked as
         * soon as the post is made, so a rebind during the wait does not schedule it again.
         */
        private void animateItemIn(int position, final ViewHolder holder) {
            try {
                // containsKey is tested first, so a missing entry never reaches the unboxing of
                // get's null result.
                if (!animatedPositions.containsKey(position) || !animatedPositions.get(position)) {
                    handler.postDelayed(() -> animateHolder(holder), ((position + 1) * 70) + 800);
                    animatedPositions.put(position, true);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Chains two animations: a 500 ms bounce on the avatar container, then, when it ends, a
         * 200 ms fade-down on the name. Each view is made visible as its own animation starts.
         */
        private void animateHolder(final ViewHolder holder) {
            try {
                YoYo.with(Techniques.BounceIn)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                try {
                                    holder.avatarContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    YoYo.with(Techniques.FadeInDown)
                                            .withListener(new AnimatorEndListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {
                                                    try {
                                                        holder.nameView.setVisibility(View.VISIBLE);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            })
                                            .duration(200)
                                            .playOn(holder.nameView);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(holder.avatarContainer);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Holds one row's child views, so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            LinearLayout container;
            FrameLayout avatarContainer;
            PicHolder   avatar;
            TextView    showAllFriends;
            TextView    nameView;
        }
    }





    /**
     * Takes the tapped player's id. Inviting yourself shows a message and closes the loading
     * dialog without any request; otherwise the dialog stays open until the user-info call
     * succeeds or fails.
     */
    private void invitePlayer(int senderId) {
        try {
            if (progressDialog == null) {
                progressDialog = DialogFactory.createLoadingDialog(o());
            }
            Profile me = AppSession.getInstance().getProfile();
            if (me.getId() == senderId) {

                ToastUtil.showMessage(getActivity(), getString(R.string.itIsYou));
                dismissDialog(progressDialog);

            } else {
                // Retrofit delivers this callback on the main thread on Android, so the UI calls
                // inside it run without being posted.
                BoomApiClient.getMainInstance().getUserInfo(senderId, new Callback<UserSerializer>() {

                    @Override
                    public void success(UserSerializer user, Response response) {
                        handleUserInfo(user, response);
                    }

                    public void handleUserInfo(UserSerializer user, Response response) {
                        try {
                            dismissDialog(progressDialog);
                            // A reported version below 3 leads to a warning for this user and a
                            // link notification sent to the other player, with this user's display
                            // name in both its title and its body.
                            if (user.getAppData().getVer() < 3) {
                                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.enemyAppVersionIsOld), 1);
                                String bigText = getString(R.string.friend_app_version_old_description, me.getDisplayName());
                                PushNotificationHandler.sendLinkNotification(user.getId(), user.getGCMId(), me.getId(),
                                        "\uD83C\uDF81" + getString(R.string.friend_app_version_old_title, me.getDisplayName()), //gift
                                        bigText,
                                        me.getAvatarLink());
                            } else {
                                // Checked in order: a block by the other user takes precedence
                                // over disabled invites, and the category picker opens only when
                                // neither applies.
                                if (user.userBlockMe()) {
                                    ToastUtil.showMessage(getActivity(), getString(R.string.otherUserBlockedMe_play, me.getDisplayName()));
                                } else if (user.getAppData().disablePlayInvite) {
                                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.enemyDisablePlayInvite), 1);
                                } else {
                                    showCategoryPicker(user);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            ToastUtil.showMessage(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                            dismissDialog(progressDialog);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    //after got user info:
    private void showCategoryPicker(UserSerializer user) {
        // Calls are ignored while a picker is open; busy is cleared only by the dialog's
        // onDismissed callback.
        if (!busy) {
            busy = true;
            //pick category here
            List<Category> items = AppSession.getInstance().getCategories();
            // The pick lambda captures the same items list, so pos indexes the list the adapter
            // was built from.
            CategoryAdapter adapter = new CategoryAdapter(getActivity(), items,
                    (parent, view, pos, id) -> onCategoryPicked(items, user, parent, view, pos, id));

            categoryDialog = DialogFactory.createAdapterDialog(o(),
                    R.string.selectCategory, null, null, adapter, true, null, new DialogCallback() {
                        @Override
                        public void onDismissed() {
                            busy = false;
                        }
                    });

        }
    }

    /**
     * The game is started first; the picker is dismissed afterwards, with a null check and any
     * failure logged.
     */
    private void onCategoryPicked(List items, UserSerializer user, AdapterView view, View v, int pos, long id) {
        ((MainActivity) getActivity()).startGame(((Category)items.get(pos)).getId(), user.getId(), user.getUsername(), user.getGCMId(), false);
        try {if (categoryDialog != null){categoryDialog.dismiss();}} catch(Exception ex) {ex.printStackTrace();}
    }

    /**
     * A null dialog does nothing. Otherwise the dialog is dismissed and progressDialog is cleared
     * afterwards, whichever dialog was passed.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                progressDialog = null;
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
