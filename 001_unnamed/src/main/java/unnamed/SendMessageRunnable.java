/*
 * Runnable binding a SendFriendRequestDialog to its message field; when run it calls sendRequest,
 * which reads the field's text at that moment, not at creation.
 */
package unnamed;

import android.widget.EditText;

// lambda
final class SendMessageRunnable implements Runnable {
    private final SendFriendRequestDialog target;

    private final EditText messageField;

    private SendMessageRunnable(SendFriendRequestDialog sendFriendRequestDialog, EditText editText) {
        this.target = sendFriendRequestDialog;
        this.messageField = editText;
    }

    public static Runnable create(SendFriendRequestDialog sendFriendRequestDialog, EditText editText) {
        return new SendMessageRunnable(sendFriendRequestDialog, editText);
    }

    @Override
    public void run() {
        this.target.sendRequest(this.messageField);
    }
}
