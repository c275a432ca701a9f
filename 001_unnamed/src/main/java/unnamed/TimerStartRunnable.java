/*
 * Posted by TimerDialog onto its root view; running it calls playEntryAnimation to bounce the
 * dialog in.
 */
package unnamed;

final class TimerStartRunnable implements Runnable {

    private final TimerDialog timer;

    private TimerStartRunnable(TimerDialog timer) {
        this.timer = timer;
    }

    public static Runnable create(TimerDialog timer) {
        return new TimerStartRunnable(timer);
    }

    @Override
    public void run() {
        timer.playEntryAnimation();
    }
}
