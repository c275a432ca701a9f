/*
 * Forwards a click to RankingFragment2.onFirstPlaceClick with the clicked view, plus the list and
 * PicHolder bound when create built the listener. Each listener therefore carries its own data to
 * the fragment without storing it on the view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.PicHolder;
import java.util.List;

final class PicClickListener implements View.OnClickListener {
    private final RankingFragment2 owner;
    private final List list;
    private final PicHolder holder;

    private PicClickListener(RankingFragment2 owner, List list, PicHolder holder) {
        this.owner = owner;
        this.list = list;
        this.holder = holder;
    }

    public static View.OnClickListener create(RankingFragment2 owner, List list, PicHolder holder) {
        return new PicClickListener(owner, list, holder);
    }

    @Override
    public void onClick(View view) {
        owner.onFirstPlaceClick(list, holder, view);
    }
}
