/*
 * Adapts a HomeFragment to View.OnClickListener, forwarding each click, together with the clicked
 * view, to the fragment's contentClicked method.
 */
package unnamed;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {

    private final HomeFragment owner;

    private ContentClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(HomeFragment homeFragment) {
        return new ContentClickListener(homeFragment);
    }

    @Override
    public void onClick(View view) {
        owner.contentClicked(view);
    }
}
