/*
 * Sets the two row layouts of an ArrayAdapter of strings.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import ir.talbetro.boom.R;

import java.util.List;

/**
 * Spinner adapter for a plain list of strings (sex, states): the closed spinner shows the
 * selected string as a title row, the open list shows each string as a row.
 */
public class StringListAdapter extends ArrayAdapter<String> {

    public StringListAdapter(Context context, List<String> items) {
        // ArrayAdapter writes each string into spinnerListItem_text in both layouts, so the
        // drop-down layout needs that id too.
        super(context, R.layout.row_spinner_title, R.id.spinnerListItem_text, items);
        setDropDownViewResource(R.layout.row_searchable_spinner);
    }
}
