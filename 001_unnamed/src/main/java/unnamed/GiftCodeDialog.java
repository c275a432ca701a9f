/*
 * Shows a fullscreen dialog for a gift code in one of two modes, chosen through configure before
 * the view is built. In read-only mode the code comes from the stored profile id and a tap copies
 * it. In editable mode the user types a code and submits it with the button or the Done key.
 * onCreateView inflates the layout, binds the views when r() returns true, then posts a bounce-in
 * animation. Button and close taps first play a squeeze animation, then submit or slide the dialog
 * out. An empty editable code shows a message through showTitle instead of reaching the listener.
 */
package unnamed;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class GiftCodeDialog extends FullscreenDialogFragment {
    private String title, description, icon, buttonText;
    private boolean showClose;
    /**
     * Defaults to false, so a dialog created without configure runs in read-only mode.
     */
    private boolean editable = false;

    private LinearLayout inviteContainer, titleContainer;
    private TextView titleView;

    private View.OnClickListener clickListener;
    /**
     * Stays empty in editable mode; in read-only mode bindViews fills it, and copyCodeToClipboard
     * copies exactly this value.
     */
    private String giftCode = "";
    private View contentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_gift_code, container);
        // Views are bound only when r() returns true; otherwise titleView and the containers stay
        // null, and later showTitle or setContainerBackground calls end in caught exceptions.
        if (r()) {
            try {
                bindViews(contentView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Posting defers the animation to a later pass of the UI thread's queue, after the
            // returned view has been handed back to the framework.
            contentView.post(this::playBounceIn);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentView;
    }

    final void playBounceIn() {
        YoYo.with(Techniques.BounceInUp).playOn(contentView);
    }

    private void bindViews(final View view) {
        titleContainer = view.findViewById(R.id.pageTitleContainer);
        titleView = view.findViewById(R.id.popup_pageTitle);

        final TextView textView = view.findViewById(R.id.popup_title);
        final TextView descriptionView = view.findViewById(R.id.popup_description);
        final TextView buttonTxt = view.findViewById(R.id.popup_button_text);
        final TextView iconTxt = view.findViewById(R.id.popup_icon);
        // The icon font is applied only in editable mode; read-only mode keeps the layout's
        // typeface.
        if (editable) {
            iconTxt.setTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
        }
        final EditText inviteCodeTxt = view.findViewById(R.id.popup_inviteCodeTxt);

        // Each optional text hides its view when null or empty, rather than leaving a blank gap.
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(icon)) {
            iconTxt.setText(icon);
        }
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            buttonTxt.setText(buttonText);
        } else {
            buttonTxt.setVisibility(View.GONE);
        }
        if (!editable) {
            try {
                // For a profile id of 42 the code is "NINJA42". TYPE_NULL stops the keyboard from
                // editing it. If the profile lookup throws, the field and giftCode stay empty.
                giftCode = "NINJA" + BoomDatabase.getInstance().getProfile().getId();
                inviteCodeTxt.setText(giftCode);
                inviteCodeTxt.setInputType(InputType.TYPE_NULL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            final View codeTextLabel = view.findViewById(R.id.codeTextLable);
            codeTextLabel.setVisibility(View.GONE);

            inviteCodeTxt.setInputType(InputType.TYPE_CLASS_TEXT);
            inviteCodeTxt.setMaxLines(1);
            inviteCodeTxt.setHorizontallyScrolling(true);
            inviteCodeTxt.setHint(a(R.string.gift_code_hint));
            inviteCodeTxt.setSelectAllOnFocus(true);
            // Focus with text present selects all of it, and losing focus moves the cursor back to
            // the start.
            inviteCodeTxt.setOnFocusChangeListener(GiftCodeDialog::selectOnFocus);
            inviteCodeTxt.setOnEditorActionListener((TextView textView1, int actionId, KeyEvent keyEvent) -> handleEditorAction(inviteCodeTxt, textView1, actionId, keyEvent));
        }


        inviteContainer = view.findViewById(R.id.popup_inviteCodeContainer);
        if (!editable) {
            // A container tap copies the code in read-only mode, or focuses the field and raises
            // the keyboard in editable mode.
            inviteContainer.setOnClickListener(this::scheduleCopy);
        } else {
            inviteContainer.setOnClickListener((View v) -> focusAndShowKeyboard(inviteCodeTxt, v));
        }

        final RelativeLayout buttonContainer = view.findViewById(R.id.popup_buttonsContainer);
        if (clickListener != null)
            buttonContainer.setOnClickListener(clickListener);

        // A view keeps a single click listener, so this lambda is the one in effect, and
        // clickListener is reached through submitCode.
        buttonContainer.setOnClickListener((View v) -> onButtonsClicked(buttonContainer, inviteCodeTxt, v));


        final View closeButton = view.findViewById(R.id.popup_closeButton);
        if (showClose) {
            closeButton.setOnClickListener((View v) -> onCloseClicked(closeButton, v));
        } else {
            closeButton.setVisibility(View.GONE);
        }

    }

    private static void selectOnFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(((EditText) view).getText().toString()) && ((EditText) view).getText().toString().length() > 0)
                ((EditText) view).selectAll();
        } else {
            ((EditText) view).setSelection(0);
        }
    }

    /**
     * Returns true only for the Done action with accepted input. An empty editable code shows the
     * message and returns false, leaving the event to default handling.
     */
    private boolean handleEditorAction(final EditText inviteCodeTxt, TextView textView1, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (editable && TextUtils.isEmpty(inviteCodeTxt.getText().toString())) {
                showTitle(a(R.string.empty_gift_code));
            } else {
                if (clickListener != null)
                    clickListener.onClick(inviteCodeTxt);
                // The keyboard is hidden after a 300 ms delay rather than at once.
                scheduleHideKeyboard(inviteCodeTxt);
                handled = true;
            }
        }
        return handled;
    }

    private void scheduleCopy(final View view) {
        // Copying is passed to the squeeze animation as its callback, together with the container.
        ViewAnimations.squeezeBounce(inviteContainer, this::copyCodeToClipboard);
    }

    final void copyCodeToClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) m().getSystemService(Context.CLIPBOARD_SERVICE);
            // ClipData takes "label" as the clip's description, and giftCode as the copied text.
            ClipData clip = ClipData.newPlainText("label", giftCode);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showMessage(m(), a(R.string.inviteCodeCopied));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void focusAndShowKeyboard(EditText inviteCodeTxt, View v) {
        inviteCodeTxt.requestFocus();
        // Focus is requested before showSoftInput, so the keyboard attaches to this field.
        inviteCodeTxt.performClick();
        InputMethodManager imm = (InputMethodManager) m().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inviteCodeTxt, 0);
    }

    private void onButtonsClicked(RelativeLayout buttonContainer, EditText inviteCodeTxt, View view) {
        ViewAnimations.squeezeBounce(buttonContainer, () -> submitCode(inviteCodeTxt));
    }

    private void submitCode(EditText inviteCodeTxt) {
        // This is the same empty check as the Done key, so both submit paths treat an empty
        // editable code alike.
        if (editable && TextUtils.isEmpty(inviteCodeTxt.getText().toString())) {
            showTitle(a(R.string.empty_gift_code));
        } else {
            if (clickListener != null)
                clickListener.onClick(inviteCodeTxt);

            try {
                // Only read-only mode calls b() here, and only when r() returns true. Editable
                // mode leaves the dialog open after the listener runs.
                if (!editable && r())
                    b();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onCloseClicked(View button, View v) {
        ViewAnimations.squeezeBounce(button, this::dismissWithSlideOut);
    }

    final void dismissWithSlideOut() {
        try {
            // b() runs in the end listener, so it waits until the 350 ms slide-out finishes and
            // does not cut it short.
            YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        b();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).playOn(contentView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    /**
     * Stores every setting read by bindViews. It must be called before onCreateView, because later
     * changes do not update views that are already bound.
     */
    public void configure(String title, String description, String icon, String buttonText, boolean editable, boolean showClose, View.OnClickListener listener) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.buttonText = buttonText;
        this.editable = editable;
        this.showClose = showClose;
        this.clickListener = listener;
    }

    /**
     * Replaces the invite container's background and, when animat is true, shakes it. It depends
     * on bindViews having set inviteContainer.
     */
    public void setContainerBackground(int drawableId, boolean animat) {
        try {
            inviteContainer.setBackgroundResource(drawableId);
            if (animat)
                YoYo.with(Techniques.Shake).playOn(inviteContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showTitle(String title) {
        try {
            // The container becomes visible when the animation starts, so it fades in rather than
            // appearing before the animation.
            titleView.setText(title);
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            try {
                                titleContainer.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(titleContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handler() with no arguments binds to the calling thread's looper, so this must be called
     * from a thread that has one, such as the UI thread.
     */
    private void scheduleHideKeyboard(final View textField) {
        try {
            //hold on for 300ms
            new Handler().postDelayed(() -> hideKeyboard(textField), 300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideKeyboard(View textField) {
        try {
            InputMethodManager imm = (InputMethodManager) m().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
            // Clearing focus fires the blur branch of selectOnFocus, which moves the cursor back
            // to position 0.
            textField.clearFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
