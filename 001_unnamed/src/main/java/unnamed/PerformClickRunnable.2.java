package unnamed;

import android.widget.TextView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that triggers a click on the captured TextView when run, so it fires that view's own
 * listener.
 */
final class PerformClickRunnable implements Runnable {
        private final TextView view;

        private PerformClickRunnable(TextView view) {
            this.view = view;
        }

        public static Runnable create(TextView view) {
            return new PerformClickRunnable(view);
        }

        @LambdaForm$Hidden
        @Override
        public void run() {
            view.performClick();
        }
    }
