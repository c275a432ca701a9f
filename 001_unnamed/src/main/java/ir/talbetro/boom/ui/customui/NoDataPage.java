package ir.talbetro.boom.ui.customui;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

import unnamed.AnimatorEndListener;
import unnamed.NoDataRetryListener;
import unnamed.NoDataShowTask;

/**
 * A component shown inside its parent view which shows
 * an icon, a title and an optional button with an icon or text or both,
 * plus an optional second button.
 */

public class NoDataPage extends FrameLayout {
    /**
     * Defaults to true, so a button click hides the whole page unless setAutoHide(false) is
     * called.
     */
    private boolean autoHide = true;
    private TextView icon;
    private TextView iconCount;
    private RelativeLayout iconContainer;
    private TextView title;
    private CustomButton button;
    private View rootView;
    private OnClickListener buttonClickListener;
    private CustomButton secondButton;

    public NoDataPage(Context context) {
        super(context);
        // In the layout editor init is skipped, so every child field stays null there and the
        // setters would throw if called.
        if (!isInEditMode()) {
            init(null);
        }
    }

    public NoDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public NoDataPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    /**
     * Create view , inflate layout and assign values
     *
     * @param attrs xml attributes, may be null
     */

    private void init(AttributeSet attrs) {
        // The layout is inflated with a null parent and attached by addView at the end of init, so
        // its own root layout params are not applied from the inflated XML.
        rootView = inflate(getContext(), R.layout.component_no_data_page, null);
        title = (TextView) rootView.findViewById(R.id.customNoDataPage_title);
        button = (CustomButton) rootView.findViewById(R.id.customNoDataPage_button);
        secondButton = (CustomButton) rootView.findViewById(R.id.customNoDataPage_second_button);
        icon = (TextView) rootView.findViewById(R.id.customNoDataPage_icon);
        iconCount = (TextView) rootView.findViewById(R.id.customNoDataPage_icon_count);
        iconContainer = (RelativeLayout) rootView.findViewById(R.id.customNoDataPage_icon_container);

        if (attrs != null) {
            // The TypedArray is never recycled here.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomNoDataPage);
            // index 0: title text, index 1: button text
            String titleText = a.getString(0);
            // A missing title attribute keeps whatever title the layout XML defines, while the
            // button text is set even when null, which clears it.
            if (titleText != null)
                title.setText(titleText);
            String buttonText = a.getString(1);
            button.setText(buttonText);
        }
        //set click listener Here.
        button.setOnClickListener(NoDataRetryListener.create(this));
        addView(rootView);
    }

    /**
     * Method to handle button click
     *
     * @param view clicked view
     */
    private void onButtonClick(View view) {
        // The caller's listener runs before the page hides, so it still sees the page visible and
        // may call setAutoHide or setVisibility itself.
        if (buttonClickListener != null)
            buttonClickListener.onClick(view);
        if (autoHide)
            setVisibility(GONE);
    }

    /**
     * Set a drawable resource as button background
     *
     * @param resourceID
     */
    public void setButtonBackground(int resourceID) {
        // This calls CustomButton's own setBackground(int), not View.setBackground(Drawable).
        button.setBackground(resourceID);
    }

    public void setSecondButtonImage(Resources resources, int resourceID) {
        secondButton.applyBackground(resources, resourceID);
    }

    /**
     * Set Icon
     *
     * @param iconID
     */
    public void setIcon(int iconID) {
        // The icon is a glyph drawn as text, so iconID must be a string resource, typically paired
        // with setIconTypeface.
        icon.setText(getContext().getString(iconID));
    }

    /**
     * Set the title text
     *
     * @param text text which will be shown as title
     */
    public void setText(String text) {
        title.setText(text);
    }

    /**
     * Set the title text
     *
     * @param textID text id for being shown as title
     */
    public void setText(int textID) {
        // textID must be a string resource id; getString throws if the id does not exist.
        title.setText(getContext().getString(textID));
    }

    /**
     * Sets text color of the title
     *
     * @param color color integer
     */
    public void setTextColor(int color) {
        title.setTextColor(color);
    }

    /**
     * Sets icon color
     *
     * @param color
     */
    public void setIconColor(int color) {
        icon.setTextColor(color);
    }

    /**
     * Set the text which will be shown in button
     *
     * @param text string which will be set as text
     */
    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * makes the button visible
     */
    public void showButton() {
        button.setVisibility(VISIBLE);
    }

    /**
     * hides the button
     */
    public void hideButton() {
        button.setVisibility(GONE);
    }

