/*
 * Shows a dialog with a title, a message, optional icon text, a main down button, an optional
 * support button and a close button, and reports user actions through a GameStateCallback. Callers
 * set content and styling through setContent and the setters before the view is created, since
 * bindViews reads those fields once. Button clicks pass through listener classes to a squeeze
 * animation whose runnable calls completeDownButton or completeSupportButton; each fires its
 * callback and then dismisses the dialog. Closing slides the dialog out and fires onReset, and
 * onDismiss fires onEnd.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class TwoButtonDialog extends FullscreenDialogFragment {

    private View rootView;
    private String message;
    private String title;
    private boolean showSupport;
    private String resetText;
    private GameStateCallback callback;
    /**
     * 0 keeps the layout's own background; any other value is used as a drawable resource id.
     */
    private int downButtonBackground = 0;
    /**
     * Same rule as downButtonBackground, applied to the support button.
     */
    private int supportBackground = 0;
    private String supportText;
    private String iconText;
    /**
     * Starts as true and no method of this class changes it, so both action buttons dismiss after
     * their callback whenever r() returns true.
     */
    private boolean dismissOnAction = true;
    /**
     * A value of 0 or less leaves the button icon and the count hidden.
     */
    private int iconCount = 0;

    public void setDownButtonBackground(int downButtonBackground) {
        this.downButtonBackground = downButtonBackground;
    }

    public void setSupportBackground(int supportBackground) {
        this.supportBackground = supportBackground;
    }

    public void setSupportText(String supportText) {
        this.supportText = supportText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIconCount(int iconCount) {
        this.iconCount = iconCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Gets the layout for this dialog
        rootView = inflater.inflate(R.layout.dialog_two_button, container);

        // bindViews runs only when r() returns true, and its failures are only printed, so the
        // view is still returned.
        if (r()) {

            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Defers the entry bounce to a later UI pass, after onCreateView has returned.
        rootView.post(TwoButtonStartRunnable.create(this));

        return rootView;
    }

    final void playEntryAnimation() {
        // Animates the opening of the dialog
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View rootView) {

        // A null or empty title hides the title view; the same TextUtils.isEmpty rule hides the
        // description and picks the default strings for both buttons.
        if (TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) rootView.findViewById(R.id.popup_title);
            titleView.setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.popup_title)).setText(title);
        }

        TextView descriptionView = (TextView) rootView.findViewById(R.id.popup_description);
        if (TextUtils.isEmpty(message)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(message);
        }
        // Without iconText the icon view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(iconText)) {
            TextView iconTextView = (TextView) rootView.findViewById(R.id.popup_icon);
            iconTextView.setText(iconText);
        }

        // Binds the down button
        final LinearLayout downBtn = (LinearLayout) rootView.findViewById(R.id.popup_down_button);
        TextView resetBtnTextView = (TextView) rootView.findViewById(R.id.popup_resetBtn);
        if (TextUtils.isEmpty(resetText)) {
            resetBtnTextView.setText(a(R.string.go_to_app));
        } else {
            resetBtnTextView.setText(resetText);
        }
        if (downButtonBackground != 0) downBtn.setBackgroundResource(downButtonBackground);
        // Example: an iconCount of 3 shows the icon and the formatted count, while 0 leaves both
        // as the layout defines them.
        if (iconCount > 0) {
            rootView.findViewById(R.id.popup_button_icon).setVisibility(View.VISIBLE);
            TextView iconCountView = (TextView) rootView.findViewById(R.id.popup_icon_count);
            iconCountView.setText(NumberFormatter.format(String.valueOf(iconCount)));
            iconCountView.setVisibility(View.VISIBLE);
        }
        // Sets the on click listener to starts the event for this purpose
        downBtn.setOnClickListener(DownButtonClickListener5.create(this, downBtn));

        // Binds the support button
        final TextView supportBtn = (TextView) rootView.findViewById(R.id.popup_supportBtn);
        if (!TextUtils.isEmpty(supportText)) {
            supportBtn.setText(supportText);
        } else {
            supportBtn.setText(a(R.string.go_to_support));
        }
        if (supportBackground != 0)
            supportBtn.setBackgroundResource(supportBackground);
        // Sets the on click listener to starts the event for this purpose
        supportBtn.setOnClickListener(SupportClickListener.create(this, supportBtn));

        // The description's bottom padding follows the support button: 85 dp while the button is
        // visible and 25 dp when it is gone.
        if (showSupport) {

            // Shows the button
            supportBtn.setVisibility(View.VISIBLE);
            descriptionView.setPadding(0, 0, 0, AppUtils.dpToPx(n(), 85));

        } else {

            // Hides the button
            supportBtn.setVisibility(View.GONE);
            descriptionView.setPadding(0, 0, 0, AppUtils.dpToPx(n(), 25));
        }

        // Gets the top close button
        rootView.findViewById(R.id.popup_closeButton).
                setOnClickListener(TwoButtonCloseListener.create(this));
    }

    /**
     * Plays the squeeze animation on the down button and hands it a DownActionRunnable, which
     * calls completeDownButton.
     */
    void animateDownButtonClick(LinearLayout downBtn, View view) {
        // Animates the click to feel the touch effect properly
        ViewAnimations.squeezeBounce(downBtn, DownActionRunnable3.create(this));
    }

    /**
     * Fires onStart before dismissing, so the callback runs while the dialog is still showing; a
     * failing dismissal is only printed.
     */
    final void completeDownButton() {

        if (callback != null) {
            // Invocation of the callback
            callback.onStart();
        }

        // Dismisses only when it doesn't need to stay present
        if (dismissOnAction && r()) {
            try {
                b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as the down button, with SupportActionRunnable leading to
     * completeSupportButton.
     */
    void animateSupportClick(TextView supportBtn, View view) {
        // Animates the click to feel the touch effect properly
        ViewAnimations.squeezeBounce(supportBtn, SupportActionRunnable.create(this));
    }

    /**
     * Fires onReady, then dismisses under the same condition as completeDownButton.
     */
    final void completeSupportButton() {

        if (callback != null) {
            // Completes the callback
            callback.onReady();
        }

        // Dismisses only when it doesn't need to stay present
        if (dismissOnAction && r()) {
            b();
        }
    }

    /**
     * onReset fires at once, while the 350 ms SlideOutDown is still playing; the dialog is removed
     * only in the animation's end listener, and only when r() returns true.
     */
    void exitAnimation(View v) {
        // Builds and starts the animation
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Dismisses the dialog
                        if (TwoButtonDialog.this.r()) {
                            TwoButtonDialog.this.b();
                        }
                    }
                })
                .playOn(rootView);

        // Invokes the client callback
        if (callback != null) {
            callback.onReset();
        }
    }

    /**
     * Reports onEnd after the superclass has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (callback != null) {
            callback.onEnd();
        }
    }

    /**
     * Sets the main content and the callback, so it has to be called before the view is created;
     * isSupportVisible decides whether the support button shows.
     */
    public void setContent(String title, String description,
                           String resetText, boolean isSupportVisible, GameStateCallback gameStateCallback) {
        this.callback = gameStateCallback;
        this.title = title;
        this.message = description;
        this.showSupport = isSupportVisible;
        this.resetText = resetText;
    }
}
