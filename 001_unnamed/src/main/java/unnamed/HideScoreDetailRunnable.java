/*
 * Runnable posted by DoubleBadgeListener one second after the badge bounce ends; running it calls
 * hideScoreDetailAfterBadge, which forwards to the dialog's hideScoreDetail.
 */
package unnamed;

final class HideScoreDetailRunnable implements Runnable {
    private final DoubleBadgeListener host;

    private HideScoreDetailRunnable(DoubleBadgeListener host) {
        this.host = host;
    }

    public static Runnable create(DoubleBadgeListener host) {
        return new HideScoreDetailRunnable(host);
    }

    @Override
    public void run() {
        host.hideScoreDetailAfterBadge();
    }
}
