package unnamed;

/**
 * A {@link Runnable} that invokes
 * {@link AppUtils.PingTask#onTimeout()} on the supplied task.
 */
final class TimeoutRunnable implements Runnable {

    /**
     * Holds the task whose timeout is reported when this runs.
     */
    private final AppUtils.PingTask pingTask;

    private TimeoutRunnable(AppUtils.PingTask connectivityCheckTask) {
        this.pingTask = connectivityCheckTask;
    }

    public static Runnable create(AppUtils.PingTask connectivityCheckTask) {
        return new TimeoutRunnable(connectivityCheckTask);
    }

    @Override
    public void run() {
        // Runs on the PingTask handler's thread and reports failure through onTimeout.
        pingTask.onTimeout();
    }
}
