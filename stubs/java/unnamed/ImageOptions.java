// Stand-in for glide-transformations 2.x RoundedCornersTransformation (a Glide 3 transformation that
// rounds the corners of a bitmap), whose Glide 3 versions Maven Central does not serve.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class ImageOptions implements Transformation<Bitmap> {

    /** Which corners are rounded. */
    public enum ScaleType {
        /**
         * Only two choices, while RoundedCornersTransformation's CornerType also has single
         * corners, other sides and diagonals.
         */
        ALL, TOP
    }

    private final BitmapPool pool;
    private final int radius;
    private final int margin;
    private final ScaleType scaleType;

    public ImageOptions(Context context, int radius, int margin) {
        this(context, radius, margin, ScaleType.ALL);
    }

    public ImageOptions(Context context, int radius, int margin, ScaleType scaleType) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
        this.scaleType = scaleType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (scaleType == ScaleType.TOP) {
            // square off the bottom corners
            canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);
        }
        return BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public String getId() {
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", type=" + scaleType + ")";
    }
}
