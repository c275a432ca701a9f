/*
 * Turns a click on one palette row into a call to the adapter's onItemClick, passing the color
 * item, position and view holder captured for that row plus the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.store.ColorItem;

/**
 * A lambda creator helper for unnamed.ColorPalettePopup.
 */
final class ColorItemClickListener implements View.OnClickListener {
    private final ColorPalettePopup.ColorAdapter owner;
    private final ColorItem item;
    /**
     * Fixed when the listener is built, so the adapter receives the position the row had at
     * binding time, not where it sits when clicked.
     */
    private final int position;
    private final ColorPalettePopup.ColorAdapter.ViewHolder holder;

    private ColorItemClickListener(ColorPalettePopup.ColorAdapter owner,
                                   ColorItem item, int position,
                                   ColorPalettePopup.ColorAdapter.ViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static View.OnClickListener create(ColorPalettePopup.ColorAdapter owner,
                                              ColorItem item, int position,
                                              ColorPalettePopup.ColorAdapter.ViewHolder holder) {
        return new ColorItemClickListener(owner, item, position, holder);
    }

    @Override
    public void onClick(View v) {
        owner.onItemClick(item, position, holder, v);
    }
}
