/*
 * Posted to the UI thread by CountdownTask.tick so that the countdown text changes outside the
 * Timer thread.
 */
package unnamed;

final class TickTextRunnable implements Runnable{

    private final CountdownTimer.CountdownTask task;


    private TickTextRunnable(CountdownTimer.CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.updateText();
    }

    public static Runnable of(CountdownTimer.CountdownTask task) {
        return new TickTextRunnable(task);
    }
}
