/*
 * Click listener that forwards each click to ProfileFragment.onSendRequestClick with the clicked
 * view. The private constructor leaves create as the only way to build one.
 */
package unnamed;

import android.view.View;

final class GameScreenClickAddFriend implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickAddFriend(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickAddFriend(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onSendRequestClick(view);
  }
 }
