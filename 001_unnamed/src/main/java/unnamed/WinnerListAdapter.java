/*
 * Takes each row the parent adapter builds and, before the list gets it, gives it this adapter's
 * fixed width and height and repaints its parent child's background. The three values are set once
 * at construction and shared by every row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

import java.util.List;

/**
 * Winner row of the play-mode screen: the winners list rows, each sized to the given button width
 * and height (0: its own height) and drawn on the given background.
 */
public class WinnerListAdapter extends DrawListAdapter2 {
    private final int width;
    private final int height;
    private final int backgroundRes;

    public WinnerListAdapter(Context context, int width, int height, int backgroundRes,
                             List<DrawCompetitionWinnerModel> winners, AdapterView.OnItemClickListener listener) {
        super(context, winners, listener);
        this.width = width;
        this.height = height;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A height of 0 (the play-mode screen gives one only on small screens) keeps the row's own.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        // This is set on every call, so a row looks the same whether super.getView built it new or
        // reused convertView.
        view.findViewById(R.id.parent).setBackgroundResource(backgroundRes);
        return view;
    }
}
