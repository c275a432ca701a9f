/*
 * Crops a bitmap to the largest centred circle for Glide: the diameter is the shorter side, and
 * the longer side is trimmed equally at both ends. The circle is drawn into a square ARGB_8888
 * bitmap taken from the BitmapPool when one is free, and the result is wrapped so it can return to
 * that pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool pool;

    public CropCircleTransformation(BitmapPool pool) {
        this.pool = pool;
    }

    @Override
    public Resource<Bitmap> transform(final Resource<Bitmap> resource, final int outputWidth,
            final int outputHeight) {
        final Bitmap toTransform = resource.get();

        final int diameter = Math.min(toTransform.getWidth(), toTransform.getHeight());

        // For a 300x200 input the diameter is 200, left is 50 and top is 0, so the shader is
        // shifted 50 pixels left and the middle 200x200 square fills the circle.
        final float left = (toTransform.getWidth() - diameter) / 2f;
        final float top = (toTransform.getHeight() - diameter) / 2f;

        Bitmap bitmap = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }


        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        final Shader shader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (left != 0 || top != 0) {
            // We need to offset the drawing to keep the smallest inset square as the circle's
            // bounding box.
            final Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the cache key, so it must change whenever the drawing
        // changes.
        return "CropCircleTransformation()";
    }
}
