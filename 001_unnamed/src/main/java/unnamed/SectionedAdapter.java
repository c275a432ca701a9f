/*
 * Maps flat list rows to a section and item index: every row method goes through locate, which
 * walks the sections from the first on each call, and header rows go to the header hook while item
 * rows go to the item hooks.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections, each a header row followed by its item rows. Subclasses give the
 * sections; this lays them out as one flat list.
 */
public abstract class SectionedAdapter extends BaseAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // Each section adds one header row plus its items, so an empty section still shows its
        // header; counts 2 and 3 give 7 rows.
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /**
     * Section and position within it of a list row; position -1 is the section's header.
     */
    private int[] locate(int row) {
        int section = 0;
        // With counts 2 and 3, row 3 leaves section 0 as row 0 and yields {1, -1}, the header; row
        // 5 yields {1, 1}. Rows must be below getCount.
        while (row > getCountForSection(section)) {
            row -= 1 + getCountForSection(section);
            section++;
        }
        return new int[]{section, row - 1};
    }

    @Override
    public Object getItem(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        // Headers are type 0 and items type 1, so a recycled convertView always comes from a row
        // of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int row) {
        return locate(row)[1] < 0 ? 0 : 1;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int[] at = locate(row);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }
}
