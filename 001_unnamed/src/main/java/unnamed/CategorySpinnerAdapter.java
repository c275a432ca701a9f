/*
 * Adapts two parallel lists for a category spinner: display strings go to the ArrayAdapter
 * superclass, and Category objects at the same index supply each row's icon glyph and color.
 * getView draws the collapsed spinner title with one layout and getDropDownView draws the open
 * list with another, and both hand off to buildRow. Position lookup is routed through
 * findPosition, which uses the superclass's equality search. The first entry uses a different icon
 * font from all the others.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;

import java.util.ArrayList;
import java.util.List;

public class CategorySpinnerAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Typeface cartoonTypeface, iconTypeface;
    /**
     * Indexed by the same position as the string list, so it must hold at least as many entries as
     * that list.
     */
    private List<Category> categories = new ArrayList<>();

    @Override
    public int getPosition(Object item) {
        // Casts to String, so passing any other item type throws ClassCastException.
        return findPosition((String) item);
    }

    public CategorySpinnerAdapter(Context context, List<String> list, List<Category> categories) {
        super(context, R.layout.row_category_spinner_list, list);
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        // Both typefaces are loaded once per adapter from asset paths kept in string resources,
        // not once per row.
        this.cartoonTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_cartoony));
        this.iconTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_fontawsome));
    }

    public int findPosition(String item) {
        return super.getPosition(item);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Starts with the unknown placeholder so the row still renders if getItem throws.
        String item = context.getString(R.string.unknown);
        try {
            item = (String) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRow(item, position, convertView, parent, R.layout.row_category_spinner_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = context.getString(R.string.unknown);
        try {
            item = (String) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRow(item, position, convertView, parent, R.layout.row_spinner_title);
    }

    private View buildRow(String str, int position, View convertView, ViewGroup parent, final int layout) {
        // Inflates a fresh row on every call and ignores convertView; the cast requires that the
        // adapter was built with an Activity context.
        View row = ((Activity) context).getLayoutInflater()
                .inflate(layout, parent, false);

        TextView titleText = (TextView) row.findViewById(R.id.spinnerListItem_text);
        TextView iconText = (TextView) row.findViewById(R.id.spinnerListItem_icon);


        titleText.setText(str);
        // An index past the end of categories throws here, and nothing catches it.
        iconText.setText(categories.get(position).getIcon());

        // Only the first entry uses the FontAwesome icon face; every later entry uses the cartoony
        // face.
        if (position == 0) {
            iconText.setTypeface(iconTypeface);
        } else {
            iconText.setTypeface(cartoonTypeface);
        }

        try {
            // Colors are stored without the leading '#', so "ff8800" becomes "#ff8800"; an
            // unparsable value leaves the default text color and the exception is only logged.
            iconText.setTextColor(Color.parseColor("#" + categories.get(position).getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }
}
