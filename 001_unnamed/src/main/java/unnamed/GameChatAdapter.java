/*
 * Shows in-game chat messages, each row a ripple-effect view with the message text. A click on the
 * ripple view goes through RippleClickListener to onRippleClick, which passes the row position to
 * the IntCallback set by setListener. When no listener is set, clicks do nothing. The message list
 * is kept by reference from the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.GameChatModel;

import java.util.List;

public class GameChatAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GameChatModel> messages;

    private IntCallback listener;

    /**
     * The clicked view is received but only the position is forwarded.
     */
    final void onRippleClick(int position, View view) {
        if (listener != null) {
            listener.onResult(position);
        }
    }

    public GameChatAdapter(Context context, List<GameChatModel> msgs) {
        this.context = context;
        this.messages = msgs;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameChatViewHolder vh;
        if (convertView == null) {
            vh = new GameChatViewHolder();
            convertView = inflater.inflate(R.layout.row_game_chat_list, parent, false);
            // The ripple view uses the material library's TextView, while the message uses the
            // platform TextView, so each is cast to its own type.
            vh.rippleView = (com.rey.material.widget.TextView) convertView.findViewById(R.id.txtRippleView);
            vh.messageText = (android.widget.TextView) convertView.findViewById(R.id.txtChat);

            convertView.setTag(vh);
        } else {
            vh = (GameChatViewHolder) convertView.getTag();
        }

        final GameChatModel model = (GameChatModel) getItem(position);
        vh.messageText.setText(model.getMessage());

        // A new listener on each bind captures this row's current position.
        vh.rippleView.setOnClickListener(RippleClickListener.create(this, position));
        return convertView;
    }

    public class GameChatViewHolder {
        com.rey.material.widget.TextView rippleView;
        android.widget.TextView messageText;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }
}
