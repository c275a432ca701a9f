package unnamed;

import android.view.View;
/**
 * Click listener that forwards every click to the captured fragment's onTownClick.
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
    public void onClick(View view) {
        owner.onTownClick(view);
    }
}
