/*
 * A layout that strokes a path through a list of points once. When the drawn flag is false, onDraw
 * builds a path from the stored points with a rounded, anti-aliased stroke paint, then sets the
 * flag so later redraws skip the drawing. Colour, width and points live in fields that only onDraw
 * reads.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ir.talbetro.boom.model.painting.SerializablePath;

import java.util.ArrayList;

import unnamed.AppLogger;

public class PreviewView extends RelativeLayout {

    private Context context;
    private int strokeColor, strokeWidth;
    private ArrayList<float[]> points = new ArrayList<>();
    /**
     * True means nothing is waiting to be drawn; onDraw paints only while it is false, and points
     * must then hold at least one entry because the path starts from points.get(0).
     */
    private boolean drawn = true;


    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(!drawn){
            Paint paint = new Paint();
            paint.setColor(strokeColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // A corner radius of 10 rounds the sharp turns between consecutive points.
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setAntiAlias(true);

            SerializablePath path = new SerializablePath(false);
            path.startWith(points.get(0)[0], points.get(0)[1]);

            // The path is drawn after each added point, so earlier segments are stroked again on
            // every pass; the first point serves both as the start and as the first added point.
            for (float[] point : points) {
                AppLogger.log("Preview rootView", "point is x,y (" + point[0] + "," + point[1] + ")");
                path.addPoint(point[0],point[1]);
                canvas.drawPath(path, paint);
            }

            drawn = true;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
