/*
 * Editor-action listener that hands each editor action, with the text view, action id and key
 * event, to AnimatedSearchBox.invokeEditorAction for the search box given to create.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import ir.talbetro.boom.ui.customui.AnimatedSearchBox;

public final class SearchBoxEditorActionListener implements TextView.OnEditorActionListener {
    private final AnimatedSearchBox searchBox;

    private SearchBoxEditorActionListener(AnimatedSearchBox animatedSearchBox) {
        this.searchBox = animatedSearchBox;
    }

    public static TextView.OnEditorActionListener create(AnimatedSearchBox animatedSearchBox) {
        return new SearchBoxEditorActionListener(animatedSearchBox);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The hook's boolean goes back to TextView as its answer to whether the action was
        // consumed.
        return AnimatedSearchBox.invokeEditorAction(this.searchBox, textView, actionId, keyEvent);
    }
}
