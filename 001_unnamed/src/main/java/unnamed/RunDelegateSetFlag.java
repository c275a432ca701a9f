package unnamed;

/**
 * Runnable that passes a flag value, fixed when the runnable is created, to the owning fragment
 *.
 */
final class RunDelegateSetFlag implements Runnable {
  private final ChoosePlayModeFragment owner;
  private final boolean enabled;

  private RunDelegateSetFlag(ChoosePlayModeFragment owner, boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  public static Runnable create(ChoosePlayModeFragment owner, boolean enabled) {
    return new RunDelegateSetFlag(owner, enabled);
  }

  @Override
  public void run() {
    // The flag is read from the field, so a new value needs a new runnable.
    owner.showPlayButtons(enabled);
  }
}
