/*
 * Runnable that calls ProfileFragment.showActionButtons when run, so the call can be handed to
 * anything taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableActionButtons implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableActionButtons(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableActionButtons(fragment);
  }

  @Override
  public void run() {
   this.fragment.showActionButtons();
  }
 }
