/*
 * Static view helpers: screen-size classes and grid sizes from display metrics, keyboard toggling,
 * immersive mode, bitmap saving and loading, two-font titles, color lightness and background
 * tinting. Immersive mode is kept through a chain: setUiVisibilityListener installs
 * UiVisibilityListener, which calls scheduleHideSystemUi, which posts HideSystemUiRunnable, which
 * calls restoreImmersiveMode and then enableImmersiveMode again. Many helpers catch exceptions,
 * print them and return null or leave the view unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ir.talbetro.boom.ui.customui.CustomTypefaceSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper methods for handling views.
 */

public class ViewUtils {


    /**
     * @return 5-xlarge , 4-large, 3-normal, 2-small-tablet, 1-small-phone
     */
    public static int getScreenSizeCategory(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final float lr = metrics.scaledDensity;
        // Pixels divided by dots-per-inch give each side in inches. The float dpi makes the
        // division floating-point.
        double x = Math.pow(metrics.widthPixels/metrics.xdpi,2);
        double y = Math.pow(metrics.heightPixels/metrics.ydpi,2);
        double screenInches = Math.sqrt(x+y);

        // Example: 1080x1920 at 420 dpi gives sides of 2.57 and 4.57 inches and a diagonal of
        // about 5.24. With scaledDensity 2.625 this returns 3.
        if (screenInches > 7.3) return 5;
        else if (screenInches > 6.3) return 4;
        else if (screenInches > 4.9 && lr > 2) return 3;
        else if (screenInches > 4.0 && lr > 1.5) return 2;
        else return 1;
    }

    public static float getScreenRatio(Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Height over width, so portrait gives values above 1. For example, 1080x2340 gives about
        // 2.17 and 1080x1920 about 1.78.
        float ratio = (float) height / (float) width;
        AppLogger.debug("ViewUtils", " Ratio is : " + ratio);
        return ratio;
    }

    public static boolean isTallScreen(Context c) {
        float r = getScreenRatio(c);
        // 1080x2340 counts as tall. 1080x1920, at about 1.78, does not.
        return r > 1.8;
    }

    /**
     * @return Number of columns per row to show in a grid, based on the device screen size.
     */
    public static int getGridColumns(Activity activity) {
        int sizeCategory = getScreenSizeCategory(activity);
        switch (sizeCategory) {
            case 5:
                return 6;
            case 4:
                return 5;
            default:
                // Categories 3, 2 and 1 all get 3 columns.
                return 3;

        }
    }

    public static boolean isLargeScreen(Activity activity) {
        int sizeCategory = getScreenSizeCategory(activity);
        return (sizeCategory == 5) || (sizeCategory == 4);
    }

    public static boolean isSmallScreen(Activity activity){
        return getScreenSizeCategory(activity) == 1;
    }

    public static int getDefaultSpan(Activity activity){
        try {
            int sizeCategory = getScreenSizeCategory(activity);
            switch (sizeCategory) {
                // With only a default case, the result is 3 whatever the category, and it is also
                // 3 if the lookup throws.
                default:return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 3;
    }

    public static void toggleKeyboard(Activity activity, boolean showKeyboard) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing forces a toggle of the soft input. Hiding needs the focused view's window
            // token. With no focused view the call throws, and the catch leaves the keyboard as it
            // is.
            if (showKeyboard)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            else
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableImmersiveMode(Activity activity) {
        // Returns early when AppUtils.isKitKatOrLater() is false. Otherwise the sticky immersive
        // flags hide the navigation bar, and the layout extends under it.
        if (!AppUtils.isKitKatOrLater()) return;
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void disableImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void setUiVisibilityListener(final Activity activity) {
        // Created on the calling thread's Looper, so later posts run there, normally on the UI
        // thread.
        final Handler handler = new Handler();
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                UiVisibilityListener.of(handler, activity));
    }

    static void scheduleHideSystemUi(Handler handler, Activity activity, int visibility) {
        // Zero means the system bars are visible again. Immersive mode is re-applied 2000 ms
        // later. Other visibility values schedule nothing.
        if (visibility == 0) {
            handler.postDelayed(HideSystemUiRunnable.of(activity), 2000);
        }
    }

    static void restoreImmersiveMode(Activity activity) {
        enableImmersiveMode(activity);
    }


    public static File saveBitmapToCache(Context context, Bitmap bitmap, int quality) {
        File f = null;
        try {
            // The name has one-second resolution, so two saves within the same second write to the
            // same path.
            String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            f = new File(context.getCacheDir() + "/" + imageName + ".jpg");
            FileOutputStream fileOut = new FileOutputStream(f);
            // Quality below 100 selects lossy JPEG at that quality. 100 or more selects lossless
            // PNG.
            if (quality < 100) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOut);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
            }
            fileOut.flush();
            fileOut.close();
            // After a successful save the bitmap is recycled, so callers must not draw it again.
            // On an exception the method returns null.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri selectedImageUri)
            throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri);
    }


