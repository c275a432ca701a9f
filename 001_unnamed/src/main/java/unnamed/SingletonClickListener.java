/*
 * Stateless click listener with one shared instance; every click goes to the static
 * RankingFragment2.ignoreClick, so getInstance can return the same object everywhere.
 */
package unnamed;

import android.view.View;
final class SingletonClickListener implements View.OnClickListener {
    private static final SingletonClickListener INSTANCE = new SingletonClickListener();

    private SingletonClickListener() {}

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        RankingFragment2.ignoreClick(view);
    }
}
