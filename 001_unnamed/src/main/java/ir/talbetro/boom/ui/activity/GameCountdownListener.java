/*
 * Connects the match countdown to the game screen. Each of the three timer callbacks posts a
 * runnable to the UI thread instead of touching the activity on the timer's thread. The static
 * methods work on GameActivity's round flags and round methods, which touch views and round state,
 * so they belong on the UI thread.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;
import unnamed.CountdownListener;
import unnamed.GameActivityThirtyFiveDRunnable;
import unnamed.GameActivityThirtyFiveERunnable;
import unnamed.GameActivityThirtyFiveRunnable;
import unnamed.SoundPlayer;

/**
 * Listener of the match countdown. The timer calls it on its own thread, so each callback hands its
 * work to the UI thread.
 */
public class GameCountdownListener implements CountdownListener {
    final GameActivity activity;

    GameCountdownListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.runOnUiThread(GameActivityThirtyFiveRunnable.lambdaFactory$(activity));
    }

    @Override
    public void onTick2(long remaining) {
        // Every tick posts a check, so a guessed word ends the round within one tick instead of at
        // the end of the clock; the remaining time itself is not passed on.
        activity.runOnUiThread(GameActivityThirtyFiveERunnable.lambdaFactory$(activity));
    }

    @Override
    public void onWarning() {
        activity.runOnUiThread(GameActivityThirtyFiveDRunnable.lambdaFactory$(activity));
    }

    /**
     * Time is up: the round ends.
     */
    public static void runEndRoundOnFinish(GameActivity activity) {
        activity.finishRound2();
    }

    /**
     * Once the word is guessed, by us or by the opponent, the round ends without waiting for the
     * clock; the opponent's flag is cleared so the next round starts clean.
     */
    public static void runEndRoundOnTick(GameActivity activity) {
        // Example: roundRunning true, correctAnswered false and enemyGuessedWord true clears the
        // opponent flag and then ends the round; with roundRunning false nothing happens however
        // the other flags stand.
        if (activity.roundRunning && (activity.correctAnswered || activity.enemyGuessedWord)) {
            activity.enemyGuessedWord = false;
            activity.finishRound2();
        }
    }

    /**
     * The last seconds run: the timer sound plays until the round ends.
     */
    public static void runEndRoundOnTimeout(GameActivity activity) {
        SoundPlayer.getInstance().loadSound(R.raw.timer, false);
    }

    public static void runBeginRoundTransition(GameCountdownListener listener) {
        listener.activity.startRound2();
    }

    public static void runShowResultScreen(GameCountdownListener listener) {
        listener.activity.checkInternetOnEnd();
    }

    public static void runShowConnectingMessage(GameCountdownListener listener) {
        listener.activity.onWeakInternet();
    }
}