    /**
     * Set icon's text size to make it smaller or larger
     *
     * @param size size in DP
     */
    public void setIconSize(int size) {
        // The size is applied in dp and scaled by screen density, for example 24 becomes 48 pixels
        // at density 2.0.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Sets title text size
     *
     * @param size size in DP
     */
    public void setTitleSize(int size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Sets custom button size by replacing its layout params
     *
     * @param width  width of button
     * @param height height of button
     */
    public void setButtonSize(int width, int height) {
        try {
            // LinearLayout params assume the button's parent in the inflated layout is a
            // LinearLayout; width and height may be exact pixels or MATCH_PARENT and WRAP_CONTENT.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width, height);
            button.setLayoutParams(buttonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds padding to top side of text
     *
     * @param padding padding in pixel
     */
    public void setTitleTopPadding(int padding) {
        // This replaces all four paddings, so any left, right or bottom padding from the layout is
        // lost.
        title.setPadding(0, padding, 0, 0);
    }

    /**
     * Changes the drawable of button to custom icon
     *
     * @param resourceID resourceID of item to be drawn
     */
    public void setCustomButtonIcon(int resourceID) {
        button.setIcon(resourceID);
    }

    /**
     * Reverts the button image to default icon
     */
    public void resetButton() {
        button.hideIcon();
    }

    /**
     * Sets click listener for icon
     *
     * @param listener
     */
    public void setIconClickListener(OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    /**
     * Sets Click listener for button
     *
     * @param onClickListener
     */
    public void setButtonClickListener(OnClickListener onClickListener) {
        // This only stores the listener; it is invoked from onButtonClick, so passing null leaves
        // the auto-hide behaviour on its own.
        buttonClickListener = onClickListener;
    }


    public CustomButton getButton() {
        return button;
    }

    /**
     * Sets color for the view
     *
     * @param color color to be set
     */

    @Override
    public void setBackgroundColor(int color) {
        // Colouring the inflated root rather than this frame keeps the override in line with the
        // visible content.
        rootView.setBackgroundColor(color);
    }

    /**
     * Determines that whethere by clicking the button , the view should be hidden or not.
     *
     * @param hide true if the view should be hidden by click.. false otherwise
     */
    public void setAutoHide(boolean hide) {
        autoHide = hide;
    }

    /**
     * Change icon font
     *
     * @param iconTypeface typeface to use for rendering the font
     */
    public void setIconTypeface(Typeface iconTypeface) {
        icon.setTypeface(iconTypeface);
    }

    /**
     * Shows second button
     */
    public void showSecondButton() {
        secondButton.setVisibility(VISIBLE);
    }

    /**
     * Hides second button
     */
    public void hideSecondButton() {
        secondButton.setVisibility(GONE);
    }

    /**
     * Sets second button background Drawable
     */
    public void setSecondButtonBackgroung(int resourceId) {
        secondButton.setBackground(resourceId);
    }

    /**
     * OnClickListener for second button
     *
     * @param onClickListener
     */
    public void setSecondOnClicklistener(OnClickListener onClickListener) {
        secondButton.setOnClickListener(onClickListener);
    }

    /**
     * Reverts the second button image to default icon
     */
    public void resetSecondButton() {
        secondButton.hideIcon();
    }

    /**
     * Sets text of second button
     *
     * @param text
     */
    public void setSecondButtonText(String text) {
        secondButton.setText(text);
    }

    /**
     * Sets a pulsating/beating animation on your view , you can use it to pulsate imageviews or textviews
     *
     * @param view
     */
    public void setPulseAnimation(View view) {
        if (view != null) {
            // Posting defers the start until the view has been laid out, so width and height are
            // known when the pivot is computed in startPulse.
            view.post(NoDataShowTask.create(this, view));
        }
    }

    /**
     * starts the pulsating animation on the given target
     *
     * @param target any view
     */
    private void startPulse(final View target) {
        try {
            // Each pulse end reposts through setPulseAnimation, so the pulse repeats forever with
            // a 1500 ms delay and a 500 ms pulse, one cycle every 2 seconds, while the view
            // exists.
            YoYo.with(Techniques.Pulse).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        // The pivot is set to the centre so the scale pulse grows from the middle;
                        // integer division truncates, so a 101 pixel width gives 50.
                        target.setPivotX(target.getWidth() / 2);
                        target.setPivotY(target.getHeight() / 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        setPulseAnimation(target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).delay(1500).duration(500).
                    playOn(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static entry points let helper tasks and listeners outside this class reach the
     * private startPulse and onButtonClick.
     */
    public static void dispatchStartPulse(NoDataPage page, View target) {
        page.startPulse(target);
    }

    public static void dispatchButtonClick(NoDataPage noDataPage, View v) {
        noDataPage.onButtonClick(v);
    }
}
