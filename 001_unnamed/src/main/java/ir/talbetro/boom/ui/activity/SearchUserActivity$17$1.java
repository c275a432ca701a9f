/*
 * Middle link of the countdown-end chain. Once the change-enemy button has slid out, it is set to
 * GONE. 1500 ms later, on the activity handler, the preparing box fades in over 500 ms, with
 * SearchUserActivity$17$1$1 as its listener.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import unnamed.AnimatorEndListener;

public class SearchUserActivity$17$1 extends AnimatorEndListener {

    final SearchUserActivity$17 owner;

    SearchUserActivity$17$1(SearchUserActivity$17 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.activity.changeEnemyButton.setVisibility(View.GONE);
        this.owner.activity.handler.postDelayed(() -> fadeInPrepareBox(), 1500L);
    }

    public void fadeInPrepareBox() {
        YoYo.with(Techniques.FadeInUp).withListener(new SearchUserActivity$17$1$1(this)).duration(500L).playOn(this.owner.activity.preparingBoxContainer);
    }
}
