// Stand-in for WaveView (com.john.waveview, not served; with the app's setGradient): fills the view
// from the bottom up to the given level, under a wavy edge, with a vertical two-colour gradient.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF6A1B9A);
    }

    /** The level, 0 (empty) to 100 (full). */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Fills with a gradient from colorTop at the top to colorBottom at the given height. */
    public void setGradient(int height, int colorTop, int colorBottom) {
        paint.setShader(new LinearGradient(0, 0, 0, height, colorTop, colorBottom, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float level = h - h * progress / 100f;
        float amplitude = h / 40f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // The phase shifts only with progress, so the wave stands still between calls here,
            // while the library view animates its waves by itself.
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(w, 1) + progress / 8f));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
