package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps one activity and calls the static finishActivity with it when it runs.
 */
public final class SearchUserTask3 implements Runnable {

  private final SearchUserActivity activity;

  private SearchUserTask3(SearchUserActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SearchUserActivity activity) {
    return new SearchUserTask3(activity);
  }

  @Override
  @LambdaForm$Hidden public void run() {
    // The activity is held strongly, so a queued task keeps it reachable until the task runs or is
    // dropped.
    SearchUserActivity.finishActivity(activity);
  }
}
