/*
 * Captures an activity, three strings, a lucky wheel item and two lists so that a later run() can
 * pass them all to MainActivity.applyLuckyWheelBundle, which lets that call be posted as a
 * Runnable.
 */
package unnamed;

import ir.talbetro.boom.model.rest.LuckyWheelItem;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.List;

public final class MainActivityBundleTask implements Runnable {
  private final MainActivity activity;
  private final String firstText;
  private final String secondText;
  private final String thirdText;
  private final LuckyWheelItem item;
  /**
   * Raw List fields with unchecked element types, so applyLuckyWheelBundle alone decides what the
   * lists must hold.
   */
  private final List firstList;
  private final List secondList;

  private MainActivityBundleTask(MainActivity activity, String firstText, String secondText, String thirdText, LuckyWheelItem item, List firstList, List secondList) {
    this.activity = activity;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.item = item;
    this.firstList = firstList;
    this.secondList = secondList;
  }

  /**
   * Builds a new task on every call; the constructor stores the list references as given, so
   * changes made to those lists before run() reach applyLuckyWheelBundle.
   */
  public static Runnable create(MainActivity activity, String firstText, String secondText, String thirdText, LuckyWheelItem item, List firstList, List secondList) {
    return new MainActivityBundleTask(activity, firstText, secondText, thirdText, item, firstList, secondList);
  }

  @Override
  public void run() {
    MainActivity.applyLuckyWheelBundle(this.activity, this.firstText, this.secondText, this.thirdText, this.item, this.firstList, this.secondList);
  }
}
