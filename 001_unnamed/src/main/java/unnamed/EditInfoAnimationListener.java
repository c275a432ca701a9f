/*
 * Carries the state and town found by a GPS lookup into EditInfoFragment while a bounce animation
 * plays on its location button. When the animation starts, the button gets a checked icon on a
 * green background, and its clicks only show a toast. When it ends, the listener marks the
 * location as selected, shows the town fields, fills the state spinner and town text, and calls
 * enableEditing so the location views also answer clicks with that toast.
 */
package unnamed;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;

import ir.talbetro.boom.R;

class EditInfoAnimationListener extends AnimatorEndListener {

    /**
     * The fragment whose package-visible views and flags both callbacks change. State and town
     * come from onLocationFound, and either may be empty.
     */
    final EditInfoFragment fragment;
    final String state;
    final String town;

    EditInfoAnimationListener(EditInfoFragment editInfoFragment, String str, String str2) {
        this.fragment = editInfoFragment;
        this.state = str;
        this.town = str2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        try {
            this.fragment.gpsButtonIcon.setText(this.fragment.a(R.string.icon_checked));
            this.fragment.locationButton.setBackgroundColor(this.fragment.n().getColor(R.color.app_green2));
            this.fragment.locationButton.setOnClickListener(this::onBounceClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onBounceClick(View view) {
        ToastUtil.showResource(this.fragment.m(), R.string.locationIsSet);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        try {
            this.fragment.waitingForGps = false;
            this.fragment.locationSelected = true;
            this.fragment.townContainer.setVisibility(View.VISIBLE);
            this.fragment.townAutoComplete.setVisibility(View.VISIBLE);
            this.fragment.locationSeparator.setVisibility(View.VISIBLE);
            this.fragment.editTextHolder.requestLayout();
            // An empty state puts the spinner back on row 0, the placeholder, and clears
            // locationResolved, so validateFields asks for a state again.
            if (!TextUtils.isEmpty(this.state)) {
                this.fragment.stateSpinner.setSelection(this.fragment.findStateIndex(this.state));
            } else {
                this.fragment.stateSpinner.setSelection(0);
                this.fragment.locationResolved = false;
            }
            if (!TextUtils.isEmpty(this.town)) {
                this.fragment.townAutoComplete.setText(this.town);
            } else {
                this.fragment.townAutoComplete.setText("");
            }
            this.fragment.enableEditing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
