/*
 * Turns double taps and confirmed single taps into actions on a PhotoViewAttacher. A double tap
 * moves the scale to the next of attacher.e(), attacher.f() and attacher.d(), animated about the
 * touch point. A confirmed single tap inside the display rect goes to the photo-tap listener as
 * fractions of that rect. Otherwise the raw view coordinates go to the view-tap listener, if one
 * is set.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Handles tap gestures (reporting where on the {@link ImageView} a tap occurs) and double tap
 * gestures (stepping through the attacher's scale levels at the tapped point).
 */
public class PhotoTapListener implements GestureDetector.OnDoubleTapListener {

    /**
     * May be null; each handler checks it and then does nothing.
     */
    private PhotoViewAttacher attacher;

    public PhotoTapListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (attacher == null)
            return false;
        try {
            float scale = attacher.getScale();
            float x = e.getX();
            float y = e.getY();

            // Choice by current scale: below e() goes to e(), from e() up to f() goes to f(), and
            // anything at or above f() goes to d().
            if (scale < attacher.e()) {
                attacher.setScale(attacher.e(), x, y, true);
            } else if (scale >= attacher.e() && scale < attacher.f()) {
                attacher.setScale(attacher.f(), x, y, true);
            } else {
                attacher.setScale(attacher.d(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
            // ignored
        }

        // Returns true even when the exception was swallowed, so the double tap still counts as
        // consumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher != null) {
            ImageView imageView = attacher.getImageView();
            if (attacher.getOnPhotoTapListener() != null) {
                final RectF displayRect = attacher.getDisplayRect();
                if (null != displayRect) {
                    final float x = e.getX(), y = e.getY();
                    if (displayRect.contains(x, y)) {
                        // Position as a fraction of the drawn image: with a rect left of 100 and
                        // width of 400, a tap at x 300 gives (300 - 100) / 400 = 0.5.
                        float xResult = (x - displayRect.left) / displayRect.width();
                        float yResult = (y - displayRect.top) / displayRect.height();
                        attacher.getOnPhotoTapListener().onPhotoTap(
                                imageView, xResult, yResult);
                        return true;
                    }
                }
            }
            // Reached when there is no photo listener, no display rect, or the tap falls outside
            // the rect.
            if (attacher.getOnViewTapListener() != null) {
                attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
            }
        }
        return false;
    }
}
