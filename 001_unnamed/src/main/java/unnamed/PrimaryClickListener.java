/*
 * Adapts a SettingsFragment to View.OnClickListener; a view holding this listener calls back into
 * that fragment on every click.
 */
package unnamed;

import android.view.View;

/**
 * Click listener that forwards clicks to
 * SettingsFragment.extractGalleryCardCallback.
 */
final class PrimaryClickListener implements View.OnClickListener {
    
    private final SettingsFragment owner;
    
    private PrimaryClickListener(SettingsFragment owner) {
        this.owner = owner;
    }
    
    /**
     * The constructor is private, so this factory is the only way to obtain one.
     */
    public static View.OnClickListener create(SettingsFragment owner) {
        return new PrimaryClickListener(owner);
    }
    
    @Override
    public void onClick(View v) {
        owner.extractGalleryCardCallback(v);
    }
}
