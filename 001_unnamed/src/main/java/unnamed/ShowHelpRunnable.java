/*
 * Runnable that AchievementsFragment.onCreateView posts with a 2500 ms delay; its run calls
 * scheduleHelp, which shows the help dialog.
 */
package unnamed;

final class ShowHelpRunnable implements Runnable {
    private final AchievementsFragment fragment;

    private ShowHelpRunnable(AchievementsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AchievementsFragment fragment) {
        return new ShowHelpRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.scheduleHelp();
    }
}
