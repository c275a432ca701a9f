// Stand-in for the SVG image loader that AvatarLoader calls under this name (an svg loader built on
// Glide 3, not served): it loads an address with Glide and renders it with the app's SvgBitmapDecoder.
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;

import java.io.InputStream;

public class ImageLoaderProvider {

    private static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

    public static ImageLoaderProvider getInstance() {
        return INSTANCE;
    }

    public Request with(Activity activity) {
        return new Request(activity);
    }

    /** One load: the activity it belongs to and the size to render at. */
    public static class Request {
        private final Activity activity;
        private int width;
        private int height;

        Request(Activity activity) {
            this.activity = activity;
        }

        /** The size to render at; 0 leaves it to the view. */
        public Request size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void load(String url, ImageView imageView) {
            SvgBitmapDecoder decoder = new SvgBitmapDecoder(activity);
            GenericRequestBuilder<Uri, InputStream, Bitmap, Bitmap> request = Glide.with(activity)
                    .using(Glide.buildStreamModelLoader(Uri.class, activity), InputStream.class)
                    .from(Uri.class)
                    .as(Bitmap.class)
                    .sourceEncoder(new StreamEncoder())
                    .cacheDecoder(new FileToStreamDecoder<>(decoder))
                    .decoder(decoder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE);
            if (width > 0 && height > 0) {
                request = request.override(width, height);
            }
            request.load(Uri.parse(url)).into(imageView);
        }
    }
}
