/*
 * Robolectric shadow of Display that shrinks the reported rectangle while the soft keyboard is
 * shown.
 */
package ir.talbetro.boom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The host's soft keyboard: while the app has it shown, it covers the lower two fifths of the
 * display, so a window's visible frame (Robolectric's is the display's size) is that much shorter,
 * as on a device. RobolectricHost lays the window out again as it opens or closes.
 */
@Implements(Display.class)
public class SoftKeyboardDisplay extends ShadowDisplay {
    @RealObject
    private Display display;

    @Implementation
    protected void getRectSize(Rect outSize) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        outSize.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        InputMethodManager input = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shadowOf(input).isSoftInputVisible()) {
            // The multiplication happens first, in integer arithmetic: a 1920-pixel-high display
            // loses 768 pixels, so bottom becomes 1152.
            outSize.bottom -= outSize.height() * 2 / 5;
        }
    }
}
