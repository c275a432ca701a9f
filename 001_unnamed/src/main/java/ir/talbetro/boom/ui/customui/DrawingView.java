/*
 * Acts as a square drawing surface that stores every stroke as a path paired by index with its
 * Paint, redraws them in order and routes touches by DrawingMode. Each finished stroke is sent to
 * the PaintingListener as a Painting together with squareSize. Undo and redo move path/paint pairs
 * between the live lists and parallel redo lists, and any new stroke wipes the redo side. Shape
 * views can be selected by wrapping them in an inflated transform container with handles and a
 * blinking border; unwrapping puts them back with the container's transform and reports them as a
 * UserShapeDrawing.
 */
package ir.talbetro.boom.ui.customui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.painting.SerializablePath;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.Animations;
import unnamed.DrawingViewClickListener;
import unnamed.IconTextView;
import unnamed.PaintingListener;
import unnamed.ToastUtil;
import unnamed.TransformTouchListener;

public class DrawingView extends RelativeLayout {

    /**
     * onTouchEvent has branches for PAINTING, LINE_DRAWING, SIMPLE_ERASING and MARKER;
     * SUPER_ERASING and an unset mode fall through to returning false.
     */
    public enum DrawingMode {
        MARKER, PAINTING, LINE_DRAWING, SUPER_ERASING, SIMPLE_ERASING
    }

    /**
     * Set to the measured width, padding included, in onMeasure, and attached to every Painting
     * and UserShapeDrawing sent out.
     */
    private int squareSize;
    private int brushColor;
    private float brushSize;
    private float lastBrushSize;

    private ObjectAnimator boundingAnimator;
    private Context context;

    private BoundingBoxListener boundingBoxListener;
    private PaintingListener drawingListener;
    private View selectedView;

    private SparseArray<IconTextView> shapesByTagId = new SparseArray<>();

    /**
     * paths and paints are parallel: index i of one always pairs with index i of the other, and
     * onDraw relies on this.
     */
    private List<SerializablePath> paths = new ArrayList<>();
    private List<Paint> paints = new ArrayList<>();

    /**
     * Parallel in the same way as paths/paints; undo pushes pairs here and redo pops them back.
     */
    private List<SerializablePath> redoPaths = new ArrayList<>();
    private List<Paint> redoPaints = new ArrayList<>();

    private SerializablePath currentPath;
    private Paint currentPaint;
    private Paint eraserPaint;
    private Paint simpleEraserPaint;

    private Canvas canvas;
    private Paint bitmapPaint;

    private Random random = new Random();
    private boolean erasing = false;
    private DrawingMode drawingMode;
    private boolean allowDrawing = true;
    private boolean optimizePaths = true;
    private boolean rulerHasOpacity = false;

    private float downX;
    private float downY;
    /**
     * The transform container that currently wraps the selected shape, or null when nothing is
     * selected.
     */
    private View activeLayout;
    private ImageView scaleHandle;
    private IconTextView scaleTarget;

