/*
 * Runnable that, when run, calls showHelpDialog on the RankingFragment2 it was created for. The
 * private constructor leaves create as the only way to build one.
 */
package unnamed;
final class RetryLoadRunnable implements Runnable {
        private final RankingFragment2 owner;

        private RetryLoadRunnable(RankingFragment2 owner) {
            this.owner = owner;
        }

        public static Runnable create(RankingFragment2 owner) {
           return new RetryLoadRunnable(owner);
        }
        @Override
        public void run() {
            owner.showHelpDialog();
        }
    }
