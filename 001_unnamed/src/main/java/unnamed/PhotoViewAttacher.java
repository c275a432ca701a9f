/*
 * Draws the image through a matrix made of two parts. baseMatrix fits the drawable into the padded
 * view and is reset by update; suppMatrix holds the user's zoom and pan. Touch events go to a
 * scale detector (pinch, clamped to the min–max range) and a gesture detector (drag when zoomed,
 * double tap through PhotoTapListener). Every change goes through applyMatrix, which combines both
 * matrices into drawMatrix, shifts suppMatrix so the image stays centred or edge-aligned, and sets
 * the result on the view. update must run after the image or the view size changes, since nothing
 * else here rebuilds baseMatrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the image is fitted to the view, then pinch zooms it between d()
 * and f(), a drag moves it while zoomed, and a double tap steps through d(), e() and f()
 * (PhotoTapListener). Works through the view's image matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * The fit of the drawable to the view; only update changes it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the fit. Its x scale is what getScale reports, so 1 means
     * fitted.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix. This is what the view draws with and what getDisplayRect
     * maps through.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so callers get the same object, and the next call overwrites it.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array that getScale reads matrix values into.
     */
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageTouchHandler.OnViewTapListener onViewTapListener;
    private ImageTouchHandler.OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type makes the view use the image matrix set in applyMatrix instead of
        // its own scaling.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        // At the fitted scale a drag does nothing, but returning true still
                        // consumes it.
                        if (getScale() > MIN_SCALE) {
                            // Scroll distances run from the current position back to the last one,
                            // so they are negated to move the image with the finger.
                            suppMatrix.postTranslate(-dx, -dy);
                            applyMatrix();
                        }
                        return true;
                    }
                });
        gestureDetector.setOnDoubleTapListener(new PhotoTapListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // Example: at scale 2.5, a pinch factor of 1.5 asks for 3.75, which is
                        // clamped to 3. suppMatrix is then post-scaled by 3/2.5 = 1.2 around the
                        // focal point.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        suppMatrix.postScale(target / scale, target / scale,
                                detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The minimum scale, at which the whole image shows.
     */
    public float d() {
        return MIN_SCALE;
    }

    /**
     * The middle scale, the first double-tap step.
     */
    public float e() {
        return MID_SCALE;
    }

    /**
     * The maximum scale.
     */
    public float f() {
        return MAX_SCALE;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reads only the x scale, which holds while suppMatrix carries just the scaling and
        // translation written in this class.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale around the given view point; the change is applied at once.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        float current = getScale();
        // The scale is relative. Example: at 1.75, a request for 3 post-scales by about 1.714
        // around the focal point.
        suppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        applyMatrix();
    }

    public ImageTouchHandler.OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnViewTapListener(ImageTouchHandler.OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public ImageTouchHandler.OnPhotoTapListener getOnPhotoTapListener() {
        return onPhotoTapListener;
    }

    /**
     * The image's bounds in view pixels, or null when the view has no image.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the drawable's intrinsic size, so after mapping through drawMatrix the rect
        // is in view pixels.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Fits a new image or a new view size to the view and resets the zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Padding is taken off so the fit uses only the content area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable, a laid-out view or a positive intrinsic size, the base matrix stays
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio and centres the image, scaling up or down until it
            // fits entirely.
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view (centred where it is smaller) and shows the matrix.
     */
    private void applyMatrix() {
        // drawMatrix is built first so the bounds check sees the current zoom and pan.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // The full view size, padding included, unlike in update.
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            // Example: view width 1000 and image shown 600 wide at left 100 gives dx =
            // (1000-600)/2 - 100 = 100, which centres it. An image wider than the view has any gap
            // on one side closed by snapping that edge to the view edge.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction is folded into suppMatrix so later gestures start from the bounded
            // position, and drawMatrix is rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With no drawable, returns false so the touch is not consumed.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // While zoomed in, the pager behind the image must not take the drag.
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(
                    getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
