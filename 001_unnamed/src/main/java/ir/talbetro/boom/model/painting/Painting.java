/*
 * Captures one finished stroke as plain data. It holds the recorded points of a SerializablePath,
 * the paint color and stroke width read at construction, a screen size value and an erasing flag.
 */
package ir.talbetro.boom.model.painting;

import android.graphics.Paint;

import java.util.ArrayList;

public class Painting {

    private int color;

    private float size;

    private ArrayList<SerializablePath.Point> pathPoints;

    private int userScreensize;

    private boolean superErasingMode;

    /**
     * Takes the path's own point list after its dx and dy are zeroed, so a later saveReset on that
     * path empties this list too; the erasing flag stays false.
     */
    public Painting(SerializablePath path, Paint paint, int userScreensize){
        this.pathPoints = path.getClearedPathPoints();
        this.color = paint.getColor();
        this.size = paint.getStrokeWidth();
        this.userScreensize = userScreensize;
    }

    public Painting(SerializablePath path, Paint paint, int userScreensize, boolean superErasingMode){
        this.pathPoints = path.getClearedPathPoints();
        this.color = paint.getColor();
        this.size = paint.getStrokeWidth();
        this.userScreensize = userScreensize;
        this.superErasingMode = superErasingMode;

    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    public ArrayList<SerializablePath.Point> getPathPoints() {
        return pathPoints;
    }

    public int getUserScreensize() {
        return userScreensize;
    }

    public boolean isSuperErasingMode() {
        return superErasingMode;
    }
}
