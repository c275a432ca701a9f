/*
 * Groups two tap listener contracts. Both pass the tapped view and two coordinates, and they
 * differ only in the coordinate space each one describes.
 */
package unnamed;

import android.view.View;

/**
 * Tap callbacks of a zoomable image (PhotoView through its PhotoViewAttacher).
 */
public interface ImageTouchHandler {

    /**
     * Told of a tap on the view, in view pixels.
     */
    interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Told of a tap on the shown image, as fractions of its displayed width and height.
     */
    interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
