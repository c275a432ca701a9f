/*
 * ImageTouchHandler tap listener bound to a GallerySlideShowActivity.SlideShowAdapter rather than
 * to the activity. Each onViewTap passes that adapter, the tapped view and both float arguments
 * unchanged to the static handleViewTap.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GallerySlideShowActivity;
public final class SlideShowTouchCallback implements ImageTouchHandler.OnViewTapListener {
    private final GallerySlideShowActivity.SlideShowAdapter owner;

    private SlideShowTouchCallback(GallerySlideShowActivity.SlideShowAdapter slideShowAdapter) {
        this.owner = slideShowAdapter;
    }

    public static ImageTouchHandler.OnViewTapListener create(GallerySlideShowActivity.SlideShowAdapter slideShowAdapter) {
        return new SlideShowTouchCallback(slideShowAdapter);
    }

    @Override
    public void onViewTap(View input, float f, float f2) {
        GallerySlideShowActivity.handleViewTap(this.owner, input, f, f2);
    }
}
