/*
 * Builds a drawable Android Path from touch input and records each kept point, so the stroke can
 * be rebuilt or handed on as data. A stroke starts with startWith, grows through addPoint and ends
 * with finishWith. In between, short straight segments are drawn, and every fourth recorded point
 * the whole path is redrawn as smoothed quadratic curves. With optimization on, moves below a
 * density-scaled threshold on both axes are not recorded.
 */
package ir.talbetro.boom.model.painting;

import android.graphics.Path;

import ir.talbetro.boom.core.BoomApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializablePath extends Path implements Serializable {

    static final long serialVersionUID = 727632232983L;
    private final float MINIMUM_OPTIMIZE_THRESHOLD_PX = 10;
    private final int SMOOTHING_BUFFER_SIZE = 4;
    /**
     * Shared by all instances and computed once, by the first constructor that finds it still 0.
     */
    private static float optimizeThreshold;
    private ArrayList<Point> pathPoints;
    private boolean optimizeEnabled;
    private int bufferCounter;

    public SerializablePath(boolean useOptimization) {
        pathPoints = new ArrayList<>();
        bufferCounter = 0;
        optimizeEnabled = useOptimization;
        if (optimizeThreshold == 0)
            optimizeThreshold = calculateOptimizeThreshold();
    }

    public ArrayList<Point> getPathPoints() {
        return pathPoints;
    }

    // Scales the minimum threshold up on high density screens
    private float calculateOptimizeThreshold() {
        float optimizeThreshold = MINIMUM_OPTIMIZE_THRESHOLD_PX;

        float density = BoomApp.getAppContext().getResources().getDisplayMetrics().density;

        // Density 3.0 gives 10 * 3.0 / 1.19, about 25.2 px; density 2.0 gives 10 * 2.0 / 1.4,
        // about 14.3 px; below 1.75 the threshold stays at 10.
        if (density >= 2.5f) {
            optimizeThreshold *= (density / 1.19f);
        } else if (density >= 1.75f) {
            optimizeThreshold *= (density / 1.4f);
        }

        return optimizeThreshold;
    }

    private void addPathPoint(Point newPoint) {
        pathPoints.add(newPoint);
    }

    public void startWith(float x, float y) {
        moveTo(x, y);
        addPathPoint(new Point(x, y));
    }

    /**
     * Does nothing until startWith has recorded a first point. Distance is measured from the last
     * recorded point, so a skipped close point still gets a straight lineTo, and the counter grows
     * only for recorded points. On every fourth recorded point the path is rebuilt by smoothPath
     * instead.
     */
    public void addPoint(float x, float y) {
        Point pathPoint = new Point(x, y);
        Point dragPoint;

        if (pathPoints != null && pathPoints.size() > 0) {
            dragPoint = pathPoints.get(pathPoints.size() - 1);
            float dx = Math.abs(x - dragPoint.x);
            float dy = Math.abs(y - dragPoint.y);
            if (optimizeEnabled ? pointsAreNotClose(dx, dy) : true) {
                addPathPoint(pathPoint);
                bufferCounter++;
            }
            if (bufferCounter >= SMOOTHING_BUFFER_SIZE) {
                smoothPath();
                bufferCounter = 0;
            } else {
                lineTo(x, y);
            }
        }
    }

    public void finishWith(float x, float y) {
        Point pathPoint = new Point(x, y);
        // A single-point stroke gets a straight end segment; if the end equals the start, x is
        // shifted by 1 so a tap still draws something.
        if (pathPoints.size() == 1) {
            Point firstPoint = pathPoints.get(0);
            if (pathPoint.x == firstPoint.x && pathPoint.y == firstPoint.y) {
                pathPoint.x += 1;
            }
            addPathPoint(pathPoint);
            lineTo(pathPoint.x, pathPoint.y);
        } else {
            addPathPoint(new Point(x, y));
            smoothPath();
        }
    }



    /**
     * Adds one quadratic curve whose control point is the previous point and whose end is the
     * midpoint of the two points, both scaled by multiplier; index must be at least 1. For (0,0)
     * then (20,10) at multiplier 1, this is quadTo(0, 0, 10, 5).
     */
    public void drawPoint(int index, List<Point> pathPoints, float multiplier) {
        Point currentPoint = pathPoints.get(index);
        Point previousPoint = pathPoints.get(index - 1);
        float dx = Math.abs(currentPoint.x - previousPoint.x);
        float dy = Math.abs(currentPoint.y - previousPoint.y);

        if (optimizeEnabled ? pointsAreNotClose(dx, dy) : true) {
            float controlPointX1 = previousPoint.x * multiplier;
            float controlPointY1 = previousPoint.y * multiplier;
            float controlPointX2 = (currentPoint.x + previousPoint.x) / 2 * multiplier;
            float controlPointY2 = (currentPoint.y + previousPoint.y) / 2 * multiplier;
            quadTo(controlPointX1, controlPointY1, controlPointX2, controlPointY2);
        }
    }

    public void drawPoint(int index, List<Point> pathPoints) {
        drawPoint(index, pathPoints, 1);
    }

    /**
     * Needs at least one recorded point, otherwise get(0) throws.
     */
    public void smoothPath() {
        reset();
        moveTo(pathPoints.get(0).x, pathPoints.get(0).y);
        for (int i = 1; i < pathPoints.size(); i++)
            drawPoint(i, pathPoints);
    }

    /**
     * True when either axis moves at least the threshold; with a threshold of 10, dx 9 and dy 12
     * counts as not close.
     */
    public boolean pointsAreNotClose(float dx, float dy) {
        return dx >= optimizeThreshold || dy >= optimizeThreshold;
    }

    public void saveReset() {
        super.reset();
        pathPoints.clear();
    }


    public ArrayList<Point> getClearedPathPoints(){
        clearUnwantedData();
        return pathPoints;
    }

    /**
     * Zeroes each point's dx and dy, so getControlPointX and getControlPointY then return plain x
     * and y.
     */
    private void clearUnwantedData(){
        for (Point point : pathPoints){
            point.dx = 0;
            point.dy = 0;
        }
    }

    public static class Point {

        public float x;
        public float y;
        public float dx;
        public float dy;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getControlPointX() {
            return x + dx;
        }

        public float getControlPointY() {
            return y + dy;
        }

    }
}
