/*
 * Listener for refresh requests and for a selected Word.
 */
package unnamed;

import ir.talbetro.boom.model.rest.Word;

public interface WordListener {
    void onRefresh();

    void onWordSelected(Word word);
}
