package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager transform hook that hands each page view and its position offset to the winners fragment.
 */
final class PageAnimator implements ViewPager.g {
    private final DrawCompetitionWinnersFragment3 fragment;

    private PageAnimator(DrawCompetitionWinnersFragment3 fragment) {
        this.fragment = fragment;
    }

    public static ViewPager.g create(DrawCompetitionWinnersFragment3 fragment) {
        return new PageAnimator(fragment);
    }

    @Override
    public void a(View page, float position) {
        fragment.applyPageTransform(page, position);
    }
}
