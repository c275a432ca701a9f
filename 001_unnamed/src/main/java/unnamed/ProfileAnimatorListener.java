/*
 * Animator listener that stages the profile's entrance on its fragment. At start it shows the top
 * layout, asks for the avatar after a delay and schedules animateContentIn 600 ms later. At end it
 * animates the shadow and basic info in.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

class ProfileAnimatorListener extends AnimatorEndListener {
    
    final ProfileFragment fragment;
    
    ProfileAnimatorListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        // If animateShadowIn throws, animateBasicInfoIn is skipped and the exception is only
        // printed.
        try {
            fragment.animateShadowIn();
            fragment.animateBasicInfoIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        try {
            fragment.topLayout.setVisibility(View.VISIBLE);
            fragment.showAvatarAfterDelay();
            // Uses fragment.handler as it is and does not create it, so the handler must already
            // exist when the animation starts.
            fragment.handler.postDelayed(this::animateContentIn, 600l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    final void animateContentIn() {
        try {
            fragment.animateNameIn();
            // The own profile shows the coin count through a Counter and the key count. Another
            // user's profile shows last seen instead, and both then animate the report in.
            if (fragment.isOwnProfile) {
                fragment.updateCoins(new Counter(fragment.profile.getCoin()));
                fragment.keyContainer.show(fragment.profile.getKeyCount());
            } else {
                fragment.animateLastSeenIn();
            }
            fragment.animateReportIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
