/*
 * Binds SearchUserSerializer rows from the inherited items list into row_friend_list views; clear
 * empties that list and refreshes the view, and each bound row carries its own click handler that
 * forwards to the listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.SearchUserSerializer;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.List;

/**
 * Rows of the name search: avatar, name with age, and location of each user found. The paging
 * list appends each loaded page; a row click reports its position to the listener given at
 * construction.
 */
public class SearchResultAdapter extends BaseListAdapter<SearchUserSerializer> {
    private final Context context;
    private final LayoutInflater inflater;
    private final AdapterView.OnItemClickListener listener;

    public SearchResultAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public SearchUserSerializer getUser(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user's id, so it is also the id the click listener receives.
        return getUser(position).getId();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<SearchUserSerializer> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; only a fresh row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_friend_list, parent, false);
        }
        SearchUserSerializer user = getUser(position);
        PicHolder avatar = (PicHolder) convertView.findViewById(R.id.userImage);
        // Without an avatar link the holder is cleared before the default shows, so a recycled row
        // never keeps the previous user's picture.
        if (!TextUtils.isEmpty(user.getAvatarLink())) {
            AvatarLoader.loadPicHolderImageDefault(context, avatar, user.getAvatarLink(), user.getSex());
        } else {
            avatar.clearImage();
            avatar.showDefaultAvatar();
        }
        // Right-to-left mark and Arabic comma, as in the friend rows.
        ((TextView) convertView.findViewById(R.id.userName)).setText("\u200f" + user.getDisplayName() + "\u060c " + NumberFormatter.format(String.valueOf(user.getAge())));
        ((TextView) convertView.findViewById(R.id.userLocation)).setText(user.getStateAndTownName());
        // A new handler is set on every bind so a recycled row reports its current position; the
        // AdapterView argument is always null, so listeners must not rely on it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return convertView;
    }
}
