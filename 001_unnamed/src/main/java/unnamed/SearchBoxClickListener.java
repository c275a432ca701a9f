/*
 * Click listener that forwards every click, with the clicked view, to
 * AnimatedSearchBox.invokeCloseClick for the search box captured by create. The private
 * constructor leaves create as the only way to build one.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.AnimatedSearchBox;

public final class SearchBoxClickListener implements View.OnClickListener {
    private final AnimatedSearchBox searchBox;

    private SearchBoxClickListener(AnimatedSearchBox animatedSearchBox) {
        this.searchBox = animatedSearchBox;
    }

    public static View.OnClickListener create(AnimatedSearchBox animatedSearchBox) {
        return new SearchBoxClickListener(animatedSearchBox);
    }

    @Override
    public void onClick(View view) {
        AnimatedSearchBox.invokeCloseClick(this.searchBox, view);
    }
}
