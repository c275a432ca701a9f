/*
 * Runnable that keeps the ProfileFragment and the Profile given to create. When run, it calls
 * loadBackgroundAvatar with that same Profile reference, not with whatever profile the fragment
 * holds by then.
 */
package unnamed;

import ir.talbetro.boom.model.db.Profile;

final class GameScreenProfileRunnable implements Runnable {

    private final ProfileFragment f;
    private final Profile p;

    private GameScreenProfileRunnable(ProfileFragment f, Profile p) {
        this.f= f;
        this.p = p;
    }

    public static Runnable create(ProfileFragment f, Profile p) {
        return new GameScreenProfileRunnable(f, p);
    }

    @Override public void run() {
        f.loadBackgroundAvatar(p);
    }
}
