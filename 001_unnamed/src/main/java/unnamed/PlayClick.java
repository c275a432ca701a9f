/*
 * Click listener that forwards each click to ProfileFragment.onPlayClick with the clicked view.
 * Instances are built only through create.
 */
package unnamed;

import android.view.View;

final class PlayClick implements View.OnClickListener {
  private final ProfileFragment fragment;

  private PlayClick(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new PlayClick(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onPlayClick(view);
  }
 }
