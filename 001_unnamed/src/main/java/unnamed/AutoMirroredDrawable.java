/*
 * Wraps another Drawable and passes the auto-mirrored flag straight through to it, so the wrapped
 * drawable alone decides whether it flips in right-to-left layouts. Its state class rebuilds this
 * same wrapper type, so copies keep forwarding the flag.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class AutoMirroredDrawable extends WrappedDrawable {
   AutoMirroredDrawable(Drawable drawable) {
      super(drawable);
   }

   AutoMirroredDrawable(WrappedDrawable.WrappedState state, Resources resources) {
      super(state, resources);
   }

   @Override
   public void setAutoMirrored(boolean mirrored) {
      this.drawable.setAutoMirrored(mirrored);
   }

   @Override
   public boolean isAutoMirrored() {
      return this.drawable.isAutoMirrored();
   }

   @Override
   WrappedDrawable.WrappedState newState() {
      // Resources are null here. Any drawable later made from this state comes from
      // AutoMirroredDrawableState.newDrawable, which always builds an AutoMirroredDrawable.
      return new AutoMirroredDrawable.AutoMirroredDrawableState(this.state, null);
   }

   static class AutoMirroredDrawableState extends WrappedDrawable.WrappedState {
      AutoMirroredDrawableState(WrappedDrawable.WrappedState state, Resources resources) {
         super(state, resources);
      }

      @Override
      public Drawable newDrawable(Resources resources) {
         return new AutoMirroredDrawable(this, resources);
      }
   }
}
