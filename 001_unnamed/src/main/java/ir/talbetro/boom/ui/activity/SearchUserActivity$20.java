/*
 * Reveals the searching header, whose slide is started by animateSearchingIn. When the slide
 * starts, the text container is shown and the progress spinner starts 200 ms later. When the slide
 * ends, the category banner bounces in over 500 ms while SearchUserActivity$20$1 fills it.
 * Exceptions are printed and skipped.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import unnamed.AnimatorEndListener;

public class SearchUserActivity$20 extends AnimatorEndListener {

    final SearchUserActivity activity;

    SearchUserActivity$20(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            YoYo.with(Techniques.BounceInDown).withListener(new SearchUserActivity$20$1(this)).duration(500L).playOn(this.activity.categoryNameContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            this.activity.searchingTextContainer.setVisibility(View.VISIBLE);
            this.activity.searchingProgressView.postDelayed(() -> startSearchingProgress(), 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startSearchingProgress() {
        this.activity.searchingProgressView.start();
    }
}
