/*
 * Replays another player's drawing in this view: freehand strokes, undo and redo steps, and
 * movable icon shapes. Incoming objects wait in a queue, and only the head is processed. Undo,
 * redo and shape handlers call advance() when they finish, while a stroke is drawn one point per
 * onDraw pass and then calls advance() from onDraw. advance() removes the head and starts the next
 * item. The sender's coordinates are converted by screenSize / userScreenSize, where screenSize is
 * this view's measured width.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.painting.SerializablePath;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.model.websocket.UserUndoRedo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Animations;
import unnamed.IconTextView;
import unnamed.AppLogger;

public class GuessView extends RelativeLayout {

    private Context context;
    private Paint paint;
    private float strokeWidth;
    private int color;
    /**
     * The stroke being replayed. loadPainting adds it to paths before any point is drawn, so while
     * it grows it is the last entry of paths.
     */
    private SerializablePath path;
    private Painting painting;
    private boolean superErasing;

    /**
     * paths and paints are parallel lists: paint i draws path i. Every add and remove touches both
     * lists at the same index, and the undone lists follow the same rule.
     */
    private List<SerializablePath> paths = new ArrayList<>();
    private List<Paint> paints = new ArrayList<>();
    private List<SerializablePath> undonePaths = new ArrayList<>();
    private List<Paint> undonePaints = new ArrayList<>();
    private HashMap<Integer, IconTextView> shapeViews = new HashMap<>();
    private boolean hasUndone = false;
    /**
     * The queue head stays in the list while it is being processed and is removed only by
     * advance(), so its size is 1 exactly when enqueue adds to an idle queue.
     */
    private List<Object> pending = new ArrayList<>();
    /**
     * Points of the current stroke in sender coordinates; pointIndex is the next one onDraw adds
     * to path.
     */
    private ArrayList<SerializablePath.Point> points = new ArrayList<>();
    private float scale;
    private int pointIndex;

    /**
     * Set in onMeasure to the final width and 0 until the first measure. Every scale factor in
     * this class divides it by the sender's width.
     */
    private int screenSize;
    private int userScreenSize;

    public List<SerializablePath> getMPaths() {
        return paths;
    }

    public GuessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    /**
     * A new Paint is made on each call, so paths already stored keep their own colour and width.
     * Scale example: screenSize 1080 and sender width 720 give scale 1.5, and a sent size of 8
     * becomes a stroke width of 12.
     */
    private void initPaint() {
        if (painting == null) {
            scale = 1;
            superErasing = false;
            color = Color.BLACK;
            strokeWidth = 1 * 10;
            AppLogger.log("GuessView", "receivedpainting object is null");
        } else {
            userScreenSize = painting.getUserScreensize();
            scale = screenSize / (float) userScreenSize;
            superErasing = painting.isSuperErasingMode();
            color = painting.getColor();
            strokeWidth = painting.getSize() * (screenSize / (float) userScreenSize);
            AppLogger.log("GuessView", "receivedpainting object is not null");
            AppLogger.log("GuessView", "receivedpainting size is " + painting.getSize());
            AppLogger.log("GuessView", "receivedpainting color is " + painting.getColor());
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every stored path is redrawn on each pass, including the stroke still being built,
        // because it is the last entry in paths.
        for (int i = 0; i < paths.size(); i++) {
            Path drawPath = paths.get(i);
            Paint drawPaint = paints.get(i);
            canvas.drawPath(drawPath, drawPaint);
        }

        // Only one point is added per pass, and invalidate() below requests the next pass, so a
        // stroke of n points appears over n frames.
        if (pointIndex < points.size()) {
            SerializablePath.Point p = points.get(pointIndex);
            if (pointIndex == 0) {
                path.moveTo(p.x * scale, p.y * scale);  // Moving to first location without drawing
            } else if (pointIndex == 1 && points.size() == 2) {
                path.lineTo(p.x * scale, p.y * scale);  // If only one segment
            } else if (pointIndex < points.size()) {
                path.drawPoint(pointIndex, points, scale);
            }
            pointIndex++;
            invalidate();
        } else if (painting != null && superErasing) {
            // A super-erase stroke erases once, after all its points are drawn; eraseIntersecting()
            // then moves the queue on.
            superErasing = false;
            eraseIntersecting();
        } else {
            advance();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Forces a square by cutting the longer side to the shorter one, padding included. Example
     * without padding: 1080 wide and 1500 tall gives contentWidth 1080, which is not greater than
     * 1500, so height becomes 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int contentWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        final float ratio = 1;
        int constrainedHeight = (int) ((height - this.getPaddingTop() - this.getPaddingBottom()) * ratio);
        int constrainedWidth = (int) (contentWidth / ratio);

        if (contentWidth > constrainedHeight) {
            width = constrainedHeight + this.getPaddingLeft() + this.getPaddingRight();
        } else {
            height = constrainedWidth + this.getPaddingTop() + this.getPaddingBottom();
        }

        // The width after squaring becomes the reference for scaling all received strokes and
        // shapes.
        screenSize = width;
        this.setMeasuredDimension(width, height);
    }

    /**
     * Called for each received drawing event. An item is processed at once only when the queue was
     * empty; otherwise it waits until advance() reaches it.
     */
    public void enqueue(Object object) {
        pending.add(object);
        if (pending.size() == 1) { // meaning that object is first in the waiting list so do the drawing but not the others.
            process(object);
        }
    }

    /**
     * Dispatches the queue head by its type. An object of any other type does nothing here.
     */
    private void process(Object object) {
        if (object instanceof Painting) {
            loadPainting((Painting) object);
        } else if (object instanceof UserUndoRedo) {
            if (((UserUndoRedo) object).undoRedoType == UserUndoRedo.UndoRedoType.undo) {
                undo();
            } else {
                redo();
            }
        } else if (object instanceof UserShapeDrawing) {
            handleShape((UserShapeDrawing) object);
        }
    }

    public void advance() {
        if (pending.size() > 0) {// to get rid of false firing of this method when list is empty
            pending.remove(0);
        }
        if (pending.size() > 0) { // to avoid index out of bounds exception
            process(pending.get(0));
        }
    }

    /**
     * Adds the empty stroke first so that onDraw paints it as it grows. pointIndex is set to 0 so
     * that the next pass starts with moveTo.
     */
    private void loadPainting(Painting pnt) {
        painting = pnt;
        points = painting.getPathPoints();
        path = new SerializablePath(false);
        // Must run after painting is assigned, because initPaint reads the sender's size, colour,
        // screen width and erase mode from it.
        initPaint();
        addPath(path, paint);
        // maybe hasUndone had become true. Reset it back to false and drop the redo history.
        if (hasUndone) {
            clearRedo();
        }
        pointIndex = 0;
        invalidate(); // invalidate here will call onDraw()
    }

    public void handleShape(UserShapeDrawing drawing) {
        // maybe hasUndone had become true. Reset it back to false and drop the redo history.
        if (hasUndone) {
            clearRedo();
        }

        // A known id means the sender moved or transformed an existing shape, so its view is
        // updated instead of a second one being added.
        if (shapeViews.containsKey(drawing.getId())) {
            repositionShape(drawing);
            AppLogger.log("GuessView", "reposition called");
        } else {
            addShape(drawing);
            AppLogger.log("GuessView", "new shape called");
        }
        advance();
    }

    public void addShape(UserShapeDrawing drawing) {
        int tagId = drawing.getId();
        // Overwrites the shared colour field. The next loadPainting resets it through initPaint.
        color = drawing.getColor();
        // Example: sender width 720 and screenSize 1080 give 1.5, so a translation of 100 becomes
        // 150. Pivot values are applied without conversion.
        float rScale = screenSize / (float) drawing.getUserScreensize();
        AppLogger.log("GuessView", "scale ratio is " + rScale);
        IconTextView shape = new IconTextView(context);
        shape.setText(drawing.getText());
        shape.setTextSize(TypedValue.COMPLEX_UNIT_DIP, IconTextView.defaultSize);
        shape.setTextColor(color);
        shape.setRotation(drawing.getRotaitoin());
        shape.setScaleX(drawing.getScaleX() * rScale);
        shape.setScaleY(drawing.getScaleY() * rScale);
        shape.setTranslationX(drawing.getTranslationX() * rScale);
        shape.setTranslationY(drawing.getTranslationY() * rScale);
        shape.setPivotX(drawing.getPivotX());
        shape.setPivotY(drawing.getPivotY());
        shape.bringToFront();
        // All shapes share one view id. They are told apart by tag id and by the shapeViews map.
        shape.setId(R.id.drawingShapes);
        shape.setTagId(tagId);
        addView(shape);
        shapeViews.put(tagId, shape);
        Animations.wobble(shape);
    }

    /**
     * As in addShape, scale and translation are converted from the sender's screen width.
     */
    public void repositionShape(UserShapeDrawing drawing) {
        float ratio = screenSize / (float) drawing.getUserScreensize();
        AppLogger.log("GuessView", "scale ratio is " + ratio);
        // handleShape calls this only after confirming that the id is in shapeViews.
        IconTextView shape = shapeViews.get(drawing.getId());
        shape.setRotation(drawing.getRotaitoin());
        shape.setScaleX(drawing.getScaleX() * ratio);
        shape.setScaleY(drawing.getScaleY() * ratio);
        shape.setTranslationX(drawing.getTranslationX() * ratio);
        shape.setTranslationY(drawing.getTranslationY() * ratio);
        shape.setPivotX(drawing.getPivotX());
        shape.setPivotY(drawing.getPivotY());
        shape.bringToFront();
    }

    /**
     * Moves the newest stroke to the redo stack. Shapes are separate child views and are not
     * affected.
     */
    public void undo() {
        try {
            if (paths.size() > 0) {
                SerializablePath undonePath = paths.remove(paths.size() - 1);
                undonePaths.add(undonePath);
                Paint undonePaint = paints.remove(paints.size() - 1);
                undonePaints.add(undonePaint);
                // The flag makes the next incoming stroke or shape discard the redo history.
                hasUndone = true;
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not anything was undone, so the queue never stalls on an undo.
        advance();
    }

    /**
     * Restores in last-in first-out order: the stroke undone most recently comes back first.
     */
    public void redo() {
        try {
            if (undonePaths.size() > 0) {
                SerializablePath redonePath = undonePaths.remove(undonePaths.size() - 1);
                paths.add(redonePath);
                Paint redonePaint = undonePaints.remove(undonePaints.size() - 1);
                paints.add(redonePaint);
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        advance();
    }

    private void clearRedo() {
        undonePaths.clear();
        undonePaints.clear();
        hasUndone = false;
    }

    /**
     * Marks stored paths whose region overlaps the current stroke within the view bounds, then
     * removes those paths and also the stroke itself, which is the last path.
     */
    private void eraseIntersecting() {
        Region viewRegion = new Region(0, 0, getWidth(), getHeight());
        ArrayList<Integer> pathsToBeErased = new ArrayList<>();
        // The stroke itself is the last path and is not compared with itself.
        for (int i = 0; i < paths.size() - 1; i++) {
            // The regions are rebuilt on each pass because op() below replaces pathRegion1 with
            // the intersection. Both are clipped to the view bounds.
            Region pathRegion1 = new Region();
            pathRegion1.setPath(path, viewRegion);
            Region pathRegion2 = new Region();
            pathRegion2.setPath(paths.get(i), viewRegion);
            // quickReject skips pairs whose regions plainly do not overlap. op() returns true only
            // when the intersection is not empty.
            if (!pathRegion1.quickReject(pathRegion2) && pathRegion1.op(pathRegion2, Region.Op.INTERSECT)) {
                pathsToBeErased.add(i);
            }
        }

        // Indices are removed in descending order, so earlier indices are not shifted.
        for (int j = pathsToBeErased.size() - 1; j >= 0; j--) {
            removePath(pathsToBeErased.get(j));
        }
        // Removes the erase stroke itself, which is always last after the removals above.
        if (!paths.isEmpty()) {
            removePath(paths.size() - 1);
        }

        invalidate();
        advance();
    }

    /**
     * Removes from both lists at the same index to keep paths and paints aligned.
     */
    private void removePath(int j) {
        paths.remove(j);
        paints.remove(j);
    }

    private void addPath(SerializablePath path, Paint paint) {
        paths.add(path);
        paints.add(paint);
    }

    /**
     * Drops all queued and drawn state when the view leaves the window. Shape views are removed
     * from the map only, not from the layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shapeViews.clear();
        undonePaints.clear();
        undonePaths.clear();
        paints.clear();
        paths.clear();
        pending.clear();
        points.clear();
    }
}
