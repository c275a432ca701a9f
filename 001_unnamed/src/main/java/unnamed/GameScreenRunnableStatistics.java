/*
 * Runnable that calls ProfileFragment.showStatistics when run, so the call can be handed to
 * anything taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableStatistics implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableStatistics(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableStatistics(fragment);
  }

  @Override
  public void run() {
   this.fragment.showStatistics();
  }
 }
