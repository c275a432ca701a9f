/*
 * Click listener that hands each click, with its view, to ProfileFragment.onChatClick. The
 * constructor is private, so callers obtain instances through create.
 */
package unnamed;

import android.view.View;

final class GameScreenClickChat implements View.OnClickListener {
  private final ProfileFragment fragment;

  private GameScreenClickChat(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
   return new GameScreenClickChat(fragment);
  }

  @Override
  public void onClick(View view) {
   this.fragment.onChatClick(view);
  }
 }
