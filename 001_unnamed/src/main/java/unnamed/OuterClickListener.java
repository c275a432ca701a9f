package unnamed;

import android.view.View;
/**
 * Click listener that forwards the owner, both captured views and the clicked view to
 * AvatarDialog.postWhenReady.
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
    public void onClick(View view) {
        owner.postWhenReady(anchor, target, view);
    }
}
