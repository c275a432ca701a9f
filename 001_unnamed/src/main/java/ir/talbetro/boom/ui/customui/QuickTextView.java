/*
 * A text view that draws its own string in a font loaded from assets, centred in the view.
 * setQuickText measures the string with the paint built at construction, sizes the view from the
 * first measurement plus padding, and on later calls only invalidates. onDraw then paints the
 * stored text, using the latest bounds to centre it.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.talbetro.boom.R;

public class QuickTextView extends TextView {

    /**
     * Built by initPaint from the view's text colour and size; only the constructors that take
     * attributes create it.
     */
    private TextPaint textPaint;
    private String text;
    private Rect textBounds;
    /**
     * Zero in either value means the view has not been sized yet.
     */
    private int textHeight, textWidth;



    public QuickTextView(Context context) {
        super(context);
    }

    public QuickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public QuickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    private void initPaint(Context context){
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.font_digital_clock));
            textPaint = new TextPaint();
            textPaint.setTypeface(typeface);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(this.getTextColors().getDefaultColor());
            textPaint.setTextSize(this.getTextSize());
            textPaint.setAntiAlias(true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



    public void setQuickText(String text){
        try {
            this.text = text;
            textBounds = new Rect();
            // Bounds are recomputed on every call, so onDraw centres the current text even though
            // the view keeps its first size.
            textPaint.getTextBounds(this.text,0,this.text.length(),textBounds);
            // size is measured once from the first text, later calls only redraw
            if(textWidth!=0 && textHeight!=0)
                invalidate();
            else{
                // E.g. text bounds of 80x30 with padding 4 on every side give a view of 88x38.
                textHeight = textBounds.height()+getPaddingTop()+getPaddingBottom();
                textWidth = textBounds.width()+getPaddingLeft()+getPaddingRight();
                this.setHeight(textHeight);
                this.setWidth(textWidth);
                requestLayout();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if(text!=null){
                // Centres horizontally by half the free width and puts the baseline half the text
                // height below the vertical centre; in a 100x40 view with 80x30 bounds that gives
                // x=10 and baseline y=35.
                canvas.drawText(text,((getWidth()-textBounds.width())/2),((getHeight()+textBounds.height())/2),textPaint);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
