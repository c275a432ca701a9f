/*
 * Animator listener for the profile coin counter that reaches every view and the handler through
 * parent.fragment. At start it shows the coin number, and also the plus text when coinLayoutOwn is
 * set. At end it shows the number and the image at the width stored in parent.widths[0], then 100
 * ms later resizes the number to fit its text and reveals its container.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;

import ir.talbetro.boom.R;

class CoinWidthAnimatorListener extends AnimatorEndListener {
    
    final ProfileCoinAnimationListener parent;
    
    CoinWidthAnimatorListener(ProfileCoinAnimationListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onAnimationEnd(Animator animator) {
        try {
            parent.fragment.coinNumber.setVisibility(View.VISIBLE);
            parent.fragment.coinImage.setVisibility(View.VISIBLE);
            parent.fragment.coinNumber.getLayoutParams().width = parent.widths[0];
            parent.fragment.coinNumber.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The handler is created on first use, bound to the thread running this end callback, and
        // kept on the fragment so later posts reuse it.
        if (parent.fragment.handler == null) {
            parent.fragment.handler = new Handler();
        }
        parent.fragment.handler.postDelayed(this::resizeCoinNumber, 100);
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        parent.fragment.coinNumber.setVisibility(View.VISIBLE);
        if (parent.fragment.coinLayoutOwn) {
            parent.fragment.coinPlusText.setVisibility(View.VISIBLE);
        }
    }
    
    final void resizeCoinNumber() {
        // A failure here is printed and swallowed, so the number keeps the width set at animation
        // end and the container may stay hidden.
        try {
            final TextPaint textPaint = parent.fragment.coinNumber.getPaint();
            final Rect bounds = new Rect();
            textPaint.getTextBounds(parent.fragment.coinNumber.getText().toString(), 0, parent.fragment.coinNumber.getText().toString().length(), bounds);
            // The width is the measured text width plus the left and right padding plus the
            // radius_tiny dimension in pixels. For example, text 42 px, paddings 6 and 6, and
            // dimension 4 give 58 px.
            parent.fragment.coinNumber.getLayoutParams().width = bounds.width() + parent.fragment.coinPaddingLeft + parent.fragment.coinPaddingRight + parent.fragment.n().getDimensionPixelSize(R.dimen.radius_tiny);
            parent.fragment.coinNumber.requestLayout();
            parent.fragment.coinNumberContainer.requestLayout();
            parent.fragment.coinNumberContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
