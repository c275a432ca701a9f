/*
 * Click listener for TwoButtonDialog's support button; it passes the captured button and the
 * clicked view to animateSupportClick, which starts the squeeze animation on that button.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class SupportClickListener implements View.OnClickListener {
    private final TwoButtonDialog dialog;
    private final TextView supportBtn;

    private SupportClickListener(TwoButtonDialog dialog, TextView supportBtn) {
        this.dialog = dialog;
        this.supportBtn = supportBtn;
    }

    public static View.OnClickListener create(TwoButtonDialog dialog, TextView supportBtn) {
        return new SupportClickListener(dialog, supportBtn);
    }

    @Override
    public void onClick(View v) {
        dialog.animateSupportClick(supportBtn, v);
    }
}
