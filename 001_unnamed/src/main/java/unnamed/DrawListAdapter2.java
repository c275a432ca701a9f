/*
 * Binds a list of draw-competition winner models to recycled rows, each showing the drawing image,
 * the word, an optional medal and a formatted end date. getView inflates a row only when no
 * recycled view is given, and keeps the row's child views in a holder stored as the view's tag.
 * Each bind attaches a DrawCompetitionClickListener to the row's parent layout. That listener
 * calls onItemClick with the row position, and onItemClick relays the position to the listener
 * given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

import java.util.List;

public class DrawListAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and read again on every getCount and getView call, so changes
     * to the list should be followed by notifyDataSetChanged.
     */
    private List<DrawCompetitionWinnerModel> winners;
    /**
     * May be null, in which case onItemClick does nothing.
     */
    private AdapterView.OnItemClickListener listener;

    public DrawListAdapter2(Context context, List<DrawCompetitionWinnerModel> winners, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.winners = winners;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public Object getItem(int position) {
        return getWinner(position);
    }

    public DrawCompetitionWinnerModel getWinner(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a slot in the list rather than a particular
        // winner.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawCompetitionViewHolder holder;
        if (convertView == null) {
            // The row is inflated with attachToRoot false because the list view attaches returned
            // rows itself.
            convertView = inflater.inflate(R.layout.row_last_winning_draw, parent, false);
            holder = new DrawCompetitionViewHolder();
            holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.avatarContainer = (FrameLayout) convertView.findViewById(R.id.avatar_container);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.drawName = (TextView) convertView.findViewById(R.id.draw_name);
            holder.positionBadge = (AppCompatImageView) convertView.findViewById(R.id.positionBadge);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (DrawCompetitionViewHolder) convertView.getTag();
        }
        DrawCompetitionWinnerModel model = winners.get(position);
        AvatarLoader.loadImageOrSvg(context, model.getDrawingUrl(), holder.image);
        holder.drawName.setText(model.getWord());
        holder.drawName.setSelected(true);
        holder.drawName.setEnabled(true);
        // Only positions 1 to 3 set a medal. The badge is cleared for other positions, so a
        // recycled row does not keep a previous row's medal.
        if (model.getPosition() > 0 && model.getPosition() <= 3) {
            holder.positionBadge.setImageResource(getMedalIcon(model.getPosition()));
        } else {
            holder.positionBadge.setImageDrawable(null);
        }
        holder.date.setText(NumberFormatter.format(model.getEndDate()));
        View.OnClickListener onClick = DrawCompetitionClickListener.create(this, position);
        holder.parent.setOnClickListener(onClick);
        return convertView;
    }

    final void onItemClick(int position, View view) {
        if (listener != null) {
            // The listener receives null for both the AdapterView and the row view, and id 0, so
            // it can rely only on the position, for example through getWinner(position).
            listener.onItemClick(null, null, position, 0);
        }
    }

    /**
     * Maps a finishing position to a medal drawable: 1 is gold, 2 silver, 3 bronze, and any other
     * value returns 0. getView never passes such a value because it checks the 1 to 3 range first.
     */
    private int getMedalIcon(int position) {
        int icon = 0;
        switch (position) {
            case 1:
                icon = R.drawable.ic_gold_medal;
                break;
            case 2:
                icon = R.drawable.ic_silver_medal;
                break;
            case 3:
                icon = R.drawable.ic_bronze_medal;
                break;
        }
        return icon;
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    class DrawCompetitionViewHolder {
        public LinearLayout parent;
        public FrameLayout avatarContainer;
        public ImageView image;
        public TextView drawName;
        public AppCompatImageView positionBadge;
        public TextView date;
    }
}
