/*
 * Lets StoreItemAdapter build and bind each row, then, for items with sub-items, overwrites the
 * itemIcon text with a coloured dot string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.model.store.StoreSubItem;

/**
 * Store rows for packages whose items are made of sub-items (colour packs): each row is bound as
 * a plain store item, and its icon shows one dot in each sub-item's colour.
 */
public class StoreSubItemAdapter extends StoreItemAdapter {

    public StoreSubItemAdapter(StorePackage storePackage, Context context, ItemStoreDialog.PurchaseListener listener) {
        super(storePackage, context, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        StoreItem item = getStoreItem(position);
        // Items without sub-items keep the icon the parent bound.
        if (item.hasSubItems()) {
            SpannableStringBuilder dots = new SpannableStringBuilder();
            for (StoreSubItem subItem : item.getSubItems()) {
                int start = dots.length();
                // One dot per sub-item; colours "#FF0000" and "#00FF00" give two dots, red then
                // green.
                dots.append("\u25CF");
                try {
                    // Color.parseColor throws on a colour it cannot read; the catch leaves that
                    // dot in the text view's own colour while the other dots still get theirs.
                    dots.setSpan(new ForegroundColorSpan(Color.parseColor(subItem.getColor())), start, dots.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((TextView) view.findViewById(R.id.itemIcon)).setText(dots);
        }
        return view;
    }
}
