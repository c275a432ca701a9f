/*
 * Binds a list of Friend objects to rows showing a name and an avatar, reusing rows through a view
 * holder stored as the view's tag. Each bind attaches a FriendClickListener for that row's
 * position to the row's parent layout. That listener calls back into onFriendClick, which forwards
 * the position to the AdapterView listener passed at construction. The list is held by reference,
 * so changes to it show once the adapter is refreshed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Friend;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.List;

/**
 * Adapter for the recent-friends list; row taps go to the listener with only the position filled
 * in.
 */
public class RecentFriendListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Friend> friends;
    private AdapterView.OnItemClickListener listener;

    public RecentFriendListAdapter(Context context, List<Friend> friends, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener = listener;
        // The inflater is fetched once from the given context and reused for every row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the row count.
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public Friend getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its child views are cached.
        // Otherwise the tag holds the holder saved when the row was inflated.
        if (convertView == null) {
            holder = new FriendViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.row_last_friend_list, null, false);
            holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.title = (TextView) convertView.findViewById(R.id.lastFriend_title);
            holder.image = (PicHolder) convertView.findViewById(R.id.lastFriend_image);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        Friend friend = friends.get(position);
        holder.title.setText(friend.getName());

        // The sex value is passed to the default avatar loader along with the avatar link.
        AvatarLoader.loadPicHolderImageDefault(context, holder.image, friend.getAvatarLink(), friend.getSex());
        // Both views are forced visible on every bind.
        holder.image.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);

        // A new listener is made on every bind, so a reused row reports its current position, not
        // the one it was first built for.
        View.OnClickListener onClick = FriendClickListener.create(this, position);
        holder.parent.setOnClickListener(onClick);
        return convertView;
    }

    /**
     * The listener gets null views and id 0; a null listener ignores taps.
     */
    final void onFriendClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(null, null, position, 0);
        }
    }

    /**
     * Non-static inner class holding the three views, looked up once per inflated row.
     */
    class FriendViewHolder {
        LinearLayout parent;
        PicHolder image;
        TextView title;
    }
}
