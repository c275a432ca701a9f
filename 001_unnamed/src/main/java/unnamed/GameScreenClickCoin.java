/*
 * Click listener that hands each click, with its view, to ProfileFragment.onCoinClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickCoin implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickCoin(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickCoin(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onCoinClick(view);
  }
 }
