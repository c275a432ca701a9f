/*
 * Runnable that, when run, calls AnimatedSearchBox.invokeHideKeyboard with both the search box and
 * the view captured by create.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.AnimatedSearchBox;

public final class SearchBoxViewTask implements Runnable {
    private final AnimatedSearchBox searchBox;
    /**
     * Held until run, so the hook receives the same view instance that was given to create.
     */
    private final View view;

    private SearchBoxViewTask(AnimatedSearchBox animatedSearchBox, View view) {
        this.searchBox = animatedSearchBox;
        this.view = view;
    }

    public static Runnable create(AnimatedSearchBox animatedSearchBox, View view) {
        return new SearchBoxViewTask(animatedSearchBox, view);
    }

    @Override
    public void run() {
        AnimatedSearchBox.invokeHideKeyboard(this.searchBox, this.view);
    }
}
