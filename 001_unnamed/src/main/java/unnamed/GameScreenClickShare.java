/*
 * Click listener that hands each click, with its view, to ProfileFragment.onShareClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickShare implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickShare(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickShare(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onShareClick(view);
  }
 }
