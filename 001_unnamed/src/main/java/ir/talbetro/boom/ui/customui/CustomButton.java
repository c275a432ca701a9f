/*
 * A compound button made of a container holding an icon text and a label text, inflated from the
 * custom_button layout. Its setters change the label, the icon string, the background and the text
 * color of those inner views, and applyBackground tints the container from a dominant color
 * through ViewUtils.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;

import unnamed.ViewUtils;

public class CustomButton extends FrameLayout {
    ViewGroup container;
    TextView iconView;
    TextView textView;

    public CustomButton(Context context) {
        super(context);
        initViews();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        // Inflated without a parent and then added, so the layout root becomes this frame's child.
        View v = inflate(getContext(), R.layout.custom_button, null);
        container = (ViewGroup) v.findViewById(R.id.customButton_container);
        iconView = (TextView) v.findViewById(R.id.customButton_icon);
        textView = (TextView) v.findViewById(R.id.customButton_text);
        addView(v);
    }

    public void setText(int id) {
        try {
            // A bad resource id is only printed and leaves the label unchanged, while setIcon lets
            // the same exception through.
            textView.setText(getContext().getString(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String s) {
        textView.setText(s);
    }

    public void setIcon(int id) {
        iconView.setText(getContext().getString(id));
    }

    public void setBackground(int id) {
        container.setBackgroundResource(id);
    }

    public void applyBackground(Resources resources, int dominantColor) {
        // Passes result_score_purple_bg along with the dominant color.
        ViewUtils.tintBackgroundColor(resources, container, dominantColor, R.drawable.result_score_purple_bg);
    }

    public void setTextColor(int colorResId) {
        // Takes a color resource id, not a color value.
        textView.setTextColor(getResources().getColor(colorResId));
    }

    public void hideIcon() {
        iconView.setVisibility(GONE);
    }
}
