/*
 * Stateless singleton Runnable that calls the static AchievementsFragment.playMusic; get always
 * returns the same instance.
 */
package unnamed;

final class PlayMusicRunnable implements Runnable {
    private static final PlayMusicRunnable INSTANCE = new PlayMusicRunnable();

    private PlayMusicRunnable() {
    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AchievementsFragment.playMusic();
    }
}
