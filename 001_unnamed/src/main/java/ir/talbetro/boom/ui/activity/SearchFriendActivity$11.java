/*
 * Handles the result of the friend's play-profile request. A non-null result is stored on the
 * activity as enemyUser and shown. A null result or a failed call waits 2000 ms on the activity's
 * handler, and then the retry count decides between asking again and closing with an error.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserSerializer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.SearchFriendInnerTask11;

/**
 * The friend's play profile: shown on the friend card and handed to GameActivity. A failure is
 * retried twice, two seconds apart.
 */
public class SearchFriendActivity$11 implements Callback {

    final SearchFriendActivity activity;

    SearchFriendActivity$11(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result, Response response) {
        // A success with no body is treated like a network failure, so it uses the same retry
        // count.
        if (result == null) {
            failure(null);
        } else {
            this.activity.enemyUser = (UserSerializer) result;
            this.activity.showFriendInfo();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        this.activity.handler.postDelayed(SearchFriendInnerTask11.create(this), 2000L);
    }

    private void retry() {
        // infoRetryCount belongs to the activity and is never reset here. Counts 1 and 2 fetch
        // again, and count 3 shows the error dialog, which also clears the handler.
        if (++this.activity.infoRetryCount < 3) this.activity.fetchFriendInfo();
        else this.activity.showEndDialog(R.string.error, R.string.error_in_getting_enemy_info);
    }

    /**
     * retry is private and is reached only through this static entry.
     */
    public static void execute(SearchFriendActivity$11 callback) {
        callback.retry();
    }
}
