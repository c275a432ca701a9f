/*
 * Last link of the chain that starts when the countdown ends. As the preparing box begins its
 * fade-in, the box is made visible. 100 ms later the vs loading spinner is started; that start is
 * posted on the spinner's own queue.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import unnamed.AnimatorEndListener;

public class SearchUserActivity$17$1$1 extends AnimatorEndListener {

    final SearchUserActivity$17$1 owner;

    SearchUserActivity$17$1$1(SearchUserActivity$17$1 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            this.owner.owner.activity.preparingBoxContainer.setVisibility(View.VISIBLE);
            this.owner.owner.activity.vsLoadingView.postDelayed(() -> startVsLoading(), 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startVsLoading() {
        this.owner.owner.activity.vsLoadingView.start();
    }
}
