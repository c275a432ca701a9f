/*
 * Runnable that calls ProfileFragment.hideProgress when run, so the call can be handed to anything
 * taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableHideProgress implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableHideProgress(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableHideProgress(fragment);
  }

  @Override
  public void run() {
   this.fragment.hideProgress();
  }
 }
