/*
 * ViewPager page transformer that hands each page view and its position offset unchanged to
 * DrawCompetitionFragment3.transformPage. The class shares its simple name with the interface,
 * which the implements clause names in qualified form.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageTransformer implements ViewPager.PageTransformer {
    private final DrawCompetitionFragment3 fragment;

    private PageTransformer(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static ViewPager.PageTransformer create(DrawCompetitionFragment3 fragment) {
        return new PageTransformer(fragment);
    }

    @Override
    public void transformPage(View page, float position) {
        fragment.transformPage(page, position);
    }
}
