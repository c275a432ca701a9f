/*
 * Shows a toast built from a custom layout, with an optional icon glyph, a tinted background and a
 * text color. It cancels the previous toast if that toast's expected time on screen has not yet
 * passed. Static fields shared by all calls hold the last toast, when it was shown, and its
 * duration in milliseconds. The five shortcut methods call showToast with preset arguments, and
 * only showIconMessage places the toast at the bottom.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.talbetro.boom.R;

public class ToastUtil {
    private static Toast currentToast = null;
    /**
     * Expected time on screen of the last toast in ms, 2000 or 3500; together with lastShownTime
     * it decides whether the next call cancels that toast.
     */
    private static long toastDuration = 0;
    private static long lastShownTime = 0;

    public static void showToast(Context context, String message, String icon, int backgroundColor, int textColor, int duration, boolean atBottom) {
        if (context != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Replace the previous toast if it is still on screen
            if (currentTimeMillis < lastShownTime + toastDuration && currentToast != null) {
                currentToast.cancel();
            }
            // Recorded before the new duration is set, so the next call compares against this show
            // time plus this toast's duration.
            lastShownTime = currentTimeMillis;
            // 0 means short (2000 ms) and 1 means long (3500 ms), the values of Toast.LENGTH_SHORT
            // and LENGTH_LONG; any other value is changed to 0, so passing 5 shows a short toast.
            switch (duration) {
                case 0:
                    toastDuration = 2000;
                    break;
                case 1:
                    toastDuration = 3500;
                    break;
                default:
                    toastDuration = 2000;
                    duration = 0;
                    break;
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.parent);
            TextView textView = (TextView) inflate.findViewById(R.id.message);
            TextView textView2 = (TextView) inflate.findViewById(R.id.icon);
            // A zero color keeps the layout's own background; textColor below uses the same zero
            // check.
            if (backgroundColor != 0) {
                ViewUtils.tintBackgroundColor(context.getResources(), linearLayout, backgroundColor, R.drawable.toaster_bg);
            }
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_iransans)));
            textView.setText(message);
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
            // An empty or null icon hides the icon view with GONE; otherwise the icon is drawn in
            // the icon font and takes the same text color.
            if (!TextUtils.isEmpty(icon)) {
                textView2.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_fontawsome)));
                textView2.setText(icon);
                textView2.setVisibility(View.VISIBLE);
                if (textColor != 0) {
                    textView2.setTextColor(textColor);
                }
            } else {
                textView2.setText("");
                textView2.setVisibility(View.GONE);
            }
            currentToast = new Toast(context);
            currentToast.setView(inflate);
            // 17 is Gravity.CENTER, so toasts not at the bottom appear centered; bottom toasts are
            // raised by the global_padding_large dimension.
            if (!atBottom) {
                currentToast.setGravity(17, 0, 0);
            } else {
                currentToast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.global_padding_large));
            }
            currentToast.setDuration(duration);
            currentToast.show();
        }
    }

    public static void showResourceMessage(Context context, int messageRes, int duration) {
        // A null icon and zero colors keep the layout's default look and a centered position.
        showToast(context, context.getString(messageRes), (String) null, 0, 0, duration, false);
    }

    public static void showMessageWithColor(Context context, String message, int duration) {
        showToast(context, message, (String) null, 0, 0, duration, false);
    }

    public static void showIconMessage(Context context, int messageRes, int iconRes, int backgroundColor, int textColor, int duration) {
        showToast(context, context.getString(messageRes), context.getString(iconRes), backgroundColor, textColor, duration, true);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message, (String) null, 0, 0, 0, false);
    }

    public static void showResource(Context context, int messageRes) {
        showToast(context, context.getString(messageRes), (String) null, 0, 0, 0, false);
    }
}
