/*
 * Turns a click into a call to onBounceClick on the wrapped EditInfoAnimationListener; instances
 * come only from create, since the constructor is private.
 */
package unnamed;

import android.view.View;
final class DelegateClickListener implements View.OnClickListener {
    private final EditInfoAnimationListener owner;

    private DelegateClickListener(EditInfoAnimationListener owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(EditInfoAnimationListener o) {
        return new DelegateClickListener(o);
    }

    @Override
    public void onClick(View view) {
        owner.onBounceClick(view);
    }
}
