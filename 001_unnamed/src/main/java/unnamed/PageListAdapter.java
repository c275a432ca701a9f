/*
 * Renders PageListItem entries as bordered tiles with a title, an optional description and icon,
 * and notification and friend counters. A tap on a tile's container runs
 * ViewAnimations.squeezeBounce on the tapped view with a PageSelectRunnable. That runnable's run
 * passes the page's tag and id to the NameCountListener. setPages swaps in a new list and
 * clearPages empties the current one, and each then calls notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.PageListItem;

import java.util.List;

public class PageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PageListItem> pages;
    /**
     * May be null, in which case notifyPageSelected does nothing.
     */
    private NameCountListener callback;
    private boolean tablet;

    public PageListAdapter(Context context, List<PageListItem> pages, NameCountListener callback) {
        this.context = context;
        this.pages = pages;
        this.callback = callback;
        // The 18dip title size in getView applies when ViewUtils.isSmallScreen returns true for
        // this activity. The context must be an Activity because of this cast.
        tablet = ViewUtils.isSmallScreen((Activity) context);
        inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    public PageListItem getPage(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageListViewHolder holder;
        if (convertView == null) {
            holder = new PageListViewHolder();
            convertView = inflater.inflate(R.layout.row_bottom_bar_page_list, parent, false);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.parent);
            holder.insideParent = (LinearLayout) convertView.findViewById(R.id.insideParent);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.icon = (TextView) convertView.findViewById(R.id.icon);
            holder.notificationCounter = (TextView) convertView.findViewById(R.id.notification_counter);
            holder.friendCounter = (TextView) convertView.findViewById(R.id.friend_counter);
            convertView.setTag(holder);
        } else {
            holder = (PageListViewHolder) convertView.getTag();
        }
        PageListItem page = getPage(position);
        holder.title.setText(page.getTitle());

        if (tablet) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        holder.title.setSelected(true);
        // Description, icon and both counters set their visibility in both branches, so a recycled
        // tile never shows a stale value.
        if (!TextUtils.isEmpty(page.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(page.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }

        ViewUtils.styleBorderedBackground(context.getResources(), holder.container, page.getIconColor(), R.color.black_transparent_60, 3);
        ViewUtils.styleBorderedBackground(context.getResources(), holder.insideParent, R.color.white, page.getIconColor(), 1);

        if (!TextUtils.isEmpty(page.getIcon())) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(page.getIcon());
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        if (page.getNotificationCount() > 0) {
            holder.notificationCounter.setVisibility(View.VISIBLE);
            holder.notificationCounter.setText(formatCount(page.getNotificationCount()));
        } else {
            holder.notificationCounter.setVisibility(View.GONE);
        }
        if (page.getFriendCount() > 0) {
            holder.friendCounter.setVisibility(View.VISIBLE);
            holder.friendCounter.setText(formatCount(page.getFriendCount()));
        } else {
            holder.friendCounter.setVisibility(View.GONE);
        }
        View.OnClickListener onClick = PageClickListener.create(this, page);
        holder.container.setOnClickListener(onClick);

        return convertView;
    }

    final void onPageClick(PageListItem page, View view) {
        // Exceptions from the animation call are caught and printed, so a tap that fails does not
        // propagate out of the click handler.
        try {
            ViewAnimations.squeezeBounce(view, PageSelectRunnable.create(this, page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void notifyPageSelected(PageListItem page) {
        try {
            if (callback != null)
                callback.onNameCount(page.getPageTag(), page.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPages(List<PageListItem> pages) {
        // The adapter keeps the given list object itself, and clearPages later empties that same
        // object.
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void clearPages() {
        try {
            // clear() acts on the list last given to the constructor or to setPages, so the
            // caller's list is emptied too. An unmodifiable list would throw here, and that
            // exception is caught.
            pages.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values from 1 to 98 show as their digits and any other value shows 99+. For example, 5 gives
     * 5, while 99 or 150 give 99+. Both results pass through NumberFormatter.format, and getView
     * calls this only for counts above 0.
     */
    public String formatCount(int value) {
        return value > 0 && value < 99 ? NumberFormatter.format(String.valueOf(value)) : NumberFormatter.format("99+");
    }

    /**
     * Caches the tile's child views so that recycled tiles skip the findViewById lookups.
     */
    public class PageListViewHolder {
        private RelativeLayout container;
        private LinearLayout insideParent;
        private TextView title;
        private TextView description;
        private TextView icon;
        private TextView notificationCounter;
        private TextView friendCounter;
    }
}
