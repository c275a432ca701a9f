/*
 * Shows competition drawings from the inherited items list, each row with the drawing image and a
 * score badge. When squareItems is set, the constructor works out a square cell size from the
 * parent width, and each newly inflated row applies it once. The score picks the badge: a positive
 * score shows the formatted count with a filled heart, zero shows the number without the heart,
 * and a negative score hides the badge. Most methods catch and log exceptions, returning 0, null
 * or the partly bound view instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;

public class DrawCompetitionAdapter extends BaseListAdapter<DrawCompetitionModel> {

    private Context context;
    private LayoutInflater inflater;
    private int itemSize;
    private boolean squareItems = false;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public DrawCompetitionAdapter(Context context, int parentSize, boolean squareItems) {
        try {
            // If anything here throws, itemSize stays 0 and the inflater may stay null.
            this.context = context;
            // Three items per row, after the paddings are taken off
            itemSize = (parentSize - (AppUtils.dpToPx(context.getResources(), 4) * 2
                                      + context.getResources().getDimensionPixelSize(R.dimen.global_padding_small)
                                        * 2)) / 3;
            this.squareItems = squareItems;
            this.inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DrawViewHolder vh = null;
        try {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.row_draw_competition, parent, false);
                vh = new DrawViewHolder();

                vh.container = (LinearLayout) convertView.findViewById(R.id.parent);
                if (squareItems) {
                    // The size is set only when the row is inflated; recycled rows keep it from
                    // their first bind.
                    vh.container.getLayoutParams().height = itemSize;
                    vh.container.getLayoutParams().width = itemSize;
                    vh.container.requestLayout();
                }
                vh.imageView = (ImageView) convertView.findViewById(R.id.image);
                vh.scoreContainer = (LinearLayout) convertView.findViewById(R.id.score_parent);
                vh.scoreText = (TextView) convertView.findViewById(R.id.drawing_score);
                vh.thumbText = (TextView) convertView.findViewById(R.id.draw_thumb);
                convertView.setTag(vh);
            } else {
                vh = (DrawViewHolder) convertView.getTag();
            }

            // getModel returns null for a bad position, and the resulting exception is caught
            // below, leaving the row partly bound.
            AvatarLoader.loadImage(
                    vh.imageView.getContext(),
                    vh.imageView,
                    getModel(position).getDrawingUrl()
            );


            int score = getModel(position).getScore();
            // The heart is made visible again here because the zero branch hides it on a view that
            // may be recycled.
            if (score > 0) {
                vh.scoreContainer.setBackgroundResource(R.drawable.draw_score_success_bg);
                vh.scoreText.setText(NumberFormatter.format(AppUtils.formatCount(score)));
                vh.thumbText.setText(context.getString(R.string.icon_heart_filled));
                vh.thumbText.setVisibility(View.VISIBLE);
                vh.scoreContainer.setVisibility(View.VISIBLE);
            } else if (score == 0) {
                vh.scoreContainer.setBackgroundResource(R.drawable.draw_score_zero_bg);
                vh.scoreText.setText(NumberFormatter.format(String.valueOf(score)));
                vh.scoreContainer.setVisibility(View.VISIBLE);
                vh.thumbText.setVisibility(View.GONE);
            } else {
                // A negative score hides the whole badge.
                vh.scoreContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // items comes from BaseListAdapter; if it is null, the count falls back to 0.
            count = items.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is out of range.
     */
    public DrawCompetitionModel getModel(int position) {
        DrawCompetitionModel model = null;
        try {
            model = items.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            // Uses the drawing's image id as the row id, or 0 if the model is missing.
            id = getModel(position).getImageId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Empties the shared list in place and redraws; a null list is left null.
     */
    public void clearItems() {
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
     * Filled once at inflation and reused through the view tag.
     */
    public class DrawViewHolder {

        public ImageView imageView;
        public TextView scoreText;
        public TextView thumbText;
        public LinearLayout scoreContainer;
        public LinearLayout container;

    }
}
