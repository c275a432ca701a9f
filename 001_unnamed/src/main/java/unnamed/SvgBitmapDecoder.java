package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * A bitmap decoder that decodes SVG from a stream and renders it
 * to a Bitmap. Note that this decoder does not use <code>Drawable</code> at all.
 */
public class SvgBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

  private final BitmapPool bitmapPool;

  public SvgBitmapDecoder(Context context) {
    this(Glide.get(context).getBitmapPool());
  }

  public SvgBitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  /**
   * When only one side is given, the other is derived. For example, a height of 200 with getDocumentAspectRatio()
   * returning 1.5 gives a width of 300. A width of 300 gives a height of 200.
   */
  @Override public Resource<Bitmap> decode(InputStream source, int width, int height)
      throws IOException {
    try {
      SVG svg = SVG.getFromInputStream(source);

      // Integer.MIN_VALUE asks for the document's own size
      if (width == Integer.MIN_VALUE && height == Integer.MIN_VALUE) {
        // The int casts truncate, so sizes below 1 become 0. That leads to the view box fallback
        // or the exception below.
        width = (int) svg.getDocumentWidth();
        height = (int) svg.getDocumentHeight();
        
        // fall back to the view box when the document declares no size
        if (width <= 0 || height <= 0) {
          RectF viewBox = svg.getDocumentViewBox();
          width = (int) viewBox.width();
          height = (int) viewBox.height();
        }
      } else {
        // derive the missing side from the aspect ratio
        if (width == Integer.MIN_VALUE) {
          width = (int) (height * svg.getDocumentAspectRatio());
        }

        if (height == Integer.MIN_VALUE) {
          height = (int) (width / svg.getDocumentAspectRatio());
        }
      }

      if (width <= 0 || height <= 0) {
        throw new IllegalArgumentException(
            "Either the Target or the SVG document must declare a size.");
      }

      // A pooled ARGB_8888 bitmap is reused when one is available. Otherwise a new one is created.
      Bitmap bitmap = obtainBitmap(width, height);
      svg.renderToCanvas(new Canvas(bitmap));
      return BitmapResource.obtain(bitmap, bitmapPool);
    } catch (SVGParseException e) {
      // Parse failures are rethrown as IOException, the only checked exception decode declares.
      throw new IOException("Cannot load SVG from stream", e);
    }
  }
  
  private Bitmap obtainBitmap(int width, int height) {
    Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    return bitmap;
  }

  /**
   * Every instance reports the same id, the simple class name.
   */
  @Override public String getId() {
    return getClass().getSimpleName();
  }
}
