/*
 * Click listener set on the popup's button container when button text is present; it forwards each
 * click to onPopupButtonClicked with the stored container and the clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

final class PopupButtonClickListener implements View.OnClickListener {
    private final DoubleScoreDialog dialog;
    private final RelativeLayout layout;

    private PopupButtonClickListener(DoubleScoreDialog dialog, RelativeLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    public static View.OnClickListener create(DoubleScoreDialog dialog, RelativeLayout layout) {
        return new PopupButtonClickListener(dialog, layout);
    }

    @Override
    public void onClick(View v) {
        dialog.onPopupButtonClicked(layout, v);
    }
}
