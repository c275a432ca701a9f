/*
 * Forwards a click on the view it is attached to into FriendSearchFragment.onGoldenPackageClick,
 * passing the clicked view along; create is the only way to build one.
 */
package unnamed;

import android.view.View;

final class ButtonClickListener3 implements View.OnClickListener {

    private final FriendSearchFragment fragment;

    private ButtonClickListener3(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FriendSearchFragment fragment) {
        return new ButtonClickListener3(fragment);
    }

    @Override public void onClick(View view) {
        fragment.onGoldenPackageClick(view);
    }

}
