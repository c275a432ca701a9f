/*
 * AdapterView item-click listener for GalleryGridActivity. It forwards the captured activity,
 * followed by the parent, the clicked view, its position and its row id, to the static
 * handleItemClick helper, keeping the framework's argument order.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.GalleryGridActivity;
public final class GalleryGridItemClickListener implements AdapterView.OnItemClickListener {
    private final GalleryGridActivity activity;

    private GalleryGridItemClickListener(GalleryGridActivity galleryGridActivity) {
        this.activity = galleryGridActivity;
    }

    public static AdapterView.OnItemClickListener create(GalleryGridActivity galleryGridActivity) {
        return new GalleryGridItemClickListener(galleryGridActivity);
    }

    @Override
    public void onItemClick(AdapterView input, View input2, int input3, long l) {
        GalleryGridActivity.handleItemClick(this.activity, input, input2, input3, l);
    }
}
