/*
 * ViewPager.PageTransformer that hands every transformPage call, with the page view and its
 * position, to applyPageTransform on the owning DrawCompetitionWinnersFragment2. This way each
 * per-page callback from ViewPager reaches the fragment.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

final class DrawResultPageTransformer implements ViewPager.PageTransformer {

    private final DrawCompetitionWinnersFragment2 owner;

    private DrawResultPageTransformer(DrawCompetitionWinnersFragment2 owner) {
        this.owner = owner;
    }

    public static ViewPager.PageTransformer create(DrawCompetitionWinnersFragment2 owner) {
        return new DrawResultPageTransformer(owner);
    }

    @Override
    public void transformPage(View page, float position) {
        owner.applyPageTransform(page, position);
    }

}
