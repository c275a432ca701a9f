/*
 * Row click listener for the ranking list: it keeps one RankingAdapter and one row's
 * UserSerializer, and on click calls adapter.onRowClick with that user and the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.UserSerializer;

final class ProfileClickListener2 implements View.OnClickListener {

    private final RankingFragment4.RankingAdapter adapter;
    /**
     * Fixed per row bind, because RankingAdapter.getView creates a new listener each time it fills
     * a row.
     */
    private final UserSerializer serializer;

    private ProfileClickListener2(RankingFragment4.RankingAdapter adapter, UserSerializer serializer) {
        this.adapter = adapter;
        this.serializer = serializer;
    }

    public static View.OnClickListener create(RankingFragment4.RankingAdapter adapter, UserSerializer serializer) {
        return new ProfileClickListener2(adapter,serializer);
    }

    @Override public void onClick(View view) {
        adapter.onRowClick( serializer, view);
    }

}
