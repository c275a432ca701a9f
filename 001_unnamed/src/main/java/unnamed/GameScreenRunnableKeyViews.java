/*
 * Runnable that calls ProfileFragment.showKeyViews when run, so the call can be handed to anything
 * taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableKeyViews implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableKeyViews(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableKeyViews(fragment);
  }

  @Override
  public void run() {
   this.fragment.showKeyViews();
  }
 }
