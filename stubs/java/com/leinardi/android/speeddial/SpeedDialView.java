// Stand-in for speed-dial's SpeedDialView (com.leinardi.android:speed-dial 2.x, not served): a main
// button that opens and closes a column of action items; a tap on an item reports it.
package com.leinardi.android.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpeedDialView extends LinearLayout {

    public interface OnChangeListener {
        /** Returns true when the tap is handled and the view must not open or close. */
        boolean onMainActionSelected();

        void onToggleChanged(boolean isOpen);
    }

    public interface OnActionSelectedListener {
        /** Returns true to keep the items open. */
        boolean onActionSelected(SpeedDialActionItem actionItem);
    }

    private final LinearLayout items;
    private OnChangeListener onChangeListener;
    private OnActionSelectedListener onActionSelectedListener;
    private boolean open;

    public SpeedDialView(Context context) {
        this(context, null);
    }

    public SpeedDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setGravity(Gravity.END);
        items.setVisibility(GONE);
        addView(items);
        ImageButton main = new ImageButton(context);
        main.setImageResource(android.R.drawable.ic_input_add);
        main.setOnClickListener(v -> {
            if (onChangeListener == null || !onChangeListener.onMainActionSelected()) toggle(!open);
        });
        addView(main);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener listener) {
        onActionSelectedListener = listener;
    }

    /** addActionItem: a row of the item's label and button. */
    public void a(SpeedDialActionItem item) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (item.label != null) {
            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextColor(item.labelColor);
            label.setBackgroundColor(item.labelBackgroundColor);
            row.addView(label);
        }
        ImageButton fab = new ImageButton(getContext());
        fab.setImageDrawable(item.drawable);
        fab.setBackgroundColor(item.fabBackgroundColor);
        row.addView(fab);
        View.OnClickListener click = v -> {
            if (onActionSelectedListener == null || !onActionSelectedListener.onActionSelected(item)) toggle(false);
        };
        row.setOnClickListener(click);
        fab.setOnClickListener(click);
        items.addView(row);
    }

    private void toggle(boolean show) {
        if (open == show) return;
        open = show;
        // Items show and hide at once in this stub; the library animates them in and out.
        items.setVisibility(show ? VISIBLE : GONE);
        if (onChangeListener != null) onChangeListener.onToggleChanged(show);
    }
}
