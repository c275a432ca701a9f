/*
 * Helpers for packed ARGB colour ints: a composites a foreground over a background using both
 * alpha values, and b replaces a colour's alpha byte.
 */
package unnamed;

import android.graphics.Color;

public final class dx {
    private static final ThreadLocal<double[]> a = new ThreadLocal<>();

    public static int a(int foreground, int background) {
        int abg = Color.alpha(background);
        int afg = Color.alpha(foreground);
        int a = c(afg, abg);
        int r = a(Color.red(foreground), afg, Color.red(background), abg, a);
        int g = a(Color.green(foreground), afg, Color.green(background), abg, a);
        int b = a(Color.blue(foreground), afg, Color.blue(background), abg, a);
        return Color.argb(a, r, g, b);
    }

    /**
     * Resulting alpha. For example, foreground alpha 128 over background alpha 255 gives 255 - 0 *
     * 127 / 255 = 255.
     */
    private static int c(int alpha1, int alpha2) {
        return 255 - (255 - alpha2) * (255 - alpha1) / 255;
    }

    /**
     * Returns 0 when the combined alpha is 0. For example, red 255 at alpha 128 over red 0 at
     * alpha 255 gives 255 * 255 * 128 / (255 * 255) = 128.
     */
    private static int a(int fgChannel, int fgAlpha, int bgChannel, int bgAlpha, int a) {
        return a == 0 ? 0 : (fgChannel * 255 * fgAlpha + bgChannel * bgAlpha * (255 - fgAlpha))
                / (a * 255);
    }

    /**
     * Alpha values outside 0 to 255 throw. For example, 0xFF336699 with alpha 0x80 gives
     * 0x80336699.
     */
    public static int b(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return color & 0x00ffffff | (alpha << 24);
    }
}
