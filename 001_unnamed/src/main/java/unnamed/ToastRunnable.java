/*
 * Holds a message so that it can be posted to a main-thread Handler, where run passes it to
 * RetrofitErrorHandler.showToast.
 */
package unnamed;

final class ToastRunnable implements Runnable {

    private final String message;


    private ToastRunnable(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new ToastRunnable(message);
    }

    @Override
    public void run() {
        RetrofitErrorHandler.showToast(message);
    }
}
