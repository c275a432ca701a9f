/*
 * Handles the not-found dialog that SearchUserActivity$25 opens when no opponent arrived. Retry
 * resumes the searching music and sends a forced join request. Exit runs cancelAndFinish.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;
import unnamed.SoundPlayer;

class SearchUserActivity$25$1 extends DialogCallback {

    final SearchUserActivity$25 owner;

    SearchUserActivity$25$1(SearchUserActivity$25 owner) {
        this.owner = owner;
    }

    @Override
    public void onPositiveClick() {
        SoundPlayer.getInstance().resumeMusic(this.owner.activity.searchingSoundId);
        this.owner.activity.requestEnemy();
    }

    @Override
    public void onNegativeClick() {
        this.owner.activity.cancelAndFinish();
    }
}