    public static SpannableStringBuilder buildStyledTitle(Context context, String line1, int fontAsset1, float fontScale1,
                                                          String line2, int fontAsset2, float fontScale2) {

        SpannableStringBuilder result = null;
        try {
            // Each fontAsset is a string resource id whose text is the asset path.
            Typeface font1 = Typeface.createFromAsset(context.getAssets(), context.getString(fontAsset1));
            Typeface font2 = Typeface.createFromAsset(context.getAssets(), context.getString(fontAsset2));
            // Example: "Ab" and "Cde" give "Ab  Cde". font1 spans 0 to 2 and the gap 2 to 4, and
            // font2 spans 4 to 7.
            result = new SpannableStringBuilder(line1 + "  " + line2);
            result.setSpan(new CustomTypefaceSpan("", font1, fontScale1), 0, line1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            result.setSpan(new CustomTypefaceSpan("", font1, fontScale1), line1.length(), line1.length() + "  ".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            result.setSpan(new CustomTypefaceSpan("", font2, fontScale2), line1.length() + "  ".length(), line1.length() + "  ".length() + line2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static boolean isLightColor(int color) {
        if (android.R.color.transparent == color)
            return true;

        boolean rtnValue;

        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};

        // Counting the perceptive luminance - human eye favors green color.
        int lum = (int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
                * rgb[1] * .691 + rgb[2] * rgb[2] * .068);

        // White (255, 255, 255) gives 255 and is light. Pure green gives about 211 and is light.
        // Pure red gives about 125 and is dark. Alpha is ignored.
        rtnValue = (lum >= 153);

        return rtnValue;
    }

    public static void tintBackground(
            Resources resources,
            View view,
            int colorRes,
            int drawableRes){
        try {
            Drawable drawable = resources.getDrawable(drawableRes);
            assert drawable != null;
            // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its shape.
            // colorRes is a color resource id here, while tintBackgroundColor takes a color value.
            drawable.setColorFilter(
                    resources.getColor(colorRes),
                    PorterDuff.Mode.SRC_ATOP);
            view.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tintBackgroundColor(
            Resources resources,
            View view,
            int color,
            int drawableRes){
        try {
            Drawable drawable = resources.getDrawable(drawableRes);
            assert drawable != null;
            drawable.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP);
            view.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void styleBorderedBackground(
            Resources res,
            View view,
            int fillColor,
            int stroke,
            int borderSize) {
        try {
            GradientDrawable d = (GradientDrawable)  view.getBackground();
            // The view's background must be a GradientDrawable, otherwise the cast throws and
            // nothing changes. borderSize goes through AppUtils.dpToPx, and stroke and fillColor
            // are color resource ids.
            d.setStroke(AppUtils.dpToPx(res, borderSize), res.getColor(stroke));
            d.setColor(res.getColor(fillColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGradientColor(View view, int fillColor) {
        try {
            GradientDrawable d = (GradientDrawable)  view.getBackground();
            // fillColor is a color value, not a resource id. A background that is not a
            // GradientDrawable is left unchanged.
            d.setColor(fillColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
