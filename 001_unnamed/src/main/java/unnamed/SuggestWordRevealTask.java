/*
 * Runnable posted by SuggestWordDialog.staggerWords with a child index and a randomized duration.
 * When run, it asks the dialog to bounce that flow layout child into view over that duration.
 */
package unnamed;

final class SuggestWordRevealTask implements Runnable {

    private final SuggestWordDialog owner;
    private final int index;
    private final int animationDuration;

    private SuggestWordRevealTask(SuggestWordDialog owner, int index, int animationDuration) {
        this.owner = owner;
        this.index = index;
        this.animationDuration = animationDuration;
    }

    public static Runnable create(SuggestWordDialog instance, int i, int animationDur) {
        return new SuggestWordRevealTask(instance, i, animationDur);
    }

    @Override
    public void run() {
       owner.revealChild(index, animationDuration);
    }
}
