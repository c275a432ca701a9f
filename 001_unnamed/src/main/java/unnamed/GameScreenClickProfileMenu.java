/*
 * Click listener that forwards each click to ProfileFragment.onProfileMenuClick with the clicked
 * view. The private constructor leaves create as the only way to build one.
 */
package unnamed;

import android.view.View;

final class GameScreenClickProfileMenu implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickProfileMenu(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickProfileMenu(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onProfileMenuClick(view);
  }
 }
