/*
 * Click listener that passes each click and its view to ProfileFragment.onKeyClick. It can be
 * built only through create, since the constructor is private.
 */
package unnamed;

import android.view.View;

final class GameScreenClickKey implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickKey(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickKey(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onKeyClick(view);
  }
 }
