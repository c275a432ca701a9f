/*
 * Shows friends from the inherited raw items list, casting each entry to UserSerializer on access,
 * with avatar, name and age, and last-seen time. addUser puts new friends at the top and creates
 * the list if none exists, and clearUsers empties it; both notify the list. getUsers returns the
 * same list the adapter draws from.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    public FriendListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public UserSerializer getUserAt(int position) {
        return (UserSerializer) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // intValue cuts the id down to int range before it is widened back to long.
        return ((UserSerializer) items.get(position)).getId().intValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendViewHolder vh;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_friend_list, parent, false );
            vh = new FriendViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (FriendViewHolder) convertView.getTag();
        }

        UserSerializer user = getUserAt(position);
        // A null or empty link clears the image and shows the default avatar; http and other links
        // go to the same loader call, which also receives the user's sex.
        if ( !TextUtils.isEmpty( user.getAvatarLink() ) ) {
            if (user.getAvatarLink().startsWith("http")) {
                AvatarLoader.loadPicHolderImageDefault(context, vh.avatarView, user.getAvatarLink(), user.getSex());
            } else {
                AvatarLoader.loadPicHolderImageDefault(context, vh.avatarView, user.getAvatarLink(), user.getSex());
            }
        }
        else {
            vh.avatarView.clearImage();
            vh.avatarView.showDefaultAvatar();
        }
        // The leading right-to-left mark forces RTL layout, and the Arabic comma separates the
        // name from the age.
        vh.nameText.setText("\u200f" + user.getDisplayName() + "\u060c " + NumberFormatter.format( String.valueOf(user.getAge())) );
        // Formats the relative last-seen time into the string resource's placeholder.
        vh.locationText.setText(context.getString( R.string.last_seen_friend, AppUtils.getRelativeTime(context,  user.getLastSeen() )));

        return convertView;
    }

    public void clearUsers() {
        try {
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts at index 0 so the newest friend shows first; a missing list is created with the user
     * as its only entry.
     */
    public void addUser(UserSerializer user) {
        try {

            if (items != null) {
                items.add(0, user);
            } else {
                items = new ArrayList<>();
                items.add(user);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw list unchecked, so callers see the same list object the adapter uses.
     */
    public List<UserSerializer> getUsers() {
        return items;
    }

    static class FriendViewHolder {

        public PicHolder avatarView;
        public TextView nameText;
        public TextView locationText;

        public FriendViewHolder(View view){
            avatarView = (PicHolder) view.findViewById(R.id.userImage);
            nameText = (TextView) view.findViewById(R.id.userName);
            locationText = (TextView) view.findViewById(R.id.userLocation);
        }
    }
}
