/*
 * Stateless ViewPager.PageTransformer that hands each page and its position offset to the static
 * GallerySlideShowActivity.applyPageTransform.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import ir.talbetro.boom.ui.activity.GallerySlideShowActivity;
public final class SlideShowPageTransformer implements ViewPager.PageTransformer {
    /**
     * One eagerly built instance is shared by all callers, which works because the class holds no
     * per-pager state.
     */
    private static final SlideShowPageTransformer instance = new SlideShowPageTransformer();

    private SlideShowPageTransformer() {
    }

    public static ViewPager.PageTransformer get() {
        return instance;
    }

    @Override
    public void transformPage(View input, float f) {
        GallerySlideShowActivity.applyPageTransform(input, f);
    }
}
