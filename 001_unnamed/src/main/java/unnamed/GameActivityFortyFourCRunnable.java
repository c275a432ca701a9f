/*
 * Runnable bound at construction to one GameActivity$44 instance; each run passes that same
 * instance to the static GameActivity$44.runDisconnectState, and the owner cannot change
 * afterwards.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$44;
public final class GameActivityFortyFourCRunnable implements Runnable {
    private final GameActivity$44 owner;

    private GameActivityFortyFourCRunnable(GameActivity$44 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$44 owner) {
        return new GameActivityFortyFourCRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity$44.runDisconnectState(this.owner);
    }
}
