/*
 * Focus listener that forwards each focus change, with the view and the new focus state, to
 * AnimatedSearchBox.invokeFocusChanged for the search box captured by create.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.AnimatedSearchBox;

public final class SearchBoxFocusListener implements View.OnFocusChangeListener {
    private final AnimatedSearchBox searchBox;

    private SearchBoxFocusListener(AnimatedSearchBox animatedSearchBox) {
        this.searchBox = animatedSearchBox;
    }

    public static View.OnFocusChangeListener create(AnimatedSearchBox animatedSearchBox) {
        return new SearchBoxFocusListener(animatedSearchBox);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // hasFocus is true when the view gained focus and false when it lost it.
        AnimatedSearchBox.invokeFocusChanged(this.searchBox, view, hasFocus);
    }
}
