/*
 * Runnable that calls ProfileFragment.showBadges when run, so the call can be handed to anything
 * taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableBadges implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableBadges(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableBadges(fragment);
  }

  @Override
  public void run() {
   this.fragment.showBadges();
  }
 }
