/*
 * Base for list adapters that start empty and grow as pages are appended.
 */
package unnamed;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a growing list of items; the paging lists append each loaded page to it.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Starts as an empty list, so a new adapter shows nothing until the first page.
     */
    protected List<T> items = new ArrayList<>();

    /** Appends a loaded page and redraws the list. */
    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
