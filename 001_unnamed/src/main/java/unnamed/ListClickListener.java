/*
 * Forwards a click, with its view, to RankingFragment2.openExtraLink along with the List captured
 * by create. The list is stored without copying, so later changes to it are seen on click.
 */
package unnamed;

import android.view.View;
import java.util.List;

final class ListClickListener implements View.OnClickListener {
    private final RankingFragment2 owner;
    private final List list;

    private ListClickListener(RankingFragment2 owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static View.OnClickListener create(RankingFragment2 owner, List list) {
        return new ListClickListener(owner, list);
    }

    @Override
    public void onClick(View view) {
        owner.openExtraLink(list, view);
    }
}
