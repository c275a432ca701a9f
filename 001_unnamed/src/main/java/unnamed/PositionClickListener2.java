/*
 * Binds a DrawCompetitionFragment3 and a position at creation; each click calls
 * onForegroundProfileClick with that stored position and the clicked view. The position is fixed,
 * so a view rebound to another row keeps reporting the old one until its listener is replaced.
 */
package unnamed;

import android.view.View;

final class PositionClickListener2 implements View.OnClickListener {
    private final DrawCompetitionFragment3 fragment;
    private final int position;

    private PositionClickListener2(DrawCompetitionFragment3 fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static View.OnClickListener create(DrawCompetitionFragment3 fragment, int position) {
        return new PositionClickListener2(fragment, position);
    }

    @Override
    public void onClick(View v) {
        fragment.onForegroundProfileClick(position, v);
    }
}
