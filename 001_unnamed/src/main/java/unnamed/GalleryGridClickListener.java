/*
 * Click listener that passes its captured GalleryGridActivity and the clicked view to the static
 * GalleryGridActivity.handleBackClick. The handler therefore receives the activity as an explicit
 * argument rather than through this.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GalleryGridActivity;
public final class GalleryGridClickListener implements View.OnClickListener {
    private final GalleryGridActivity activity;

    private GalleryGridClickListener(GalleryGridActivity galleryGridActivity) {
        this.activity = galleryGridActivity;
    }

    public static View.OnClickListener create(GalleryGridActivity galleryGridActivity) {
        return new GalleryGridClickListener(galleryGridActivity);
    }

    @Override
    public void onClick(View input) {
        GalleryGridActivity.handleBackClick(this.activity, input);
    }
}
