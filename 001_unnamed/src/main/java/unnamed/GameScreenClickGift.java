/*
 * Click listener that hands each click, with its view, to ProfileFragment.onGiftClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickGift implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickGift(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickGift(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onGiftClick(view);
  }
 }
