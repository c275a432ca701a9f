/*
 * Click listener that forwards each click, with the clicked view, to
 * AnimatedSearchBox.invokeStartSearch on the search box passed to create. The private constructor
 * leaves create as the only way to build one.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.AnimatedSearchBox;

public final class SearchBoxSecondaryClickListener implements View.OnClickListener {
    private final AnimatedSearchBox searchBox;

    private SearchBoxSecondaryClickListener(AnimatedSearchBox animatedSearchBox) {
        this.searchBox = animatedSearchBox;
    }

    public static View.OnClickListener create(AnimatedSearchBox animatedSearchBox) {
        return new SearchBoxSecondaryClickListener(animatedSearchBox);
    }

    @Override
    public void onClick(View view) {
        AnimatedSearchBox.invokeStartSearch(this.searchBox, view);
    }
}
