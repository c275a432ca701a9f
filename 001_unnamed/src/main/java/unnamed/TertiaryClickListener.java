/*
 * Lets a SettingsFragment act as a view's click listener, with each click passed straight to the
 * fragment.
 */
package unnamed;

import android.view.View;

/**
 * Click listener that forwards clicks to
 * SettingsFragment.onTertiaryClick.
 */
final class TertiaryClickListener implements View.OnClickListener {
    
    /**
     * This strong reference keeps the fragment reachable for as long as any view keeps this
     * listener.
     */
    private final SettingsFragment owner;
    
    private TertiaryClickListener(SettingsFragment owner) {
        this.owner = owner;
    }
    
    public static View.OnClickListener create(SettingsFragment owner) {
        return new TertiaryClickListener(owner);
    }
    
    @Override
    public void onClick (View v) {
        owner.onTertiaryClick(v);
    }
}
