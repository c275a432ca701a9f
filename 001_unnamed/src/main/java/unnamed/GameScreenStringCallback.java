/*
 * TextCallback that passes each string received by onText, unchanged, to
 * ProfileFragment.handleText. Instances come only from create.
 */
package unnamed;

final class GameScreenStringCallback implements TextCallback {
  private final ProfileFragment fragment;

  private GameScreenStringCallback(ProfileFragment fragment) {
   this.fragment = fragment;
  }

  public static TextCallback create(ProfileFragment fragment) {
   return new GameScreenStringCallback(fragment);
  }

  @Override
  public void onText(String text) {
   this.fragment.handleText(text);
  }
 }
