/*
 * Click listener that passes each click and its view to ProfileFragment.onOwnAvatarClick. It can
 * be built only through create, since the constructor is private.
 */
package unnamed;

import android.view.View;

final class GameScreenClickOwnAvatar implements View.OnClickListener {
    private final ProfileFragment f;
    private GameScreenClickOwnAvatar(ProfileFragment f) {
        this.f= f;
    }

    public static View.OnClickListener create(ProfileFragment f) {
        return new GameScreenClickOwnAvatar(f);
    }

    @Override
    public void onClick(View view) {
        f.onOwnAvatarClick(view);
    }
}
