/*
 * Runnable that casts the callback's fragment m() result to MainActivity, calls isInEnergyFlow on
 * it, and prints any exception thrown.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

class RankingCallbackRunnable implements Runnable {
    final RankingFragment2Callback callback;

    RankingCallbackRunnable(RankingFragment2Callback callback) {
        this.callback = callback;
    }

    @Override public void run() {
        try {
            ((MainActivity) callback.fragment.m()).isInEnergyFlow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
