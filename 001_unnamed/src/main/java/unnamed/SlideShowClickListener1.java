/*
 * Click listener that passes its captured GallerySlideShowActivity and the clicked view to the
 * static handleDownloadClick helper. The instance holds only that final activity reference and is
 * built only through create.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GallerySlideShowActivity;
public final class SlideShowClickListener1 implements View.OnClickListener {
    private final GallerySlideShowActivity activity;

    private SlideShowClickListener1(GallerySlideShowActivity gallerySlideShowActivity) {
        this.activity = gallerySlideShowActivity;
    }

    public static View.OnClickListener create(GallerySlideShowActivity gallerySlideShowActivity) {
        return new SlideShowClickListener1(gallerySlideShowActivity);
    }

    @Override
    public void onClick(View input) {
        GallerySlideShowActivity.handleDownloadClick(this.activity, input);
    }
}
