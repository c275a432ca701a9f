/*
 * Runnable that calls ProfileFragment.showCoinViews when run, so the call can be handed to
 * anything taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableCoinViews implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableCoinViews(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableCoinViews(fragment);
  }

  @Override
  public void run() {
   this.fragment.showCoinViews();
  }
 }
