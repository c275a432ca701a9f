/*
 * Shows a ranked list of users in a fragment. The list comes from setUsers or from the saved
 * state, and an inner adapter binds one row per user. Rows with a rank below 4 show a medal icon
 * instead of the number. The row whose id matches the signed-in profile's id gets a highlighted
 * background. When the list is null or empty a message page is shown, and the fragment and adapter
 * share one list object, which onDestroy clears through the adapter.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment4 extends Fragment {

    /**
     * Starts as an empty list, so a page created without setUsers or saved state shows the empty
     * message rather than failing on null.
     */
    private List<UserSerializer> users = new ArrayList<UserSerializer>();

    /**
     * Must be called before onCreateView, because initViews hands the current list reference to
     * the adapter and a list set afterwards is never seen by it.
     */
    public void setUsers(List<UserSerializer> users) {
        this.users = users;
    }

    private View rootView;
    private RankingAdapter adapter;
    /**
     * Stays 0 if reading the profile fails, so then no row is highlighted unless some user has id
     * 0.
     */
    private int currentUserId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_result_ranking, container, false);
        // A page the pager restores is not handed its users again: they come from the saved state.
        if (savedInstanceState != null) {
            users = (List<UserSerializer>) savedInstanceState.getSerializable("users");
        }

        try {
            currentUserId = AppSession.getInstance().getProfile().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        return rootView;
    }

    private void initViews() {
        NoDataPage emptyPage = (NoDataPage) rootView.findViewById(R.id.noData);
        emptyPage.resetButton();
        emptyPage.setText(R.string.error_notification);
        emptyPage.setTitleSize(12);
        emptyPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        emptyPage.setIcon(R.string.icon_warning);
        emptyPage.setIconSize(50);
        emptyPage.setButtonText(getString(R.string.retry));
        // This is 35 dp in pixels, so the button becomes four times as wide as it is tall, for
        // example 140 dp by 35 dp.
        int px = AppUtils.dpToPx(getResources(), 35);
        emptyPage.setButtonSize(px * 4, px);

        // The button is configured but hidden, so the empty page shows only the icon and the
        // message.
        emptyPage.hideButton();

        ListView listView = (ListView) rootView.findViewById(R.id.result_ranking_listView);
        adapter = new RankingAdapter(users);
        listView.setAdapter(adapter);

        // The empty page is only ever made visible here, and a null list and an empty one are
        // treated alike.
        if (users == null || users.size() == 0) {
            emptyPage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy is saved so that clearing the shared list in onDestroy cannot empty the saved
        // state; a null list is skipped and reads back as null.
        if (users != null)
            outState.putSerializable("users", new ArrayList<UserSerializer>(users));
    }

    @Override
    public void onDestroy() {
        if (adapter != null)
            adapter.clear();
        super.onDestroy();
    }

    class RankingAdapter extends BaseAdapter {


        private List<UserSerializer> users;

        public RankingAdapter(List<UserSerializer> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users != null ? users.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return users != null ? users.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the users' own ids, or 0 when there is no list.
            return users != null ? users.get(position).getId() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                RankingViewHolder holder;

                // A recycled view is reused only if it carries a holder tag; otherwise a fresh row
                // is inflated and its views looked up once.
                if (convertView == null || !(convertView.getTag() instanceof RankingViewHolder)) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                    holder = new RankingViewHolder();
                    holder.container = (ViewGroup) convertView.findViewById(R.id.rankingListItem_root);
                    // The row's own background is kept so that a recycled row that was highlighted
                    // for the current user can be reset later.
                    holder.containerBackground = holder.container.getBackground();
                    holder.rank = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
                    holder.displayName = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                    holder.score = (TextView) convertView.findViewById(R.id.rankingListItem_score);
                    holder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                    holder.topRankIcon = (AppCompatImageView) convertView.findViewById(R.id.rankingListItem_topRank);

                    convertView.setTag(holder);
                } else {
                    holder = (RankingViewHolder) convertView.getTag();
                }

                UserSerializer user = (UserSerializer) getItem(position);
               
                // Ranks below 4, such as 1 to 3, show a medal icon chosen by rank, while a rank of
                // 7 hides the icon and shows the formatted text of 7.
                if(user.rank< 4){
                	holder.rank.setVisibility(View.GONE);
                    holder.topRankIcon.setVisibility(View.VISIBLE);
                    holder.topRankIcon.setImageResource(AppUtils.getMedalIcon(user.rank));
                }else {
                	holder.topRankIcon.setVisibility(View.GONE);
                    holder.rank.setVisibility(View.VISIBLE);
                    holder.rank.setText(NumberFormatter.format(String.valueOf(user.rank)));
                }
                
                holder.displayName.setText(user.getDisplayName());
                // The whole score string, built from the rankingScore resource around the rate,
                // goes through the formatter, not only the number.
                holder.score.setText(NumberFormatter.format(getString(R.string.rankingScore, String.valueOf(user.rate))));

                AvatarLoader.loadPicHolderImageDefault(getActivity(), holder.avatar, user.getAvatarLink(), user.getSex());

                if (user.id == currentUserId) {
                    holder.avatar.setCustomBackground(R.drawable.oval_shape_light_purple);
                    holder.container.setBackgroundResource(R.drawable.rect_white_trans_full_rounded);
                } else {
                    ViewCompat.setBackground(holder.container, holder.containerBackground);
                }

                holder.container.setVisibility(View.VISIBLE);
                holder.container.setOnClickListener(ProfileClickListener2.create(this, user));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        void onRowClick(UserSerializer user, View view) {
            try {
                // Tapping one's own row does nothing; another user's row starts MainActivity with
                // the showProfile action and that user's id.
                if (currentUserId != user.id) {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.setAction("showProfile");
                    i.putExtra("userId", user.id);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void clear() {
            try {
                // This empties the list shared with the fragment's users field.
                users.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class RankingViewHolder {
        TextView rank;
        AppCompatImageView topRankIcon;
        TextView displayName;
        TextView score;
        PicHolder avatar;
        ViewGroup container;
        Drawable containerBackground;
    }
}
