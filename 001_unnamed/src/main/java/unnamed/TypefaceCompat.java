/*
 * Creates typefaces through a platform implementation chosen once, at class load, from the SDK
 * level. Each non-null result is kept in a 16-entry cache keyed by resource package, id and style.
 * createTypeface and createFromResource fill the cache, while getCachedTypeface only reads it, so
 * a lookup finds nothing until one of them has stored that key. createFromFontInfo does not use
 * the cache.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.TextView;

public class TypefaceCompat {

    interface TypefaceCompatImpl {

        Typeface createFromResourcesFamily(Context context, Resources resources, int id, String name, int style);

        Typeface createFromFontInfoArray(Context context, CancellationSignal cancellationSignal, FontRequestWorker.FontInfo[] fonts, int style);

        Typeface createFromFamilyEntry(Context context, FontRequest.FontFamilyEntry family, Resources resources, int style);
    }

    private static final TypefaceCompatImpl implementation;
    private static final LruCache<String, Typeface> typefaceCache;

    static {
        // Checked newest first: 26 and up, 24 and up when TypefaceCompatApi24Impl.isSupported(),
        // 21 and up, then the fallback for older releases.
        if (Build.VERSION.SDK_INT >= 26) {
            implementation = new TypefaceCompatApi26Impl();
        } else if (Build.VERSION.SDK_INT >= 24 && TypefaceCompatApi24Impl.isSupported()) {
            implementation = new TypefaceCompatApi24Impl();
        } else if (Build.VERSION.SDK_INT >= 21) {
            implementation = new FileFontProvider();
        } else {
            implementation = new FontTypefaceProvider();
        }
        typefaceCache = new LruCache<>(16);
    }

    public static Typeface getCachedTypeface(Resources resources, int id, int style) {
        return typefaceCache.get(createCacheKey(resources, id, style));
    }

    private static String createCacheKey(Resources resources, int id, int style) {
        // Example: package app, id 2131230720 and style 1 give the key app-2131230720-1, so each
        // style of one resource has its own entry.
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface createTypeface(Context context, FontRequest.FontFamily family, Resources resources, int id, int style, TextView textView) {
        Typeface typeface;
        // Provider families are fetched through FontRequestWorker; any other family is cast to
        // FontFamilyEntry, and that cast throws for a family of another type.
        if (family instanceof FontRequest.ProviderFamily) {
            FontRequest.ProviderFamily providerFamily = (FontRequest.ProviderFamily) family;
            typeface = FontRequestWorker.requestFont(context, providerFamily.getAuthority(), textView, providerFamily.getQuery(), providerFamily.getCertificates(), style);
        } else {
            typeface = implementation.createFromFamilyEntry(context, (FontRequest.FontFamilyEntry) family, resources, style);
        }
        // Null results are not cached, so a failed load is tried again on the next call.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromResource(Context context, Resources resources, int id, String name, int style) {
        Typeface typeface = implementation.createFromResourcesFamily(context, resources, id, name, style);
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontRequestWorker.FontInfo[] fonts, int style) {
        return implementation.createFromFontInfoArray(context, cancellationSignal, fonts, style);
    }
}
