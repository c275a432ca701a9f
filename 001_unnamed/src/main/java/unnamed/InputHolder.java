/*
 * Exposes the values of a RemoteInputCompat.RemoteInputSpec: result key, label, choices, allowed
 * data types, free-form flag and extras, each returned from its private field. Loading the class
 * also picks a CompatImpl by API level and creates the shared fallback marker.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import java.util.Set;

public final class InputHolder extends RemoteInputCompat.RemoteInputSpec {
    public static final RemoteInputCompat.RemoteInputSpec.RemoteInputSpecMarker fallback;
    private static CompatImpl impl;
    private CharSequence[] items;
    private CharSequence text;
    private String title;
    private Set<String> keys;
    private Bundle extras;
    private boolean enabled;

    static {
        // Levels are checked from highest down, so 20 or above gets CompatApi20, 16 to 19 gets
        // CompatApi16, and anything lower gets CompatBase.
        if (Build.VERSION.SDK_INT >= 20) {
            impl = new CompatApi20();
        } else if (Build.VERSION.SDK_INT >= 16) {
            impl = new CompatApi16();
        } else {
            impl = new CompatBase();
        }
        fallback = new RemoteInputCompat.RemoteInputSpec.RemoteInputSpecMarker() {};
    }

    @Override
    public String getResultKey() {
        // The result key is read from the title field.
        return this.title;
    }

    @Override
    public CharSequence getLabel() {
        return this.text;
    }

    @Override
    public CharSequence[] getChoices() {
        return this.items;
    }

    @Override
    public Set<String> getAllowedDataTypes() {
        return this.keys;
    }

    @Override
    public boolean getAllowFreeFormInput() {
        return this.enabled;
    }

    @Override
    public Bundle getExtras() {
        return this.extras;
    }

    static class CompatApi20 implements CompatImpl {}

    static class CompatApi16 implements CompatImpl {}

    static class CompatBase implements CompatImpl {}

    interface CompatImpl {}
}
