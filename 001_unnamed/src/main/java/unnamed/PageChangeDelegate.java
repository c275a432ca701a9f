package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager page transformer that hands each page view and its offset from the current page to
 * applyPageTransform. In that offset, 0 is centred and -1 or 1 is one page left or right.
 */
final class PageChangeDelegate implements ViewPager.PageTransformer {
  private final DrawCompetitionFragment owner;

  private PageChangeDelegate(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static ViewPager.PageTransformer create(DrawCompetitionFragment owner) {
    return new PageChangeDelegate(owner);
  }

  @Override
  public void transformPage(View page, float position) {
    owner.applyPageTransform(page, position);
  }
}
