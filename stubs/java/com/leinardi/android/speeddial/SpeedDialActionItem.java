// Stand-in for speed-dial's SpeedDialActionItem (com.leinardi.android:speed-dial 2.x, not served):
// one action of a SpeedDialView, under the obfuscated member names the app calls.
package com.leinardi.android.speeddial;

import android.graphics.drawable.Drawable;

/**
 * Holds one action's id, icon, label and colors, copied from the Builder when its a() is called;
 * only the id has a public getter.
 */
public class SpeedDialActionItem {
    final int id;
    final Drawable drawable;
    final int fabBackgroundColor;
    final String label;
    final int labelColor;
    final int labelBackgroundColor;

    private SpeedDialActionItem(Builder b) {
        id = b.id;
        drawable = b.drawable;
        fabBackgroundColor = b.fabBackgroundColor;
        label = b.label;
        labelColor = b.labelColor;
        labelBackgroundColor = b.labelBackgroundColor;
    }

    /** The action's id (getId). */
    public int a() {
        return id;
    }

    public static class Builder {
        private final int id;
        private final Drawable drawable;
        private int fabBackgroundColor;
        private String label;
        private int labelColor;
        private int labelBackgroundColor;

        public Builder(int id, Drawable drawable) {
            this.id = id;
            this.drawable = drawable;
        }

        /** setFabBackgroundColor. */
        public Builder a(int color) {
            fabBackgroundColor = color;
            return this;
        }

        /** setLabel. */
        public Builder a(String label) {
            this.label = label;
            return this;
        }

        /** setLabelColor. */
        public Builder b(int color) {
            labelColor = color;
            return this;
        }

        /** setLabelBackgroundColor. */
        public Builder c(int color) {
            labelBackgroundColor = color;
            return this;
        }

        /** create. */
        public SpeedDialActionItem a() {
            return new SpeedDialActionItem(this);
        }
    }
}
