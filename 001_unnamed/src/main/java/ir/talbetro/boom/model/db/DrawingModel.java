/*
 * Stores one drawing string per row in the drawings table, with the row id assigned by the
 * database on insert.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = DrawingModel.TABLE_NAME)
public class DrawingModel implements Serializable {

    public static final String TABLE_NAME = "drawings";

    /**
     * Generated id, so it stays 0 until the object is created in the table, unless setDrawingId
     * sets it first.
     */
    @DatabaseField(generatedId = true)
    private int drawingId;
    @DatabaseField
    private String drawing;

    public DrawingModel() {
    }

    public int getDrawingId() {
        return drawingId;
    }

    public void setDrawingId(int drawingId) {
        this.drawingId = drawingId;
    }

    public String getDrawing() {
        return drawing;
    }

    public void setDrawing(String drawing) {
        this.drawing = drawing;
    }

    public DrawingModel(String drawing) {
        this.drawing = drawing;
    }
}
