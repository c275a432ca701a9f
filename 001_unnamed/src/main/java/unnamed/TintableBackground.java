/*
 * Contract for tinting a background with a color state list, a PorterDuff mode or a single color.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableBackground {

    public void setTintList(ColorStateList tint);

    public void setTintMode(PorterDuff.Mode tintMode);

    public void setTint(int tintColor);
}
