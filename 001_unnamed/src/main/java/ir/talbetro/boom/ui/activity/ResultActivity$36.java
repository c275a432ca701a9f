/*
 * Retrofit callback for league rankings. It prefers the nears list when it has more than one entry
 * and otherwise uses a non-empty tops list. The chosen list is sorted with
 * ResultActivity36Comparator and passed to access$6300 as a ResultResponse with true. If neither
 * list qualifies, the rank pager and its indicator are hidden.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.model.rest.RankingResponse;
import ir.talbetro.boom.model.rest.ResultResponse;
import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ResultActivity36Comparator;

public class ResultActivity$36 implements Callback {
   final ResultActivity activity;

   ResultActivity$36(ResultActivity activity) {
      this.activity = activity;
   }

   @Override
   public void success(Object result, Response response) {
      this.handleRankingResponse((RankingResponse) result, response);
   }

   public void handleRankingResponse(RankingResponse ranking, Response response) {
      try {
         Comparator comparator = ResultActivity36Comparator.create();
         // A single near entry is not enough: with one near user and three tops, the tops list is
         // the one that is used.
         if(ranking.nears != null && ranking.nears.size() > 1) {
            Collections.sort(ranking.nears, comparator);
            ResultResponse nearsResponse = new ResultResponse(ranking.nears);
            ResultActivity.access$6300(this.activity, nearsResponse, true);
         } else if(ranking.tops != null && ranking.tops.size() > 0) {
            Collections.sort(ranking.tops, comparator);
            ResultResponse topsResponse = new ResultResponse(ranking.tops);
            ResultActivity.access$6300(this.activity, topsResponse, true);
         } else {
            // 8 is View.GONE, so both views stop taking space.
            this.activity.rankPager.setVisibility(8);
            this.activity.rankIndicator.setVisibility(8);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void failure(RetrofitError error) {}

   /**
    * Orders users by ascending rank: rank 2 against rank 5 gives -3, so rank 2 comes first.
    */
   private static int compareByRank(UserSerializer first, UserSerializer second) {
      return first.rank - second.rank;
   }

   public static int compareUsers(UserSerializer first, UserSerializer second) {
      return compareByRank(first, second);
   }
}
