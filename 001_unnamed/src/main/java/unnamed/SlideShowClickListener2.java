/*
 * Click listener that routes each click to the static GallerySlideShowActivity.handleCloseClick.
 * It supplies the activity fixed at construction plus the View the framework passed in, and keeps
 * no other state.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GallerySlideShowActivity;
public final class SlideShowClickListener2 implements View.OnClickListener {
    private final GallerySlideShowActivity activity;

    private SlideShowClickListener2(GallerySlideShowActivity gallerySlideShowActivity) {
        this.activity = gallerySlideShowActivity;
    }

    public static View.OnClickListener create(GallerySlideShowActivity gallerySlideShowActivity) {
        return new SlideShowClickListener2(gallerySlideShowActivity);
    }

    @Override
    public void onClick(View input) {
        GallerySlideShowActivity.handleCloseClick(this.activity, input);
    }
}
