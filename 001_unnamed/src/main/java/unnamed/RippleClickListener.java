/*
 * Click listener holding a GameChatAdapter and a row position; a click calls back into the
 * adapter's onRippleClick with that position.
 */
package unnamed;

import android.view.View;

final class RippleClickListener implements View.OnClickListener {
  private final GameChatAdapter adapter;
  private final int position;

  private RippleClickListener(final GameChatAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnClickListener create(GameChatAdapter adapter, int position) {
    return new RippleClickListener(adapter, position);
  }

  @Override public void onClick(View view) {
    adapter.onRippleClick(position, view);
  }
}
