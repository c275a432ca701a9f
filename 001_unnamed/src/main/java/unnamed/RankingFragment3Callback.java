/*
 * Handles RankingFragment3's ranking replies, always stopping the loading state first. Status 204
 * shows the error page. An empty top list retries the request. Otherwise tops and nears are sorted
 * by rank into the adapter and the list is refreshed. After a successful fill, a one-time scroll
 * to the user's own row may be scheduled. Failures stop loading and hand over to
 * registerErrorHandler.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.RankingResponse;
import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles ranking responses for one fragment instance and writes straight into its fields and
 * adapter.
 */
class RankingFragment3Callback implements Callback<RankingResponse>{

	final RankingFragment3 fragment;

	RankingFragment3Callback(RankingFragment3 fragment){
		this.fragment = fragment;
	}

	@Override
	public void success(RankingResponse rankingResponse, Response response){
		handleResponse(rankingResponse, response);
	}

	public void handleResponse(RankingResponse rankingResponse, Response response){

		// A retry below shows the progress bar again after this.
		fragment.stopLoading();

		// 204 No Content means there is no ranking, so the error page with its retry button is
		// shown.
		if (response.getStatus() == 204){
			fragment.showErrorView();
			fragment.noDataPage.setVisibility(View.VISIBLE);
		}
		else if (rankingResponse != null){

			if (rankingResponse.tops == null || rankingResponse.tops.size() == 0){

				// An empty top list is retried up to 3 times in a row. retryCount is never reset,
				// so later empty responses go straight to the dialog.
				if (fragment.retryCount < 3){
					fragment.retryCount++;
					// The progress bar is shown again before the reload.
					fragment.showProgressBar();
					fragment.loadRanking();
				} else{
					fragment.stopLoading();
					// Example: with retryCount already at 3, the fourth empty reply lands here.
					fragment.showErrorDialog(R.string.error, R.string.service_failed_try_again);
				}
				// Returning here skips sorting, the adapter update and the scroll task.
				return;
			}

			Comparator<UserSerializer> comparator = new Comparator<UserSerializer>() {

				@Override
				public int compare(UserSerializer o1, UserSerializer o2) {
					return compareByRank(o1, o2);
				}
			};

			// The response list becomes the fragment's list and is sorted in place before the
			// adapter gets it.
			fragment.topUsers = rankingResponse.tops;
			Collections.sort(fragment.topUsers, comparator);
			fragment.adapter.setTopItems(fragment.topUsers);
			// nears may be null, and then the previous near list stays in the adapter.
			if (rankingResponse.nears != null)
			{
				fragment.nearUsers = rankingResponse.nears;
				Collections.sort(fragment.nearUsers, comparator);
				fragment.adapter.setNearItems(fragment.nearUsers);
			}
			// One refresh covers both the top and the near changes.
			fragment.adapter.notifyDataSetChanged();

			fragment.checkPromotions();

			if (fragment.scrollToSelf){
				// The flag is cleared before posting, so each request for it schedules only one
				// scroll.
				fragment.scrollToSelf = false;
				// The 2 s delay lets the list lay out and the rows fade in before scrolling.
				fragment.handler.postDelayed(new ScrollToSelfTask(this), 2000);
			}
		}
	}

	static int compareByRank(UserSerializer s1, UserSerializer s2) {
		// Ascending rank. Subtraction only overflows for extreme ranks.
		return s1.rank - s2.rank;
	}

	@Override
	public void failure(RetrofitError error){
		fragment.stopLoading();
		fragment.registerErrorHandler();
	}
}
