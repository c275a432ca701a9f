/*
 * A TextView that sets its typeface to an icon font in each of its three constructors, and carries
 * an integer tag id that callers can set and read. The public static defaultSize field can be
 * changed by anyone and is not read by this class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.talbetro.boom.R;

@SuppressLint({"AppCompatCustomView"})
public class IconTextView extends TextView {
    public static int defaultSize = 100;
    private int tagId;

    public IconTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyIconFont(context);
    }

    // Loads the font from assets each time a view is built, using the asset path held in the
    // font_icon_cartoony string resource.
    private void applyIconFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_cartoony)));
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
