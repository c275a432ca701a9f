/*
 * Click listener that hands each click, with its view, to ProfileFragment.onBackClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickBack implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickBack(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickBack(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onBackClick(view);
  }
 }