    /**
     * Returns the live list itself, so a caller that changes it also changes what onDraw draws and
     * can break its pairing with paints.
     */
    public List<SerializablePath> getMPaths() {return paths;}
    /**
     * Set by undo and cleared by clearRedoHistory; while it is set, the next accepted touch
     * discards the redo lists.
     */
    private boolean hasRedo = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initPaints();
    }

    /**
     * Sets whether the points of new paths are optimized for smoother strokes
     *
     * @param enabled Boolean that tells us if we are using this feature
     */
    public void setOptimizePathsEnabled(boolean enabled){
        optimizePaths = enabled;
    }

    public void setRulerHasOppocity(boolean x){rulerHasOpacity = x;}

    public void setBoundingBoxListener(BoundingBoxListener whiteBoxListener) {
        this.boundingBoxListener = whiteBoxListener;
    }

    public void setDrawingListener(PaintingListener drawingListener) {
        this.drawingListener = drawingListener;
    }

    /**
     * Initial values for the brush and eraser paints
     */
    private void initPaints() {
        // brushSize is still 0 here, so lastBrushSize and the starting stroke width are both 0
        // until setBrushSize is called.
        lastBrushSize = brushSize;
        brushColor = getResources().getColor(R.color.color_default);
        currentPath = new SerializablePath(optimizePaths);

        currentPaint = new Paint();
        currentPaint.setColor(brushColor);
        currentPaint.setStrokeWidth(brushSize);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        currentPaint.setPathEffect(new CornerPathEffect(10));
        currentPaint.setAntiAlias(true);

        // This one Paint object is shared by every simple-eraser stroke; it paints a solid colour
        // over earlier strokes rather than clearing pixels.
        simpleEraserPaint = new Paint();
        simpleEraserPaint.setColor(getResources().getColor(R.color.white_eraser_color));
        simpleEraserPaint.setAntiAlias(true);
        simpleEraserPaint.setStrokeWidth(getResources().getInteger(R.integer.eraser_brush_size));
        simpleEraserPaint.setStyle(Paint.Style.STROKE);
        simpleEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        simpleEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        simpleEraserPaint.setPathEffect(new CornerPathEffect(10));
        simpleEraserPaint.setAntiAlias(true);

        eraserPaint = new Paint();
        eraserPaint.setColor(getResources().getColor(R.color.eraser_color));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeWidth(getResources().getInteger(R.integer.eraser_brush_size));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        canvas = new Canvas();
        allowDrawing = true;
    }

    private Paint createPaint(){
        // Builds a fresh Paint each time and also stores it in currentPaint, so each stroke keeps
        // its own object and later colour or size changes leave older strokes alone.
        currentPaint = new Paint();
        if(drawingMode == DrawingMode.MARKER)
            currentPaint.setColor(withTranslucency(brushColor));
        else if (drawingMode == DrawingMode.LINE_DRAWING && rulerHasOpacity)
            currentPaint.setColor(withTranslucency(brushColor));
        else
            currentPaint.setColor(brushColor);
        currentPaint.setAntiAlias(true);
        currentPaint.setStrokeWidth(brushSize);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        currentPaint.setPathEffect(new CornerPathEffect(10));
        currentPaint.setAntiAlias(true);
        return currentPaint;
    }

    private int withTranslucency(int color) {
        // Keeps RGB and forces alpha to 90 of 255: 0xFFFF0000 becomes argb(90, 255, 0, 0), a
        // translucent red used for markers and, when enabled, ruler lines.
        return Color.argb(90, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color >> 0) & 0xFF);
    }

    /**
     * Overriders of the canvas events, so we can handle the drawing on the background
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pairs are drawn in list order, so later strokes, eraser strokes included, cover earlier
        // ones.
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // With the scale at 1.0 the multiply and divide below leave sizes unchanged.
        float scale = 1.0F;

        final int contentWidth = width - getPaddingLeft() - getPaddingRight();
        final int contentHeight = (int) ((height - getPaddingTop() - getPaddingBottom()) * scale);

        // Shrinks the longer side to match the shorter: with no padding, 1080x1920 becomes
        // 1080x1080 and 1920x1080 also becomes 1080x1080.
        if (contentWidth > contentHeight) {
            // re-add the padding around the scaled content size
            width = getPaddingLeft() + contentHeight + getPaddingRight();
        } else {
            // re-add the padding around the scaled content size
            height = getPaddingTop() + (int) (contentWidth / scale) + getPaddingBottom();
        }

        squareSize = width;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // drawingListener is used without a null check, so it has to be set before the first touch
        // reaches this view.
        drawingListener.onRefresh();

        // Any touch on the canvas first deselects the wrapped shape, which also reports the shape
        // to the listener.
        if (activeLayout != null) {
            unwrapView((RelativeLayout) activeLayout);
        }

        if (!allowDrawing) {
            return false;
        } else {
            // Placed after the allowDrawing check, so a rejected touch keeps the redo history.
            if (hasRedo) {
                clearRedoHistory();
            }

            // respond to touch event in a variety of ways
            if (drawingMode == DrawingMode.PAINTING) {
                return handlePaintingTouch(event);
            } else if(drawingMode == DrawingMode.LINE_DRAWING){
                return handleLineTouch(event);
            } else if(drawingMode == DrawingMode.SIMPLE_ERASING) {
                return handleEraserTouch(event);
            } else if(drawingMode == DrawingMode.MARKER){
                return handleMarkerTouch(event);
            }
        }
        return false;
    }

    /**
     * Handle touching on the canvas for free-hand painting
     */
    private boolean handlePaintingTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // first event
            case MotionEvent.ACTION_DOWN:
                // The pair is added on ACTION_DOWN so onDraw shows the stroke while the finger is
                // still moving.
                currentPath = new SerializablePath(optimizePaths);
                currentPaint = createPaint();
                addPath(currentPath, currentPaint);
                currentPath.startWith(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Notify listeners
                Painting painting = new Painting(
                        currentPath,
                        currentPaint,
                        (squareSize));
                drawingListener.onPaintingChanged(painting);
                break;
            default:
                // Other actions such as cancel return false with no redraw; the partly drawn path
                // stays in the list.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Handle touching on the canvas for erasing with the simple eraser
     */
    private boolean handleEraserTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new SerializablePath(optimizePaths);
                // Uses the shared eraser paint and leaves currentPaint untouched.
                addPath(currentPath, simpleEraserPaint);
                currentPath.startWith(x, y); // first event

                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Notify listeners
                Painting painting = new Painting(
                        currentPath,
                        simpleEraserPaint,
                        (squareSize));
                drawingListener.onPaintingChanged(painting);
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    /**
     * Handle touching on the canvas for drawing with the marker
     */
    private boolean handleMarkerTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // first event
            case MotionEvent.ACTION_DOWN:
                // Matches painting except that createPaint gives the marker a translucent colour.
                currentPath = new SerializablePath(optimizePaths);
                currentPaint = createPaint();
                addPath(currentPath, currentPaint);
                currentPath.startWith(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                Painting painting = new Painting(
                        currentPath,
                        currentPaint,
                        (squareSize));
                // notify listeners
                drawingListener.onPaintingChanged(painting);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Handle touching on the canvas for our drawing by the ruler
     */
    private boolean handleLineTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point anchors the straight line for the rest of the gesture.
                downX = x;
                downY = y;
                currentPath = new SerializablePath(optimizePaths);
                currentPaint = createPaint();
                // No startWith here, so the path stays empty until the first move.
                addPath(currentPath, currentPaint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move calls saveReset and then rebuilds the path from the down point to the
                // finger, so only one straight segment shows while dragging.
                currentPath.saveReset();
                currentPath.moveTo(downX, downY);
                currentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The final segment is rebuilt with startWith/finishWith before the Painting is
                // sent.
                currentPath.saveReset();
                currentPath.startWith(downX, downY);
                currentPath.finishWith(x, y);
                // notify listeners
                Painting painting = new Painting(
                        currentPath,
                        currentPaint,
                        (squareSize));
                drawingListener.onPaintingChanged(painting);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addPath(SerializablePath path, Paint paint) {
        // Both lists are appended together; this and redo are the only places that add pairs,
        // which keeps the indices aligned.
        paths.add(path);
        paints.add(paint);
    }

    /**
     * Set the paint color to the value entered
     *
     * @param newColor
     */
    public void setColor(String newColor) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        setColor(Color.parseColor(newColor));
    }

    /**
     * Set the paint color to the value entered
     *
     * @param newColor
     */
    public void setColor(int newColor) {
        // The new colour is used by the next stroke's createPaint; existing strokes keep their own
        // Paint objects.
        invalidate();
        brushColor = newColor;
        currentPaint = createPaint();
        currentPaint.setColor(brushColor);
    }

    public DrawingMode getMode() {
        return drawingMode;
    }

    public void setMode(DrawingMode drawingMode) {
        this.drawingMode = drawingMode;
    }

    /**
     * Getter for the current color
     */
    public int getPaintColor() {
        return brushColor;
    }

    /**
     * Set the brush size, given in dp
     *
     * @param newSize
     */
    public void setBrushSize(float newSize) {
        // Converts dp to pixels with the display density: 5 dp at density 2.0 gives a 10 px
        // stroke.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
        currentPaint = createPaint();
        currentPaint.setStrokeWidth(brushSize);
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    /**
     * In case of erasing the option is set to be active, set up the drawing view to erase
     *
     * @param isErase
     */
    public void setErase(boolean isErase) {
        erasing = isErase;
        if (erasing) {
            // Only the current Paint object gets the mode; the next ACTION_DOWN builds a new Paint
            // through createPaint with no xfermode.
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        } else {
            currentPaint.setXfermode(null);
        }
    }

    public void setAllowDrawing(boolean allowDrawing) {
        this.allowDrawing = allowDrawing;
    }

    @SuppressWarnings("unchecked")
    public void undo() {
        try {
            // the redo history holds at most 20 entries
            if (paths.size() > 0 && redoPaths.size() < 20) {
                // The last element is taken from both lists at once so the pairing stays intact.
                redoPaths.add(paths.remove(paths.size() - 1));
                redoPaints.add(paints.remove(paints.size() - 1));

                hasRedo = true;
                invalidate();
            } else {
                ToastUtil.showMessageWithColor(getContext(), getContext()
                        .getString(R.string.undoLimitReachToast), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void redo() {
        try {
            // Redo does not reset hasRedo; the next accepted touch still clears whatever redo
            // pairs remain.
            if (redoPaths.size() > 0) {
                paths.add(redoPaths.remove(redoPaths.size() - 1));
                paints.add(redoPaints.remove(redoPaints.size() - 1));

                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearRedoHistory() {
        redoPaths.clear();
        redoPaints.clear();
        hasRedo = false;
    }

    public void addShapeDrawing(IconTextView shape) {
        // Captures the shape's current transform and text, but the colour sent is the brush colour
        // at report time, not read from the shape.
        UserShapeDrawing shapeDrawing = new UserShapeDrawing(
                shape.getTagId(),
                shape.getPivotX(),
                shape.getPivotY(),
                shape.getTranslationX(),
                shape.getTranslationY(),
                shape.getScaleX(),
                shape.getScaleY(),
                shape.getRotation(),
                shape.getText().toString(),
                shape.getTextSize(),
                brushColor,
                squareSize);

        drawingListener.onShapeReceived(shapeDrawing);
    }

    private OnClickListener scaleHandleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // A new handle is inflated and added on every click, sized 15x15 px and laid out below
            // the clicked view's id.
            scaleHandle = (ImageView) LayoutInflater.from(context).inflate(R.layout.scale_handle, DrawingView.this, false);
            LayoutParams params = new LayoutParams(15, 15);
            params.addRule(BELOW, v.getId());
            addView(scaleHandle, params);

            scaleTarget = (IconTextView) v;
            // setLeft/setTop move the handle to the target's bottom-right corner without a layout
            // pass.
            scaleHandle.setLeft(scaleTarget.getRight());
            scaleHandle.setTop(scaleTarget.getBottom());
        }
    };

    private OnTouchListener scaleTouchListener = new OnTouchListener() {

        float deltaX;
        float deltaY;
        float initialHypot;
        float initialScale;

        float startX;
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Centre of the target in parent coordinates; the scale is measured as distance
                // from this point.
                startX = (scaleTarget.getLeft() + scaleTarget.getRight()) / 2.0F;
                startY = (scaleTarget.getTop() + scaleTarget.getBottom()) / 2.0F;

                // Chosen so that rawX - deltaX equals the handle's offset from the centre at
                // touch-down plus any later finger movement.
                deltaX = event.getRawX() - scaleHandle.getX() + startX;
                deltaY = event.getRawY() - scaleHandle.getY() + startY;

                initialHypot = (float) Math.hypot(event.getRawX() - deltaX, event.getRawY() - deltaY);
                initialScale = scaleTarget.getScaleX();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                float currentHyp = (float) Math.hypot(event.getRawX() - deltaX, event.getRawY() - deltaY);
                // Scale follows the ratio of distances: an offset of 50 px that grows to 75 px
                // with an initial scale of 1.0 gives 1.5.
                float newScale = currentHyp / initialHypot * initialScale;

                scaleTarget.setScaleX(newScale);
                scaleTarget.setScaleY(newScale);

                // The handle is moved to stay at the scaled bottom-right corner of the target.
                scaleHandle.setX(startX + ((scaleTarget.getWidth() / 2.0F) * newScale));
                scaleHandle.setY(startY + ((scaleTarget.getHeight() / 2.0F) * newScale));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            return true;
        }
    };

    private OnClickListener selectionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // No selection wraps v; tapping the wrapped container again unwraps it; tapping
            // another shape swaps the selection.
            if (activeLayout == null) {
                wrapInTransformLayout(v);
            } else if (activeLayout == v) {
                unwrapView((RelativeLayout) v);
            } else {
                unwrapView((RelativeLayout) activeLayout);
                wrapInTransformLayout(v);
            }
        }
    };

    private void wrapInTransformLayout(View v) {

        if (boundingBoxListener != null) {
            boundingBoxListener.onBoxShown(v);
        }

        selectedView = v;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int padding = getResources().getDimensionPixelSize(R.dimen.sticker_padding);
        // Inflated against this view only for its layout params; addView below attaches it.
        RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.transform_layout, this, false);

        // The container is larger than the child by one padding on each side: padding 10 and a
        // 100x50 child give 120x70, shifted by -10 on each axis.
        addView(container, new LayoutParams(v.getWidth() + padding * 2, v.getHeight() + padding * 2));

        container.setRotation(v.getRotation());

        container.setTranslationX(v.getTranslationX() - padding);
        container.setTranslationY(v.getTranslationY() - padding);

        container.setScaleX(v.getScaleX());
        container.setScaleY(v.getScaleY());

        container.findViewById(R.id.transform_deleteBtn).setOnClickListener(DrawingViewClickListener.create(this, container, v));

        LayoutParams childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childLayoutParams.setMargins(padding, padding, padding, padding);

        // The child's transform moves onto the container and is reset on the child, so it draws
        // untransformed inside a container that carries the rotation and scale.
        removeView(v);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);
        v.setRotation(0.0f);
        container.addView(v, childLayoutParams);

        // Keeps the handles above the child just added.
        container.findViewById(R.id.handles).bringToFront();

        // Kept so unwrapView can stop the blinking border.
        boundingAnimator = Animations.blink(container.findViewById(R.id.border));

        // With the child no longer clickable, taps reach the container, whose
        // selectionClickListener then takes the unwrap branch.
        v.setOnClickListener(null);
        v.setClickable(false);
        container.setOnTouchListener(new TransformTouchListener());
        container.setOnClickListener(selectionClickListener);

        activeLayout = container;
    }

    private void animateRemoval(final RelativeLayout container, final View child, View button) {
        Animations.shrinkAndFade(container).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Views are removed only after the shrink-and-fade finishes, and the selection is
                // cleared at that point.
                container.removeView(child);
                removeView(container);
                activeLayout = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (boundingBoxListener != null) {
            boundingBoxListener.onBoxHidden(child);
        }
        // The map entry goes at once, before the animation has finished.
        shapesByTagId.remove(((IconTextView) child).getTagId());
    }

    private void unwrapView(RelativeLayout container) {
        // Cleared before the try so the selection is gone even if unwrapping throws.
        selectedView = null;
        activeLayout = null;
        try {
            // The shape inside the container is found by the id drawingShapes; if it is absent,
            // child is null and the NullPointerException below is caught.
            View child = container.findViewById(R.id.drawingShapes);

            container.removeView(child);

            LayoutParams params = new LayoutParams(child.getWidth(), child.getHeight());
            params.setMargins(0,0,0,0);
            addView(child, params);

            int padding = getResources().getDimensionPixelSize(R.dimen.sticker_padding);
            // Adds the padding back, reversing the -padding offset applied in
            // wrapInTransformLayout.
            child.setTranslationX(container.getTranslationX() + padding);
            child.setTranslationY(container.getTranslationY() + padding);
            child.setScaleX(container.getScaleX());
            child.setScaleY(container.getScaleY());
            child.setRotation(container.getRotation());

            child.setOnClickListener(selectionClickListener);

            // The shape is reported only after its final transform has been restored on it.
            addShapeDrawing((IconTextView) child);

            if (boundingAnimator != null) {
                boundingAnimator.cancel();
            }

            if (boundingBoxListener != null) {
                boundingBoxListener.onBoxHidden(child);
            }

            removeView(container);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified when the bounding box around a shape is shown or hidden
     */
    public interface BoundingBoxListener {
        void onBoxShown(View v);
        void onBoxHidden(View v);
    }

    public interface ColorListener{}

    public ColorListener colorListener = new ColorListener() {};

    public ColorListener getColorListener() {
        return colorListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops all strokes, redo history and shape entries, so a reattached view starts
        // blank.
        redoPaints.clear();
        redoPaths.clear();
        paints.clear();
        paths.clear();
        shapesByTagId.clear();
    }

    public void setOppocityToLineDrawing(boolean opacity)
    {
        rulerHasOpacity = opacity;
    }

    public static void removeWithAnimation(DrawingView drawingView, RelativeLayout container, View child, View button) {
        // Lets code outside the class start the private removal animation for a wrapped shape.
        drawingView.animateRemoval(container, child, button);
    }

}
