/*
 * Runnable bound at construction to one GameActivity$62 instance; each run passes that same
 * instance to the static GameActivity$62.runSelectPreviousCell and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$62;
public final class GameActivitySixtyTwoRunnable implements Runnable {
    private final GameActivity$62 owner;

    private GameActivitySixtyTwoRunnable(GameActivity$62 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$62 owner) {
        return new GameActivitySixtyTwoRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity$62.runSelectPreviousCell(this.owner);
    }
}
