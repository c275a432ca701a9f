/*
 * Keeps an activity and a message from creation, and when run passes both to WebViewActivity's
 * static invokeFinishWithMessage.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.WebViewActivity;

/**
 * Posted runnable that closes the web screen with the message captured when it was created.
 */
public final class DelayedMessageTask implements Runnable {

  private final WebViewActivity activity;

  private final String message;

  private DelayedMessageTask(WebViewActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  /**
   * The constructor is private, so this factory is the only way to build one, and it hands back a
   * plain Runnable.
   */
  public static Runnable create(WebViewActivity activity, String message) {
    return new DelayedMessageTask(activity, message);
  }

  @Override
  public void run() {
    WebViewActivity.invokeFinishWithMessage(activity, message);
  }
}
