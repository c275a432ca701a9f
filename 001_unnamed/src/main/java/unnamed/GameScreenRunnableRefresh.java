/*
 * Runnable that calls ProfileFragment.refreshViews when run, so the call can be handed to anything
 * taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableRefresh implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableRefresh(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableRefresh(fragment);
  }

  @Override
  public void run() {
   this.fragment.refreshViews();
  }
 }
