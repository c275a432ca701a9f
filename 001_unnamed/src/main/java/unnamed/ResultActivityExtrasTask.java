/*
 * Holds a ResultActivity, three strings, a lucky wheel item and one list until run() passes them
 * in the same order to ResultActivity.applyLuckyWheelExtras, so the call can be deferred as a
 * Runnable.
 */
package unnamed;

import ir.talbetro.boom.model.rest.LuckyWheelItem;
import ir.talbetro.boom.ui.activity.ResultActivity;

import java.util.List;

public final class ResultActivityExtrasTask implements Runnable {
  private final ResultActivity activity;
  private final String firstText;
  private final String secondText;
  private final String thirdText;
  private final LuckyWheelItem item;
  /**
   * Raw List stored by reference and not copied here, so edits to it before run() are visible to
   * applyLuckyWheelExtras.
   */
  private final List list;

  private ResultActivityExtrasTask(ResultActivity activity, String firstText, String secondText, String thirdText, LuckyWheelItem item, List list) {
    this.activity = activity;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.item = item;
    this.list = list;
  }

  /**
   * Returns a new task on every call; nothing is validated, so null arguments reach
   * applyLuckyWheelExtras unchanged.
   */
  public static Runnable create(ResultActivity activity, String firstText, String secondText, String thirdText, LuckyWheelItem item, List list) {
    return new ResultActivityExtrasTask(activity, firstText, secondText, thirdText, item, list);
  }

  @Override
  public void run() {
    ResultActivity.applyLuckyWheelExtras(this.activity, this.firstText, this.secondText, this.thirdText, this.item, this.list);
  }
}
