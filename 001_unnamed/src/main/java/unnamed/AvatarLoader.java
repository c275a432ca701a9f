/*
 * Loads avatar and other remote images into views and bitmaps, mostly through Glide with circle or
 * center crops. URLs ending in "svg" go to loadActivityImage, which uses ImageLoaderProvider
 * instead. Relative paths become full URLs by prefixing UserPicture.PREFIX before loading. The
 * PicHolder path drives the holder's placeholder, loading indicator and replace icon from the
 * Glide listener, and reports show or hide through an optional ToggleCallback. The bitmap methods
 * block on a Glide future, fall back to the launcher icon, or fetch over HttpURLConnection, and
 * toCircleBitmap masks an existing bitmap into an oval.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class AvatarLoader {

	/**
	 * Loads a center-cropped image with an optional placeholder resource. A path that does not
	 * start with "http" is prefixed, so "u/5.png" becomes UserPicture.PREFIX + "u/5.png". A URL
	 * whose last three characters match "svg" in any case goes to loadActivityImage instead, and
	 * the cast there needs an Activity context.
	 */
	public static void loadImageWithPlaceholder(Context context, final ImageView imageView, String url, Integer placeholder) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http"))
            url = UserPicture.PREFIX + url;

        try {
            if (!TextUtils.isEmpty(url) && url.substring(url.length() - 3, url.length()).equalsIgnoreCase("svg")) {
                loadActivityImage((Activity) context, url, imageView);
                return;
            }
        } catch (Exception e) {
			// Reached when a non-empty URL is shorter than three characters (substring throws) or
			// the context is not an Activity; the load then continues through Glide below.
			e.printStackTrace();
		}

        try {
			DrawableRequestBuilder<String> builder = Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(Glide.get(context).getBitmapPool()))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            AppLogger.debug("glide", "image resource not ready");
                            // Returning false leaves Glide's own handling in place, so this
                            // listener only logs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            AppLogger.debug("glide", "image resource ready");
                            return false;
                        }
                    });

            (placeholder != null ? builder.placeholder(placeholder) : builder).into(imageView);
        } catch (IllegalArgumentException e) {
            // Glide.with throws IllegalArgumentException for a destroyed Activity; the request is
            // dropped before into runs, so nothing is set on the view.
            AppLogger.warn("glide load canceled because the activity has been destroyed");
        }
	}

	/**
	 * Delegates to loadImageFull with the ALL scale type and full disk caching.
	 */
	public static void loadImageWithListener(Context context, String url, ImageView imageView, int cornerRadiusDp, RequestListener<String, GlideDrawable> listener) {

		loadImageFull(context, url, imageView, cornerRadiusDp, ImageOptions.ScaleType.ALL, listener, DiskCacheStrategy.ALL);
	}

	/**
	 * Same as loadImageWithListener but with a caller-chosen scale type.
	 */
	public static void loadImageWithType(Context context, String url, ImageView imageView, int cornerRadiusDp, ImageOptions.ScaleType scaleType, RequestListener<String, GlideDrawable> listener) {
		loadImageFull(context, url, imageView, cornerRadiusDp, scaleType, listener, DiskCacheStrategy.ALL);
	}

	/**
	 * Same as loadImageWithListener but with a caller-chosen disk cache strategy.
	 */
	public static void loadImageWithListenerAndPolicy(Context context, String url, ImageView imageView, int cornerRadiusDp, RequestListener<String, GlideDrawable> listener, DiskCacheStrategy policy) {

		loadImageFull(context, url, imageView, cornerRadiusDp, ImageOptions.ScaleType.ALL, listener, policy);
	}

	/**
	 * Converts the corner radius from dp to pixels, then applies CenterCrop followed by
	 * ImageOptions in that order, so the second transformation receives the already cropped
	 * bitmap. No URL prefixing or SVG check happens here; the URL goes to Glide as given.
	 */
	public static void loadImageFull(Context context, String url, ImageView imageView, int cornerRadiusDp, ImageOptions.ScaleType scaleType, RequestListener<String, GlideDrawable> listener, DiskCacheStrategy policy) {
		int cornerRadius = AppUtils.dpToPx(context.getResources(), cornerRadiusDp);
		// A null listener is swapped for one that returns false from both callbacks, which keeps
		// Glide's default behaviour.
		if (listener == null) {
			listener = new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					return false;
				}
			};
		}

		try {
			Glide.with(context)
					.load(url)
					.bitmapTransform(new CenterCrop(context),
							new ImageOptions(context, cornerRadius, 0, scaleType))
					.listener(listener)
					.diskCacheStrategy(policy)
					.into(imageView);
		} catch (Exception e) {
			// Any failure starting the request, including a destroyed Activity, is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Same as loadImageWithPlaceholder with no placeholder, so the builder is used without one.
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		loadImageWithPlaceholder(context, imageView, url, null);
	}

	/**
	 * Fills a PicHolder with a circle-cropped avatar while managing its overlays. Placeholder code
	 * 2 shows the girl placeholder, 1 the boy one and any other value the default avatar. The
	 * placeholder is shown before the load starts, so it stays visible until Glide replaces it.
	 */
	public static void loadPicHolderImage(final Context context, final PicHolder holder, String url, final int placeholder, boolean glideLoading, final ToggleCallback callback) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http"))
				url = UserPicture.PREFIX + url;
			else if (url.startsWith("https"))
				// https addresses are replaced by an empty one
				url = "";

			try {
				if (!TextUtils.isEmpty(url) && url.substring(url.length() - 3, url.length()).equalsIgnoreCase("svg")) {
                    // SVG images bypass Glide, so the loading indicator and replace icon are
                    // cleared here because no Glide listener will do it.
                    holder.hideLoading();
                    holder.hideReplaceIcon();
                    loadActivityImage((Activity) context, url, holder.getImageView());
                    return;
                }
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (placeholder == 2)
				holder.showGirlPlaceholder();
			else if (placeholder == 1)
				holder.showBoyPlaceholder();
			else
				holder.showDefaultAvatar();

			try {
                // The indicator shown here is hidden again by whichever listener callback runs.
                holder.showLoading();
                Glide.with(context)
						.load(url)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.dontAnimate()
						.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
						.crossFade()
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
								// On failure the callback gets onHide, the indicator goes away and
								// the replace icon marks the missing image; returning false lets
								// Glide still apply its default failure handling.
								AppLogger.debug("glide", "picHolder resource not ready");
								if (callback != null)
									callback.onHide();
                                holder.hideLoading();
                                holder.showReplaceIcon();
                                return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // On success the callback gets onShow and both overlays are
                                // removed.
                                if (callback != null)
                                    callback.onShow();
                                holder.hideLoading();
                                holder.hideReplaceIcon();
                                AppLogger.debug("glide", "picHolder resource ready");
								return false;
							}
						})
						.into(holder.getImageView());
			} catch (Exception e) {
                // A request that cannot start never reaches the listener, so the replace icon is
                // shown here.
                holder.showReplaceIcon();
                AppLogger.warn("glide load canceled because the activity has been destroyed");
            }

		} else {
            // Empty or null URL: the view is cleared and only the placeholder is shown, and no
            // callback fires.
            holder.clearImage();
            if (placeholder == 2)
				holder.showGirlPlaceholder();
			else if (placeholder == 1)
				holder.showBoyPlaceholder();
			else
				holder.showDefaultAvatar();
		}
	}

	/**
	 * Wrapper with no callback, so only the holder's own overlays change.
	 */
	public static void loadPicHolderImageDefault(final Context context, final PicHolder holder, String url, int placeholder) {
		loadPicHolderImage(context, holder, url, placeholder, false, null);
	}

	public static void loadPicHolderImageWithCallback(final Context context, final PicHolder holder, String url, int placeholder, final ToggleCallback callback) {
		loadPicHolderImage(context, holder, url, placeholder, false, callback);
	}

	/**
	 * Circle-cropped load for a plain ImageView. A null URL or one shorter than three characters
	 * makes substring throw before anything is loaded, and the exception is only logged. "svg"
	 * endings go to loadActivityImage. Only paths that do not start with "http" are prefixed,
	 * which also leaves "https" URLs unchanged.
	 */
	public static void loadImageOrSvg(final Context context, final String url, final ImageView imageView) {
		try {
			if (url.substring(url.length() - 3, url.length()).equalsIgnoreCase("svg")) {
				loadActivityImage((Activity) context, url, imageView);
				return;
			}

			String mUrl = url;
            if (!TextUtils.isEmpty(mUrl)) {
                if (!mUrl.startsWith("https"))
                    if (!mUrl.startsWith("http"))
                        mUrl = UserPicture.PREFIX + mUrl;
            } else
                mUrl = "";

			Glide.with(context)
					.load(mUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.dontAnimate()
					.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							return false;
						}
					})
					.crossFade()
					.into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads through ImageLoaderProvider rather than Glide, after the same prefixing; a null or
	 * empty URL is passed on as "". The ImageView loaders that check for SVG send those URLs here.
	 * Any exception is caught and logged, so callers never receive it.
	 */
	public static void loadActivityImage(Activity context, String url, ImageView imageView) {
		try {
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("https"))
                    if (!url.startsWith("http"))
                        url = UserPicture.PREFIX + url;
            } else
                url = "";

			ImageLoaderProvider.getInstance().with(context).size(0, 0).load(url, imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the URL without prefixing, caches only the downloaded source, then widens narrow
	 * bitmaps to minWidth. The callback's onHide fires only for a Glide error whose message equals
	 * the 404 text, ignoring case; other errors just return false.
	 */
	public static void loadImageWithMinWidth(final Context context, ImageView imageView, final String imageUrl, final int minWidth, final ToggleCallback callback) {
		try {
			if (imageUrl.substring(imageUrl.length() - 3, imageUrl.length()).equalsIgnoreCase("svg")) {
				loadActivityImage((Activity) context, imageUrl, imageView);
				return;
			}

			Glide.with(context)
					.load(imageUrl)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.transform(new BitmapTransformation(context) {
						@Override
						protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
							// Upscales while keeping the aspect ratio: width 200, height 100 and
							// minWidth 400 give factor 2.0 and h 200, so the result is 400x200.
							// Bitmaps already at least minWidth wide are returned unchanged, and
							// outWidth and outHeight are not used.
							if (toTransform.getWidth() < minWidth) {
								float factor = (float) minWidth / (float) toTransform.getWidth();
								int h = (int) (factor * toTransform.getHeight());
								toTransform = Bitmap.createScaledBitmap(toTransform, minWidth, h, false);
							}
							return toTransform;
						}

						@Override
						public String getId() {
							return imageUrl;
						}
					}).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					try {
						// A null message throws inside this try and is only logged.
						if (e.getMessage().equalsIgnoreCase("Request failed 404: Not Found"))
							if (callback != null)
								callback.onHide();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					return false;
				}
			}).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds loader settings: a 2000-byte memory cache and a 20000-byte disk cache, and sets low
	 * priority on the shared loader.
	 */
	public static void configureImageLoader(Context context) {
		GlideBuilder builder = new GlideBuilder(context);
		builder.setMemoryCache(new LruResourceCache(2000));
		builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 20000));

		Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
	}

	/**
	 * Blocks the calling thread until Glide delivers a circle-cropped bitmap. Relative paths are
	 * prefixed first. An empty or null URL returns null, as does an interrupted or failed load.
	 */
	public static Bitmap loadBitmapSync(Context context, String url) {
		Bitmap bitmap = null;
		try {
			if (!TextUtils.isEmpty(url) && !url.startsWith("http"))
				url = UserPicture.PREFIX + url;
            if (!TextUtils.isEmpty(url)) {
				// The target size of Integer.MIN_VALUE width and height is passed to the loader as
				// given.
				bitmap = Glide.with(context).load(url).asBitmap().transform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}

		return bitmap;
	}

	/**
	 * SVG URLs take the circle-cropped synchronous path, which returns null on failure. Everything
	 * else goes through loadBitmapWithDefault, which falls back to the launcher icon.
	 */
	public static Bitmap loadBitmap(Context context, String url) {
		if (!TextUtils.isEmpty(url) && url.substring(url.length() - 3, url.length()).equalsIgnoreCase("svg"))
			return loadBitmapSync(context, url);
		return loadBitmapWithDefault(context, url);
	}

	/**
	 * Blocks for a bitmap sized to a 55 dp square after prefixing relative paths. Any exception,
	 * and an empty or null URL, yields the decoded launcher icon instead.
	 */
	public static Bitmap loadBitmapWithDefault(Context context, String url) {
		Bitmap bitmap;
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http") && !url.startsWith("https"))
				url = UserPicture.PREFIX + url;

			int avatarSize = AppUtils.dpToPx(context.getResources(), 55);
			try {
				bitmap = Glide.with(context)
						.load(url)
						.asBitmap()
						.into(avatarSize, avatarSize)
						.get();

			} catch (Exception e) {
				e.printStackTrace();
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			}
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		}

		return bitmap;
	}

	/**
	 * Masks a bitmap into an oval of its own size: a square input gives a circle, and a 200x100
	 * input gives a flat ellipse.
	 */
	public static Bitmap toCircleBitmap(Bitmap scaleBitmapImage) {
		try {
			Bitmap targetBitmap = Bitmap.createBitmap(scaleBitmapImage.getWidth(),
					scaleBitmapImage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight());
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.RED);
			// The oval is only a mask and its red never shows. SRC_IN then draws the source pixels
			// only where the oval left alpha, leaving the corners transparent.
			canvas.drawOval(rectF, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);

			scaleBitmapImage = targetBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If drawing fails, the original bitmap is returned unchanged.
		return scaleBitmapImage;
	}

	/**
	 * Fetches and decodes an image over a plain HttpURLConnection on the calling thread, with no
	 * caching. An IOException, including a malformed URL, returns null, and a body BitmapFactory
	 * cannot decode also gives null.
	 */
	public static Bitmap downloadBitmap(String imageURL) {
		URL url;
		HttpURLConnection connection;
		Bitmap bitmap = null;
		try {
			url = new URL(imageURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}
}
