package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class SoftKeyboardHelper {
    private TextView input;
    private StickerKeyboardPopup popup;
    private Context context;
    private StartStopListener listener;
    private View anchor;

    /**
     * It's a helper that works with Sticker Keyboard popup and real soft keyboards.
     * - Shows or hides soft keyboard if the sticker keyboard isn't shown.
     * - Shows or hides sticker keyboard if it is here.
     * - Performs as a buffer between real soft keyboard and sticker keyboard.
     *
     * @param context - the context of EditText
     * @param anchor - the view that we want to show popup keyboard right under it
     * @param input - input field
     */
    public SoftKeyboardHelper(Context context, View anchor, EditText input) {
        this.input = input;
        this.context = context;
        this.anchor = anchor;

        // Initialize popup keyboard and register a layout listener to monitor layout changes.
        popup = new StickerKeyboardPopup(anchor, context);
        // The layout listener is registered here and again on every togglePopup call.
        popup.registerLayoutListener();

    }

    /**
     * Toggles popup behavior and manages real soft keyboard behaviour.
     */
    public void togglePopup() {
        // Register layout listener to monitor layout changes.
        popup.registerLayoutListener();
        // Set popup listener.
        popup.setKeyboardListener(new StickerKeyboardPopup.KeyboardListener() {

            @Override
            public void onKeyboardShown(int height) {
                // listener stays null until setListener is called, hence the null checks.
                if(listener!=null) listener.onStart();
                AppLogger.log("keyboard : true");
            }

            @Override
            public void onKeyboardHidden() {
                AppLogger.log("keyboard : false");
                if(listener!=null) listener.onStop();
                // Dismiss the popup if it is shown
                if (popup.isShowing()) popup.dismiss();
            }
        });

        // Check if the popup is not visible
        if (!popup.isShowing()) {
            // Check if the keyboard is shown and show popup under it
            if (popup.getKeyboardShown()) {
                popup.showPopup();
            } else {
                // If the keyboard is not shown, open it
                input.setFocusableInTouchMode(true);
                // The input must hold focus before showSoftInput, which opens the keyboard only
                // for the focused view.
                input.requestFocus();
                popup.showOrDefer();
                // Show the soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            // Dismiss the popup keyboard
            popup.dismiss();
        }
    }

    public void hidePopup(){
        // Exceptions from dismiss are logged and swallowed, so callers can hide the popup at any
        // time without a guard.
        try {
            popup.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setListener(StartStopListener listener) {
        this.listener = listener;
    }
}
