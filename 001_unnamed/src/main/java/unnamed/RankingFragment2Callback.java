/*
 * Handles the league ranking reply for RankingFragment2 by writing its fields and views directly.
 * handleResponse splits into three cases: status 204, data with top users, and data without them.
 * Each case ends with animateIn on the fragment. With top users, both lists are sorted by rank and
 * the first three go to the podium. Exceptions are caught and printed, so a failure part way
 * through leaves the screen in whatever state it reached.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.RankingResponse;
import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for the league ranking. It writes the fragment's fields directly and drives
 * the empty, timer and list states.
 */
class RankingFragment2Callback implements Callback<RankingResponse> {
    final RankingFragment2 fragment;

    RankingFragment2Callback(RankingFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Retrofit calls success for 2xx replies, and 204 is one of them.
     */
    @Override public void success(RankingResponse rankingResponse, Response response) {
        handleResponse(rankingResponse, response);
    }

    public void handleResponse(RankingResponse rankingResponse, Response response1) {
        try {
            // showLoading is the first step in every case.
            fragment.showLoading();

            // HTTP 204 means no ranking: the empty page shows with its retry button, but the timer
            // may still run. A 204 response usually carries no body; a null rankingResponse leaves
            // the countdown stopped.
            if (response1.getStatus() == 204) {
                fragment.showLoading();
                fragment.noDataPage.setVisibility(View.VISIBLE);
                // timeToExpire is narrowed to int, and only positive values start the countdown.
                fragment.remainingTime = rankingResponse != null ? (int) rankingResponse.timeToExpire : 0;
                if (fragment.remainingTime > 0) {
                    fragment.timer.setVisibility(View.VISIBLE);
                    fragment.timer.setBaseTime(fragment.remainingTime);
                    fragment.timer.start();
                }
                fragment.animateIn(null, null, true);
            } else {
                // Example: timeToExpire 3600 gives remainingTime 3600 and starts the countdown
                // below; 0 or less leaves the timer hidden.
                fragment.remainingTime = (int) rankingResponse.timeToExpire;

                if (fragment.remainingTime > 0) {
                    fragment.timer.setVisibility(View.VISIBLE);
                    fragment.timer.setBaseTime(fragment.remainingTime);
                    fragment.timer.start();
                }

                if (rankingResponse.tops != null && rankingResponse.tops.size() > 0) {
                    // Same ascending-rank order the fragment uses for restored data, so podium
                    // index 0 is first place.
                    Comparator<UserSerializer> serializerComparator = RankingFragment2Callback::compareByRank;
                    // The response's list becomes the fragment's list and is sorted in place, so
                    // both refer to the same sorted list.
                    fragment.topList = rankingResponse.tops;
                    Collections.sort(fragment.topList, serializerComparator);
                    if (fragment.topList.size() > 3) {
                        // subList is a view of the first three entries of topList, not a copy.
                        List<UserSerializer> subList = fragment.topList.subList(0, 3);
                        fragment.showTopThree(subList);
                    } else {
                        fragment.showTopThree(fragment.topList);
                    }
                    // Near users are kept even when empty; the adapter's section count drops an
                    // empty near section.
                    if (rankingResponse.nears != null) {
                        fragment.nearList = rankingResponse.nears;
                        Collections.sort(fragment.nearList, serializerComparator);
                    }
                    // Runs after both lists are set, so the check sees the new data.
                    fragment.checkPromotions();
                    // Passes the full top list, not just the three on the podium.
                    fragment.animateIn(fragment.topList, fragment.nearList, false);
                } else {
                    // Non-empty response with no top users: the empty page is shown without its
                    // retry button.
                    fragment.showLoading();

                    fragment.noDataPage.setVisibility(View.VISIBLE);
                    fragment.noDataPage.hideButton();
                    fragment.animateIn(null, null, true);
                }

                try {
                    // Delayed through the fragment's handler so a pause cancels it; it runs only
                    // on non-204 responses.
                    fragment.handler.postDelayed(new RankingCallbackRunnable(this), 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Ascending rank. Example: ranks 5 and 2 give 3, so rank 2 sorts first.
     */
    static int compareByRank(UserSerializer o1, UserSerializer o2) {
        return o1.rank - o2.rank;
    }

    /**
     * Network failure: hides the spinner and checks connectivity to decide between the empty page
     * and the retry dialog.
     */
    @Override public void failure(RetrofitError retrofitError) {
        try {
            fragment.showLoading();
            fragment.registerErrorListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
