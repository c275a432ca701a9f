/*
 * A circular picture slot that inflates a layout holding a background container, an image view, a
 * loading bar and a replace icon. Its methods switch between showing an image, a loading state and
 * one of three placeholder icons. The loading state and the placeholders are driven by the
 * visibility of the progress bar and the replace icon, which showLoading and hideLoading toggle as
 * a pair. Most methods wrap their view work in try/catch and only print the stack trace, so calls
 * made after a failed inflation leave the missing children untouched; the background and border
 * setters are not wrapped.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;

public class PicHolder extends FrameLayout {

    /**
     * Container whose background and padding form the frame around the image; padding it lets that
     * much of its background show around the picture.
     */
    private RelativeLayout contentLayout;
    private AppCompatImageView imageView, replaceIcon;
    private ProgressView loadingProgress;


    public PicHolder(Context context) {
        super(context);
        initViews();
    }

    public PicHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PicHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        try {
            // Inflated with a null parent and then added explicitly, so the layout root becomes
            // this FrameLayout's only child; if inflation or a cast throws, the fields not yet
            // assigned stay null.
            View rootView = inflate(getContext(), R.layout.component_pic_holder, null);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.picHolder_layout);
            imageView = (AppCompatImageView) rootView.findViewById(R.id.picHolder_imageView);
            loadingProgress = (ProgressView) rootView.findViewById(R.id.picHolder_loadingbar);
            replaceIcon = (AppCompatImageView) rootView.findViewById(R.id.replace_icon);
            addView(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Overload taking a resource id rather than a Drawable, applied to the inner container, not to
     * this frame.
     */
    public void setBackground(int drawableRes){
        contentLayout.setBackgroundResource(drawableRes);
    }


    /**
     * Reports the inner container's background, so it matches what setBackground,
     * setBackgroundColor and setCustomBackground apply, not this frame's own.
     */
    @Override
    public Drawable getBackground() {
        return contentLayout.getBackground();
    }

    public void resetPadding() {
        try {
            contentLayout.setPadding(0, 0, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Puts the holder in its empty state: no image, no loading bar, the replace icon shown.
     */
    public void init() {
        clearImage();
        hideLoading();
    }


    public void clearImage() {
        try {
            // Clears through several setters, including the image view's own background and
            // resource id 0, so no earlier source of image content stays on screen.
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
            imageView.setBackgroundDrawable(null);
            imageView.setImageResource(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Paints a filled oval of the colour on the inner container instead of a flat rectangle behind
     * this frame.
     */
    @Override
    public void setBackgroundColor(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        contentLayout.setBackgroundDrawable(circle);
    }


    public void setCircleImage(int drawableRes) {
        imageView.setImageBitmap(toCircleBitmap(BitmapFactory.decodeResource(getResources(), drawableRes)));
    }


    /**
     * Draws the bitmap through a clamped shader into a circle centred on the bitmap with radius
     * half its width, on a new ARGB_4444 bitmap whose pixels outside the circle stay transparent;
     * e.g. a 200x200 source gives a 200x200 output with a circle centred at (100,100), radius 100,
     * touching all four edges.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        // The source is recycled once copied into the new bitmap, so callers must not reuse the
        // bitmap they passed in.
        if (bitmap != output)
            bitmap.recycle();
        return output;
    }


    public AppCompatImageView getImageView() {
        return imageView;
    }


    /**
     * The replace icon is hidden while the progress bar runs; hideLoading reverses both steps.
     */
    public void showLoading() {
        try {
            replaceIcon.setVisibility(GONE);
            loadingProgress.start();
            loadingProgress.setVisibility(VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void hideLoading() {
        try {
            replaceIcon.setVisibility(VISIBLE);
            loadingProgress.stop();
            loadingProgress.setVisibility(GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideReplaceIcon(){
        try{
            replaceIcon.setVisibility(GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void showReplaceIcon(){
        try{
            if(replaceIcon.getVisibility()!= VISIBLE){
                replaceIcon.setVisibility(VISIBLE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Ends any loading state, makes sure the replace icon is visible and gives it the girl
     * drawable; showBoyPlaceholder and showDefaultAvatar follow the same steps with their own
     * drawables.
     */
    public void showGirlPlaceholder() {
        try {
            hideLoading();
            if (replaceIcon.getVisibility() == GONE)
                replaceIcon.setVisibility(VISIBLE);
            replaceIcon.setImageResource(R.drawable.ic_girl_new);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void showBoyPlaceholder() {
        try {
            hideLoading();
            if (replaceIcon.getVisibility() == GONE)
                replaceIcon.setVisibility(VISIBLE);
            replaceIcon.setImageResource(R.drawable.ic_boy_new);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void showDefaultAvatar() {
        try {
            hideLoading();
            if (replaceIcon.getVisibility() == GONE)
                replaceIcon.setVisibility(VISIBLE);
            replaceIcon.setImageResource(R.drawable.ic_default_avatar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Pads the container by strokeWidth pixels on all four sides, so its background shows as a
     * border of that width around the image; resetPadding sets it back to zero.
     */
    public void setBorderWidth(int strokeWidth) {
        contentLayout.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
    }


    public void setCustomBackground(int backgroundRes) {
        contentLayout.setBackgroundResource(backgroundRes);
    }

}
