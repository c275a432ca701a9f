/*
 * Click listener for RulesFragment that passes the clicked view to onRetryClick; create is the
 * only way in and binds the fragment for the listener's life.
 */
package unnamed;

import android.view.View;

final class RetryClickListener6 implements View.OnClickListener {

    private final RulesFragment fragment;

    private RetryClickListener6(RulesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(RulesFragment fragment) {
        return new RetryClickListener6(fragment);
    }

    @Override public void onClick(View view) {
        fragment.onRetryClick( view);
    }

}
