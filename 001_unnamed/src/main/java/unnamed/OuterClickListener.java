package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that forwards the owner, both captured views and the clicked view to
 * AvatarDialog.access$4900.
 */
final class OuterClickListener implements View.OnClickListener {

    private final AvatarDialog owner;

    private final View anchor;

    private final View target;

    private OuterClickListener(AvatarDialog owner, View anchor, View target) {
        this.owner = owner;
        this.anchor = anchor;
        this.target = target;
    }

    /**
     * Each call builds a new listener, so anchor and target stay fixed for that listener's
     * lifetime.
     */
    public static View.OnClickListener create(AvatarDialog owner, View anchor, View target) {
        return new OuterClickListener(owner, anchor, target);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        AvatarDialog.access$4900(owner, anchor, target, view);
    }
}
