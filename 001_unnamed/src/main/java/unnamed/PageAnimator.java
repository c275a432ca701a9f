/*
 * ViewPager page transformer that hands each page view and its position offset unchanged to
 * DrawCompetitionWinnersFragment.transformPage, so the fragment alone decides how pages look while
 * the pager scrolls.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageAnimator implements ViewPager.PageTransformer {
    private final DrawCompetitionWinnersFragment fragment;

    private PageAnimator(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static ViewPager.PageTransformer create(DrawCompetitionWinnersFragment fragment) {
        return new PageAnimator(fragment);
    }

    @Override
    public void transformPage(View page, float position) {
        fragment.transformPage(page, position);
    }
}
