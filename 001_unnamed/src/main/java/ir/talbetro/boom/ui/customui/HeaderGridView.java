/*
 * Wraps a list adapter so that a GridView can show full-width header rows before its items.
 * setAdapter installs the wrapper only when headers exist. The wrapper puts headers * columns
 * cells ahead of the real items and maps each position back by subtracting that count. A header
 * row's first cell holds the header in a layout measured at the grid's inner width, and the row's
 * other cells are blank placeholders.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header fills one whole row: it takes the row's
 * first cell, stretched to the grid's width, and the other cells of that row are empty. So item
 * positions start after headers * getNumColumns() positions.
 */
public class HeaderGridView extends GridView {
    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Headers must be added before setAdapter.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        // Only an already wrapped adapter is refreshed. If setAdapter ran with no headers, the
        // plain adapter stays and the new header is not shown until setAdapter is called again.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the adapter is used as it is, so positions need no shift.
        if (adapter != null && !headers.isEmpty()) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            headerAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private int columns() {
        // getNumColumns returns AUTO_FIT, which is -1, before the first layout. Treating that as
        // one column keeps the division and modulo in getView valid.
        return Math.max(1, getNumColumns());
    }

    /**
     * Holds one header in the first cell of its row and measures it at the grid's full width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: a grid measured 1080 wide with 16 padding on each side gives the header
            // 1048, whatever the column width is.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Puts headers * columns positions ahead of the wrapped adapter's items.
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Changes in the wrapped adapter are passed on, so the grid redraws with the header
            // cells still in front.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Example: 2 headers and 3 columns give 6 header cells, so position 7 is item 1 of the
            // wrapped adapter.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells have no item, an id of -1, and cannot be clicked.
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Wrapped types are shifted up by one. Header cells use IGNORE_ITEM_VIEW_TYPE, so the
            // grid never recycles them into item slots.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            int type = adapter.getItemViewType(position - headerCells());
            return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // Example: with 3 columns, position 4 belongs to header 1 and is its second cell, so
            // it gets a blank view.
            View header = headers.get(position / columns());
            if (position % columns() == 0) {
                // A view can have only one parent, so the header is taken out of its previous
                // holder before a new holder adds it.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FrameLayout holder = new FullWidthLayout(parent.getContext());
                holder.addView(header);
                return holder;
            }
            // The other cells of a header row are empty and as tall as the header.
            View empty = new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            // A header not yet laid out has height 0, so the blank cell then has no minimum
            // height.
            empty.setMinimumHeight(header.getHeight());
            return empty;
        }
    }
}
