/*
 * Retrofit callback that connects a ranking request to its QuestionRankingFragment. A 204 response
 * shows the no-data page. A non-empty top list is sorted by ascending rank, handed to the adapter
 * (which may insert ad markers) and revealed. An empty top list triggers up to three reloads
 * before an error dialog. A network failure stops the progress view and runs the connectivity
 * check that picks the error dialog.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.QuestionRankingResponse;
import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RankingResponseCallback implements Callback {
    final QuestionRankingFragment owner;

    RankingResponseCallback(QuestionRankingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object serializer, final Response response) {
        onRankingLoaded((QuestionRankingResponse) serializer, response);
    }

    public void onRankingLoaded(QuestionRankingResponse rankingSerializer, final Response response) {
        try {
            owner.stopProgress();
            // HTTP 204 means no content, so the body is not examined.
            if (response.getStatus() == 204)
            {
                owner.showEmptyState();
                owner.noDataPage.setVisibility(View.VISIBLE);
            }
            else if (rankingSerializer != null) {

                if (rankingSerializer.getTops().size() != 0) {
                    // The sort runs before setUsers, so the ad markers land at fixed indexes of
                    // the already-ordered list.
                    Comparator<UserSerializer> rankComparator = UserRankComparator.getInstance();
                    owner.users = rankingSerializer.getTops();
                    Collections.sort(owner.users, rankComparator);
                    owner.adapter.setUsers(owner.users);
                    owner.adapter.notifyDataSetChanged();
                    owner.listView.setVisibility(View.VISIBLE);
                } else {
                    // SOMETHING WAS WRONG!!!! Try again n times
                    if (owner.retryCount < 3) {
                        // Counts reloads: the first three empty responses each reload, and a
                        // fourth shows the error dialog.
                        owner.retryCount = owner.retryCount + 1;
                        owner.showProgress();
                        owner.loadRanking();
                    } else {
                        owner.stopProgress();
                        owner.showErrorDialog(R.string.error, R.string.service_failed_try_again);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative result puts lhs first, so lower rank numbers sort first. For example, ranks 2 and
     * 5 give -3.
     */
    static int compareByRank(UserSerializer lhs, UserSerializer rhs) {
        int leftRank = lhs.rank;
        int rightRank = rhs.rank;
        return leftRank - rightRank;
    }

    @Override
    public void failure(RetrofitError error) {
        try {
            owner.stopProgress();
            // Lets the connectivity check decide between the offline message and the service
            // error.
            owner.registerCallback();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
