/*
 * Turns each category into a spinner row showing its name and an icon glyph, drawn in an asset
 * font and tinted with the category's colour. Clicks bypass the AdapterView and go straight to the
 * listener given at construction, carrying the row's position and the category id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;

import java.util.List;

/**
 * Category picker rows: each row shows the category's name and its icon in the category colour.
 * A click reports the row's position to the listener given at construction.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Category> categories;
    private final AdapterView.OnItemClickListener listener;
    private final Typeface cartoonTypeface;

    public CategoryAdapter(Context context, List<Category> categories, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // The font is loaded from assets once per adapter rather than once per row.
        cartoonTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_cartoony));
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's own id, which is also what the click listener receives.
        return categories.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_category_spinner_list, parent, false);
        }
        Category category = categories.get(position);
        TextView titleText = (TextView) convertView.findViewById(R.id.spinnerListItem_text);
        TextView iconText = (TextView) convertView.findViewById(R.id.spinnerListItem_icon);
        titleText.setText(category.getName());
        iconText.setText(category.getIcon());
        iconText.setTypeface(cartoonTypeface);
        // For example, a stored 3F51B5 becomes #3F51B5. A string Color.parseColor rejects throws,
        // is printed and skipped, so the row still shows its text.
        try {
            // The stored colour has no leading '#'.
            iconText.setTextColor(Color.parseColor("#" + category.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind, so the captured position always matches the row now
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The AdapterView argument is always null here, so listeners must not use it.
                    listener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return convertView;
    }
}
