/*
 * Click listener that forwards each click to ProfileFragment.onAvatarPhotoClick along with the
 * clicked view. Instances are built only through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickAvatar implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickAvatar(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickAvatar(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onAvatarPhotoClick(view);
  }
 }
