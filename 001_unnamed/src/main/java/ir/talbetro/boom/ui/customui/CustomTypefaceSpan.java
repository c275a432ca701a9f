/*
 * A text span that draws and measures its range with a given typeface at a fixed text size.
 * applyStyle fakes bold or italic when the text's current style asks for one that the new typeface
 * lacks, then sets the size and the typeface.
 */
package ir.talbetro.boom.ui.customui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private float textSize;

    public CustomTypefaceSpan(String family, Typeface type, float textSize) {
        super(family);
        typeface = type;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    private void applyStyle(Paint paint, Typeface tf) {
        final Typeface old = paint.getTypeface();
        final int oldStyle = old == null ? 0 : old.getStyle();
        // Keeps the styles present before but missing from tf: an old BOLD_ITALIC with a plain tf
        // leaves both bits set, so both fakes apply.
        final int fakeStyle = oldStyle & ~tf.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) paint.setFakeBoldText(true);

        if ((fakeStyle & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);

        // The size is in pixels, since Paint.setTextSize takes pixels.
        paint.setTextSize(textSize);

        paint.setTypeface(tf);
    }
}
