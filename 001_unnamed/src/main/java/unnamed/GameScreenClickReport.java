/*
 * Click listener that calls ProfileFragment.onReportClick on each click. The clicked view is
 * dropped because that method takes no argument, and instances come from create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickReport implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickReport(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickReport(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onReportClick();
  }
 }
