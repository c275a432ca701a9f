/*
 * Scroll listener that holds six floats fixed by create: a start and end scale, a start and end X,
 * and a start and end Y. On every scroll event it passes them to
 * ProfileFragment.updateHeaderScroll.
 */
package unnamed;

import ir.talbetro.boom.ui.customui.ObservableScrollView;

final class GameScreenScrollListener implements ObservableScrollView.OnScrollListener {
  private final ProfileFragment fragment;
  private final float startScale;
  private final float endScale;
  private final float startX;
  private final float endX;
  private final float startY;
  private final float endY;

  private GameScreenScrollListener(ProfileFragment fragment, float startScale, float endScale, float startX, float endX, float startY, float endY) {
   this.fragment = fragment;
   this.startScale = startScale;
   this.endScale = endScale;
   this.startX = startX;
   this.endX = endX;
   this.startY = startY;
   this.endY = endY;
  }

  public static ObservableScrollView.OnScrollListener create(ProfileFragment fragment, float startScale, float endScale, float startX, float endX, float startY, float endY) {
   return new GameScreenScrollListener(fragment, startScale, endScale, startX, endX, startY, endY);
  }

  @Override
  public void onScroll(ObservableScrollView view, int x, int y, int oldX, int oldY) {
   // The argument order is the six stored values, then the scroll view, its new x and y, and
   // finally the old x and y. This order must match the parameters of updateHeaderScroll.
   this.fragment.updateHeaderScroll(this.startScale, this.endScale, this.startX, this.endX, this.startY, this.endY, view, x, y, oldX, oldY);
  }
 }
