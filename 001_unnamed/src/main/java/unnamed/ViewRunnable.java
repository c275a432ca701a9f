package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that passes only the captured view to AvatarDialog.access$5400 when run.
 */
final class ViewRunnable implements Runnable {

    private final View view;

    private ViewRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new ViewRunnable(view);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        AvatarDialog.access$5400(view);
    }
}
