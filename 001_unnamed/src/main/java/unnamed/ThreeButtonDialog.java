/*
 * Full-screen dialog with a title, a description and up to three buttons; each part is shown only
 * when configure gave it non-empty text. configure and the background setters must run before the
 * view is created, because bindViews reads the fields once in onCreateView. Each button plays a
 * press animation and then calls one MenuCallback method: the down button calls onSelect, the
 * middle one onClose and the top one onOpen. Each of them dismisses the dialog when dismissOnClick
 * is set. The optional close button calls onBack and slides the dialog out, and every dismissal
 * then calls onReset.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class ThreeButtonDialog extends FullscreenDialogFragment {

    private MenuCallback callback;
    //top button
    private String topText;
    private String midText;
    private String downText;
    private String title;
    private String description;
    private View rootView;
    private boolean closeable;

    /**
     * Zero keeps the background from the layout; any other value is applied as a drawable resource
     * id. The same rule holds for all three background fields.
     */
    private int downBackground = 0;
    private int topBackground = 0;
    private int midBackground = 0;
    /**
     * Set to true and not changed in this class, so a button press dismisses the dialog whenever
     * the fragment is still added.
     */
    private boolean dismissOnClick = true;
    /**
     * Counts the visible buttons so the description's bottom padding can be sized to leave room
     * for them.
     */
    private int buttonCount = 0;

    public void setDownBackground(int downBackground) {
        this.downBackground = downBackground;
    }

    public void setTopBackground(int topBackground) {
        this.topBackground = topBackground;
    }

    public void setMidBackground(int midBackground) {
        this.midBackground = midBackground;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_three_button, container);

        // bindViews runs only while the fragment is attached, since it reads resources through
        // getResources.
        if (isAdded()) {
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rootView.post(() -> animateIn());

        return rootView;
    }

    final void animateIn() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View rootView) {
        //title text
        if (TextUtils.isEmpty(title)) {
            ((TextView) rootView.findViewById(R.id.popup_title)).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.popup_title)).setText(title);
        }
        //description text
        TextView description = ((TextView) rootView.findViewById(R.id.popup_description));
        if (TextUtils.isEmpty(this.description)) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(this.description);
        }

        //down
        TextView downButton = (TextView) rootView.findViewById(R.id.popup_downButton);
        if (TextUtils.isEmpty(downText)) {
            downButton.setVisibility(View.GONE);
        } else {
            downButton.setText(downText);
            // buttonCount rises only for buttons whose text is non-empty.
            buttonCount++;
        }
        if (downBackground != 0) downButton.setBackgroundResource(downBackground);
        // The listener is attached even when the button is hidden; a view that is GONE receives no
        // taps.
        downButton.setOnClickListener(v -> onDownClicked(downButton, v));

        //middle button
        TextView midButton = rootView.findViewById(R.id.popup_midButton);
        if (TextUtils.isEmpty(midText)) {
            midButton.setVisibility(View.GONE);
        } else {
            midButton.setText(midText);
            buttonCount++;
        }
        if (midBackground != 0) midButton.setBackgroundResource(midBackground);
        midButton.setOnClickListener(v -> onMidClicked(midButton, v));

        //top button
        TextView topButton = rootView.findViewById(R.id.popup_topButton);
        if (TextUtils.isEmpty(topText)) {
            topButton.setVisibility(View.GONE);
        } else {
            topButton.setText(topText);
            buttonCount++;
        }
        if (topBackground != 0) topButton.setBackgroundResource(topBackground);
        topButton.setOnClickListener(v -> onTopClicked(topButton, v));

        // Example: with top and down texts set and mid empty, buttonCount is 2 and the description
        // gets 85 dp of bottom padding, converted to pixels. One button or none gives 25 dp.
        if (buttonCount == 3) {
            description.setPadding(0, 0, 0,
                    AppUtils.dpToPx(getResources(), 145));
        } else if (buttonCount == 2) {
            description.setPadding(0, 0, 0,
                    AppUtils.dpToPx(getResources(), 85));
        } else {
            description.setPadding(0, 0, 0,
                    AppUtils.dpToPx(getResources(), 25));
        }

        // When the dialog is not closeable, the close button is hidden and has no listener.
        if (closeable) {
            rootView.findViewById(R.id.popup_closeButton).setOnClickListener((v) -> dismissAnimated(v));
        } else {
            rootView.findViewById(R.id.popup_closeButton).setVisibility(View.GONE);
        }
    }

    private void onDownClicked(TextView downButton, View v) {
        // After its press animation, the down button runs onMidAction, which reports onSelect.
        ViewAnimations.squeezeBounce(downButton, () -> onMidAction());
    }

    final void onMidAction() {
        if (callback != null) callback.onSelect();
        // dismiss is skipped when the fragment is no longer attached, for example after an earlier
        // dismissal.
        if (dismissOnClick && isAdded()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMidClicked(TextView midButton, View v) {
        // After its press animation, the middle button runs onDownAction, which reports onClose.
        ViewAnimations.squeezeBounce(midButton, () -> onDownAction());
    }

    final void onDownAction() {
        if (callback != null) callback.onClose();
        if (dismissOnClick && isAdded()) {
            dismiss();
        }
    }

    private void onTopClicked(TextView topButton, View v) {
        ViewAnimations.squeezeBounce(topButton, () -> onTopAction());
    }

    final void onTopAction() {
        if (callback != null) callback.onOpen();
        if (dismissOnClick && isAdded()) {
            dismiss();
        }
    }

    private void dismissAnimated(View v) {

        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Checked again at the end of the animation, because the fragment may be
                        // detached during the 350 ms slide.
                        if (ThreeButtonDialog.this.isAdded()) ThreeButtonDialog.this.dismiss();
                    }
                })
                .playOn(rootView);

        // onBack fires right away as the slide starts, before the dismissal and so before onReset.
        if (callback != null) callback.onBack();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, so onReset follows onSelect, onClose, onOpen or onBack.
        if (callback != null) callback.onReset();
    }

    /**
     * Only stores the values; buttons with null or empty text are hidden when the view is built.
     */
    public void configure(String title, String description, String topText, String midText, String downText, boolean closeable, MenuCallback callback) {
        this.callback = callback;
        this.title = title;
        this.description = description;
        this.topText = topText;
        this.midText = midText;
        this.closeable = closeable;
        this.downText = downText;
    }
}
