/*
 * Retrofit callback for one page of the ranking request that RankingFragment.loadNextPage starts;
 * it writes results straight into the fragment's package-visible fields. Both outcomes clear the
 * loading flag and stop both progress bars. A non-empty page is sorted, appended to the fragment's
 * items and list, and advances page; an empty or failed page marks the list as having no more
 * items. On the first page (page 0), an empty result shows the no-data view and a failure shows
 * the error dialog.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.QuestionRankingResponse;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RankingCallback implements Callback<QuestionRankingResponse> {

    final RankingFragment owner;

    RankingCallback(RankingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void success(QuestionRankingResponse questionRankingResponse, Response response) {
        onRankingLoaded(questionRankingResponse, response);
    }

    public void onRankingLoaded(QuestionRankingResponse questionRankingResponse, Response response) {
        try {
            owner.loading = false;
            owner.hideProgress(owner.progressView);
            owner.hideProgress(owner.horizontalProgressView);
            owner.listView.setVisibility(View.VISIBLE);
            owner.noDataView.setVisibility(View.INVISIBLE);
            // A null response or an empty tops list ends paging; only on the first page does the
            // list also give way to the no-data view.
            if (questionRankingResponse == null || questionRankingResponse.getTops().size() == 0) {
                if (owner.page == 0) {
                    owner.noDataView.setVisibility(View.VISIBLE);
                    owner.listView.setVisibility(View.INVISIBLE);
                }
                owner.hasMoreItems = false;
                owner.listView.setHasMoreItems(false);

            } else {
                // Sorts ascending by rank, so ranks 5, 2, 9 arrive in the list as 2, 5, 9.
                Collections.sort(questionRankingResponse.getTops(), (lhs, rhs) -> lhs.rank - rhs.rank);

                owner.items.addAll(questionRankingResponse.getTops());
                owner.listView.onFinishLoading(true, questionRankingResponse.getTops());
                owner.listView.setVisibility(View.VISIBLE);
                if (owner.page == 0) {
                    owner.addHeaderRow();
                }
                owner.page++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        try {
            owner.loading = false;
            owner.hideProgress(owner.progressView);
            owner.hideProgress(owner.horizontalProgressView);
            if (owner.page == 0)
                owner.showLoadError();
            else {
                owner.hasMoreItems = false;
                owner.listView.setHasMoreItems(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
