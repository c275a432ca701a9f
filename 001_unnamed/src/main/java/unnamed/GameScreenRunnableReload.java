/*
 * Runnable that calls ProfileFragment.reloadProfile when run, so the call can be handed to
 * anything taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableReload implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableReload(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableReload(fragment);
  }

  @Override
  public void run() {
   this.fragment.reloadProfile();
  }
 }
