/*
 * Click listener that hands each click, with its view, to ProfileFragment.onNameClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickName implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickName(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickName(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onNameClick(view);
  }
 }
