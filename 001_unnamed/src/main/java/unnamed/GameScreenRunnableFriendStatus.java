/*
 * Runnable that calls ProfileFragment.showFriendStatus when run, so the call can be handed to
 * anything taking a Runnable. Instances come from create.
 */
package unnamed;

final class GameScreenRunnableFriendStatus implements Runnable {
  private final ProfileFragment fragment;

  private GameScreenRunnableFriendStatus(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static Runnable create(ProfileFragment fragment) {
   return new GameScreenRunnableFriendStatus(fragment);
  }

  @Override
  public void run() {
   this.fragment.showFriendStatus();
  }
 }
