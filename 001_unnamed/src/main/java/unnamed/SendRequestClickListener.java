/*
 * Send-button listener for SendFriendRequestDialog. It captures the button and the message field
 * when bindViews creates it, and each click calls sendWithDelay with both plus the clicked view,
 * which that method ignores.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// lambda
final class SendRequestClickListener implements View.OnClickListener {
    private final SendFriendRequestDialog target;

    /**
     * The send button itself, which sendWithDelay animates.
     */
    private final TextView titleView;

    private final EditText messageField;

    private SendRequestClickListener(SendFriendRequestDialog sendFriendRequestDialog, TextView textView, EditText editText) {
        this.target = sendFriendRequestDialog;
        this.titleView = textView;
        this.messageField = editText;
    }

    public static View.OnClickListener create(SendFriendRequestDialog sendFriendRequestDialog, TextView textView, EditText editText) {
        return new SendRequestClickListener(sendFriendRequestDialog, textView, editText);
    }

    @Override
    public void onClick(View view) {
        this.target.sendWithDelay(this.titleView, this.messageField, view);
    }
}
