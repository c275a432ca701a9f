/*
 * Fills recycled row_last_winning_draw rows from a list of DrawCompetitionModel. Each drawing URL
 * is loaded through AvatarLoader, and row clicks are passed on as AdapterView item clicks to the
 * listener given at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;

import java.util.List;

/**
 * Row of recent competition draws on the play-mode screen: each item shows the drawing and its
 * word on the given background. Painting draws have no word, so their label stays hidden. A click
 * reports the item's position to the listener given at construction.
 */
public class DrawListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<DrawCompetitionModel> draws;
    private final int backgroundRes;
    private final boolean painting;
    private final AdapterView.OnItemClickListener listener;

    /**
     * The list is stored by reference, not copied, so changes made to it show after
     * notifyDataSetChanged. The inflater is taken from the context once, here.
     */
    public DrawListAdapter(Context context, List<DrawCompetitionModel> draws, int backgroundRes, boolean painting,
                           AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.draws = draws;
        this.backgroundRes = backgroundRes;
        this.painting = painting;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return draws.size();
    }

    @Override
    public Object getItem(int position) {
        return draws.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay tied to the same draw only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed in. Every field below is set again on each
        // bind, so a reused row never keeps another draw's picture, word or visibility.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_last_winning_draw, parent, false);
        }
        DrawCompetitionModel draw = draws.get(position);
        View row = convertView.findViewById(R.id.parent);
        row.setBackgroundResource(backgroundRes);
        AvatarLoader.loadImageOrSvg(context, draw.getDrawingUrl(), (ImageView) convertView.findViewById(R.id.image));
        TextView name = (TextView) convertView.findViewById(R.id.draw_name);
        name.setText(draw.getWord());
        name.setVisibility(painting ? View.GONE : View.VISIBLE);
        // A new listener is set on each bind so that it captures the current position. It reports
        // a null AdapterView and uses the position as both position and id, so the listener must
        // not rely on its first argument.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, v, position, position);
                }
            }
        });
        return convertView;
    }
}
