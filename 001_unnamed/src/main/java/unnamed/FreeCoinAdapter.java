/*
 * Lists ways to earn free coins and binds title, description, icon and coin cost per row, with
 * special handling at fixed positions. Position 2 shows a countdown to the daily prize instead of
 * a cost, using remainingMillis, which refreshTimer sets from the profile's deadline minus the
 * current time. The first bind of that row with time left starts a repeating one-minute tick that
 * subtracts 60000 ms and redraws; stopTimer removes it. Positions 3 and 4 show a check once the
 * matching follow award flag in AppData is set, and position 5 hides the cost.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.store.FreeCoinItem;

import java.util.List;

public class FreeCoinAdapter extends BaseAdapter {

    private List<FreeCoinItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * remainingMillis is the time until the daily prize; a value at or below zero hides the timer.
     */
    private long startTime, remainingMillis;
    /**
     * Makes sure only one tick chain is started, however often row 2 is rebound.
     */
    private boolean firstTick = true;
    private boolean isTablet = false;
    /**
     * Created without a looper argument, so ticks run on the looper of the thread that builds the
     * adapter.
     */
    private Handler handler = new Handler();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FreeCoinAdapter(List<FreeCoinItem> items, Context context, long startTime) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.startTime = startTime;
        // When true, getView shrinks the text to 12sp and 14sp; the cast requires an Activity
        // context.
        this.isTablet = ViewUtils.isSmallScreen((Activity) context);
        // Runs before any row is drawn so the first bind of row 2 already has a remaining time.
        refreshTimer();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FreeCoinViewHolder vh;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_store_free_coin, parent, false);
            vh = new FreeCoinViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (FreeCoinViewHolder) convertView.getTag();
        }

        final FreeCoinItem item = getItemAt(position);
        try {

            vh.titleText.setText(item.getTitle());
            vh.descriptionText.setText(item.getDescription());
            if (isTablet) {
                vh.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                vh.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            vh.iconView.setImageResource(item.getIcon());

            // Visibility defaults are reset on every bind because rows are recycled, and the
            // position branches then override them.
            vh.costContainer.setVisibility(View.VISIBLE);
            vh.timerContainer.setVisibility(View.INVISIBLE);
            vh.checkboxView.setVisibility(View.GONE);

            if (position == 2) {
                vh.costContainer.setVisibility(View.GONE);
                if (remainingMillis > 0) {
                    vh.timerContainer.setVisibility(View.VISIBLE);
                    ViewUtils.tintBackground(
                            context.getResources(), vh.timerContainer,
                            R.color.app_blue,
                            R.drawable.result_score_purple_bg
                    );

                    // For example, 5,430,000 ms gives 5430 s, so hours = 1 and minutes = 1830 / 60
                    // = 30, shown as "1:" and "30'"; leftover seconds are dropped.
                    long totalSecs = remainingMillis / 1000;
                    int hours = (int) (totalSecs / 3600);
                    vh.hourText.setText(NumberFormatter.format(String.valueOf(hours)) + ":");
                    int minutes = (int) ((totalSecs % 3600) / 60);
                    vh.minuteText.setText(NumberFormatter.format(String.valueOf(minutes)) + "'");
                    if (firstTick) {
                        // The first tick fires one minute after this bind, not in step with the
                        // real minute boundary.
                        handler.postDelayed(tickRunnable, 60000);
                        firstTick = false;
                    }

                } else {
                    vh.timerContainer.setVisibility(View.INVISIBLE);
                }

            } else if (position == 3) {
                // Rows 3 and 4 show a check in place of the cost once the follow award is taken.
                if (AppData.getInstance().getAppData().awards.followTelegram) {
                    vh.costContainer.setVisibility(View.GONE);
                    vh.checkboxView.setVisibility(View.VISIBLE);
                }
            } else if (position == 4) {
                if (AppData.getInstance().getAppData().awards.followInstagram) {
                    vh.costContainer.setVisibility(View.GONE);
                    vh.checkboxView.setVisibility(View.VISIBLE);
                }
            } else if (position == 5) {
                // Row 5 hides the cost without showing a check.
                vh.costContainer.setVisibility(View.GONE);
            }

            // The cost text is set even on rows whose cost container is hidden.
            vh.costText.setText(NumberFormatter.format(String.valueOf(item.getDecodedCoinCount())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public FreeCoinItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Counts the daily prize timer down once a minute
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Subtracts exactly one minute per tick instead of reading the clock again;
            // refreshTimer resyncs from the profile.
            remainingMillis = remainingMillis - 60000;
            notifyDataSetChanged();
            // Reposts itself, so the chain keeps running until stopTimer removes it.
            handler.postDelayed(tickRunnable, 60000);
        }
    };

    /** Stops the minute tick once the page that shows the list is destroyed. */
    public void stopTimer() {
        handler.removeCallbacks(tickRunnable);
    }

    public void refreshTimer() {
        // The profile value is treated as an absolute time in epoch milliseconds, since the
        // current time is subtracted from it.
        remainingMillis = BoomDatabase.getInstance().getProfile().getDailyPrizeTimeLeft() - System.currentTimeMillis();
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, including the timer, check and cost containers that getView toggles.
     */
    class FreeCoinViewHolder {

        private TextView titleText;
        private TextView descriptionText;
        private TextView costText;
        private AppCompatImageView iconView;
        private LinearLayout costContainer, timerContainer;
        private TextView hourText, minuteText;
        private RelativeLayout checkboxView;

        public FreeCoinViewHolder(View view) {
            iconView = (AppCompatImageView) view.findViewById(R.id.itemIcon);
            titleText = (TextView) view.findViewById(R.id.itemTitle);
            descriptionText = (TextView) view.findViewById(R.id.itemDescription);
            costText = (TextView) view.findViewById(R.id.cost);

            costContainer = (LinearLayout) view.findViewById(R.id.costContainer);
            checkboxView = (RelativeLayout) view.findViewById(R.id.checkbox);
            timerContainer = (LinearLayout) view.findViewById(R.id.timerContainer);
            hourText = (TextView) view.findViewById(R.id.txtHour);
            minuteText = (TextView) view.findViewById(R.id.txtMin);
        }
    }


}
