/*
 * Shows the user's level as a number inside a circular progress view taken from an inflated
 * layout. setLevel shrinks the number for high levels: above 500 it uses 9 dip, from 101 to 500 it
 * uses 11 dip, and at 100 or below it keeps the current size.
 */
package ir.talbetro.boom.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import ir.talbetro.boom.R;

import unnamed.NumberFormatter;

public class LevelViewer extends FrameLayout {
    private MagicProgressCircle progressCircle;
    private TextView levelText;

    public LevelViewer(Context context) {
        super(context);
        init();
    }

    public LevelViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.component_user_level, null);
        progressCircle = view.findViewById(R.id.levelProgressView);
        levelText = view.findViewById(R.id.txtLevel);
        addView(view);
    }

    /**
     * percent is passed straight to the progress circle. Text size changes only in the two upper
     * ranges, so a size set for a high level remains for a later lower level.
     */
    public void setLevel(int level, float percent) {
        if (level > 500) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        } else if (level > 100) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        levelText.setText(NumberFormatter.format(level));
        progressCircle.setPercent(percent);
    }
}
