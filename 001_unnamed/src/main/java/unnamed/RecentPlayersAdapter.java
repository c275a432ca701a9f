/*
 * Binds RecentPlayers entries to row_recent_user rows: the name, the avatar with the game avatar
 * background, and the show-all-friends view hidden. Rows are reused, but their child views are
 * looked up again on each bind. A click listener on the avatar container reports the row's
 * position to the listener given at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.RecentPlayers;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.List;

/**
 * Recent opponents in the friend search's row: avatar and name of each player. A tap on the
 * avatar reports the player's position to the listener given at construction.
 */
public class RecentPlayersAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<RecentPlayers> players;
    private final AdapterView.OnItemClickListener listener;

    public RecentPlayersAdapter(Context context, List<RecentPlayers> players, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.players = players;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against parent without attaching it, so the row keeps the layout params
            // from its XML.
            view = inflater.inflate(R.layout.row_recent_user, parent, false);
        }
        RecentPlayers player = players.get(position);
        ((TextView) view.findViewById(R.id.recent_user_name)).setText(player.getUserName());
        // INVISIBLE hides the view but keeps its space in the row.
        view.findViewById(R.id.show_all_friends).setVisibility(View.INVISIBLE);
        PicHolder avatar = (PicHolder) view.findViewById(R.id.recent_user_avatar);
        avatar.setCustomBackground(R.drawable.game_avatar_bg);
        AvatarLoader.loadPicHolderImageDefault(context, avatar, player.getAvatar(), player.getSex());
        // The listener is replaced on every bind, so a reused row reports its current position.
        // The position is final so the anonymous class can capture it.
        view.findViewById(R.id.avatar_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is passed as both position and id, matching getItemId. The
                    // parent is null, and the view is the avatar container.
                    listener.onItemClick(null, v, position, position);
                }
            }
        });
        return view;
    }
}
