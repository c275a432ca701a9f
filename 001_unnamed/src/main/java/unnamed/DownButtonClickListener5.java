/*
 * Click listener for TwoButtonDialog's down button; it passes the captured layout and the clicked
 * view to animateDownButtonClick, which starts the squeeze animation on that layout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

final class DownButtonClickListener5 implements View.OnClickListener {
    private final TwoButtonDialog dialog;
    private final LinearLayout layout;

    private DownButtonClickListener5(TwoButtonDialog dialog, LinearLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    public static View.OnClickListener create(TwoButtonDialog dialog, LinearLayout layout) {
        return new DownButtonClickListener5(dialog, layout);
    }

    @Override
    public void onClick(View v) {
        dialog.animateDownButtonClick(layout, v);
    }
}
