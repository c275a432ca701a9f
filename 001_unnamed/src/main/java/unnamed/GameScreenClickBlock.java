/*
 * Click listener that hands each click, with its view, to ProfileFragment.onBlockClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickBlock implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickBlock(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickBlock(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onBlockClick(view);
  }
 }
