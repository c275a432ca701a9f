/*
 * Closes the change-enemy countdown once its animator ends. cancelSearch sends the start-game
 * event, and startGameMonitor schedules SearchUserActivity$8. The button then slides down over 250
 * ms, handing on to SearchUserActivity$17$1. An exception stops the remaining steps and is
 * printed.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import unnamed.AnimatorEndListener;

class SearchUserActivity$17 extends AnimatorEndListener {

    final SearchUserActivity activity;

    SearchUserActivity$17(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            this.activity.cancelSearch();
            this.activity.startGameMonitor();
            YoYo.with(Techniques.SlideOutDown).withListener(new SearchUserActivity$17$1(this)).duration(250L).playOn(this.activity.changeEnemyButton);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
