/*
 * Runnable bound at construction to one GameActivity$44 instance; each run passes that same
 * instance to the static GameActivity$44.runResumeGameplay and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$44;
public final class GameActivityFortyFourBRunnable implements Runnable {
    private final GameActivity$44 owner;

    private GameActivityFortyFourBRunnable(GameActivity$44 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$44 owner) {
        return new GameActivityFortyFourBRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity$44.runResumeGameplay(this.owner);
    }
}
