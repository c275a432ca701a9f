/*
 * Wraps one MessagePopupDialog in a Runnable whose run calls that dialog's dismissAndCancel, so
 * the call can go anywhere a Runnable is accepted.
 */
package unnamed;

// lambda
final class AiTaskRunnable implements Runnable {
    private final MessagePopupDialog target;

    private AiTaskRunnable(MessagePopupDialog messagePopupDialog) {
        this.target = messagePopupDialog;
    }

    public static Runnable create(MessagePopupDialog messagePopupDialog) {
        return new AiTaskRunnable(messagePopupDialog);
    }

    @Override
    public void run() {
        this.target.dismissAndCancel();
    }
}
