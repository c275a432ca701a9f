/*
 * Builds its view in the LoadingDialog hook a(inflater, container, state): a white GridView with
 * StickerKeyboardPopup's column count for this activity and a StickerAdapter whose click hook
 * sends the sticker's image on.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ir.talbetro.boom.model.store.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker of the match screen: a grid of the cached stickers. The picked sticker's code
 * goes to the query listener and the dialog closes.
 */
public class DialogModelDialog extends LoadingDialog {
    private QueryListener queryListener;

    /**
     * Returns this for chaining. The click handler reads the field only when a sticker is tapped,
     * so it may be set any time before that. When it is null, a tap just closes the dialog.
     */
    public DialogModelDialog setQuery(QueryListener queryListener) {
        this.queryListener = queryListener;
        return this;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<StickerItem> stickers = LastDrawsCache.getInstance().getStickers(m());
        GridView grid = new GridView(m());
        grid.setBackgroundColor(Color.WHITE);
        grid.setNumColumns(StickerKeyboardPopup.computeColumnCount(m()));
        // A null sticker list from the cache becomes an empty list, which gives an empty grid
        // rather than an adapter over null.
        grid.setAdapter(new StickerAdapter(m(), stickers != null ? stickers : new ArrayList<StickerItem>()) {
            @Override
            void onStickerClick(StickerItem sticker) {
                if (queryListener != null) {
                    queryListener.onQuery(sticker.getImage());
                }
                dismiss();
            }
        });
        return grid;
    }
}
