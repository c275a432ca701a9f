/*
 * Runnable that calls AnimatedSearchBox.invokeNotifySearchOpened on the search box passed to
 * create each time it runs, so that call can be queued for later.
 */
package unnamed;

import ir.talbetro.boom.ui.customui.AnimatedSearchBox;

public final class SearchBoxTask implements Runnable {
    private final AnimatedSearchBox searchBox;

    private SearchBoxTask(AnimatedSearchBox animatedSearchBox) {
        this.searchBox = animatedSearchBox;
    }

    public static Runnable create(AnimatedSearchBox animatedSearchBox) {
        return new SearchBoxTask(animatedSearchBox);
    }

    @Override
    public void run() {
        AnimatedSearchBox.invokeNotifySearchOpened(this.searchBox);
    }
}
