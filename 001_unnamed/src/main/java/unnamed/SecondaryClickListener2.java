/*
 * Binds one SettingsFragment to Android's click-listener interface; its only state is that final
 * fragment reference, set once at creation.
 */
package unnamed;

import android.view.View;

/**
 * Click listener that forwards clicks to
 * SettingsFragment.onSecondaryClick.
 */
final class SecondaryClickListener2 implements View.OnClickListener {
    
    private final SettingsFragment owner;
    
    private SecondaryClickListener2(SettingsFragment owner) {
        this.owner = owner;
    }
    
    public static View.OnClickListener create(SettingsFragment owner) {
        return new SecondaryClickListener2(owner);
    }
    
    @Override
    public void onClick(View v) {
        // The clicked view goes through unchanged, so the fragment receives exactly the view that
        // fired.
        owner.onSecondaryClick(v);
    }
}
