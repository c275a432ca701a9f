/*
 * Lets a DrawCompetitionFragment2 act as a ViewPager.PageTransformer: create wraps the presenter,
 * and each transformPage call forwards the page view and its scroll position unchanged to
 * applyPageTransform.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PagePositionListener implements ViewPager.PageTransformer {
  private final DrawCompetitionFragment2 presenter;

  private PagePositionListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static ViewPager.PageTransformer create(DrawCompetitionFragment2 presenter) {
    return new PagePositionListener(presenter);
  }

  @Override public void transformPage(View page, float position) {
    presenter.applyPageTransform(page, position);
  }
}
