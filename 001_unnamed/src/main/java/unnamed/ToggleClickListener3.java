/*
 * Click listener that forwards each click and its view to showHelpOnce of the
 * DrawCompetitionFragment3 given to create. The target never changes.
 */
package unnamed;

import android.view.View;

final class ToggleClickListener3 implements View.OnClickListener {
    private final DrawCompetitionFragment3 fragment;

    private ToggleClickListener3(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionFragment3 fragment) {
        return new ToggleClickListener3(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.showHelpOnce(v);
    }
}
