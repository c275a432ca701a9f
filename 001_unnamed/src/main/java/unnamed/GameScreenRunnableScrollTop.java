/*
 * Runnable that calls ProfileFragment.scrollToTop when run, so the call can be handed to anything
 * taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableScrollTop implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableScrollTop(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableScrollTop(fragment);
  }

  @Override
  public void run() {
   this.fragment.scrollToTop();
  }
 }
