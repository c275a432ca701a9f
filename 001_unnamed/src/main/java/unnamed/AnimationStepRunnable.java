/*
 * Wraps an AnimationStep of StoreFragment.ColorAnimation as a Runnable so the step can be handed
 * anywhere a Runnable is accepted; each run calls the step's runStep.
 */
package unnamed;

final class AnimationStepRunnable implements Runnable {
    private final StoreFragment.ColorAnimation.AnimationStep step;

    private AnimationStepRunnable(StoreFragment.ColorAnimation.AnimationStep step) {
        this.step = step;
    }

    public static Runnable create(StoreFragment.ColorAnimation.AnimationStep step) {
        return new AnimationStepRunnable(step);
    }

    @Override
    public void run() {
        step.runStep();
    }
}
