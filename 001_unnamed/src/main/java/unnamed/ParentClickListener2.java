package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that forwards every click to the static EditInfoFragment.onViewClick, passing the
 * captured fragment and the clicked view.
 */
final class ParentClickListener2 implements View.OnClickListener {
    private final EditInfoFragment owner;

    private ParentClickListener2(EditInfoFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(EditInfoFragment fragment) {
        return new ParentClickListener2(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        EditInfoFragment.onViewClick(owner, view);
    }
}
