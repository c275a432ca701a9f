/*
 * Turns the master's fetched words into the shared match words. The server copy is decoded into a
 * fresh RandomWords and stored as myRandomWords with myReady set. It is then handed to the friend
 * at once and to the check after a delay. Every failure, including a decode exception, goes
 * through one counter on the activity, which either fetches again after a second or posts the
 * error dialog.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.service.gamesocket.GameSocketService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.Base64Utils;
import unnamed.SearchFriendAltTask23;
import unnamed.SearchFriendInnerTask23;
import unnamed.SearchFriendTask2;
import unnamed.SearchFriendTask23;

/**
 * The master's words for the match, as in SearchUserActivity.fetchRandomWords: decoded, marked
 * with start mode 1, sent to the friend and, 250 ms later, to the server check. Failures retry up
 * to three times in all.
 */
public class SearchFriendActivity$23 implements Callback {

    final SearchFriendActivity activity;

    SearchFriendActivity$23(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result, Response response) {
        RandomWords serverRandomWords = (RandomWords) result;
        // A null body counts as a failure, so it shares the same retry budget.
        if (serverRandomWords == null) {
            failure(null);
            return;
        }
        try {
            // A new object is built so that myRandomWords never holds the still-encoded words from
            // the server.
            RandomWords randomWords = new RandomWords();
            randomWords.guessWord1 = Base64Utils.decodeBase64(serverRandomWords.guessWord1);
            randomWords.guessWord2 = Base64Utils.decodeBase64(serverRandomWords.guessWord2);
            randomWords.sender1 = serverRandomWords.sender1;
            randomWords.sender2 = serverRandomWords.sender2;
            randomWords.wordImage1 = serverRandomWords.wordImage1;
            randomWords.wordImage2 = serverRandomWords.wordImage2;
            randomWords.wordId1 = serverRandomWords.wordId1;
            randomWords.wordId2 = serverRandomWords.wordId2;
            // Start mode 1 marks the master and the friend's copy gets 0; wordsMatch requires the
            // two modes to differ.
            randomWords.startMode = 1;
            this.activity.myRandomWords = randomWords;
            // myReady is set before the sends are queued, so the start poll sees this side as
            // ready as soon as the friend's words arrive.
            this.activity.myReady = true;
            this.activity.handler.postDelayed(SearchFriendTask23.create(this.activity), 250L);
            // post runs ahead of the 250 ms delayed check, so the friend is sent the words first.
            this.activity.handler.post(SearchFriendTask2.create(this.activity));
        } catch (Exception e) {
            e.printStackTrace();
            failure(null);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // retryCount belongs to the activity. Failures 1 and 2 fetch again after 1000 ms, and the
        // third posts the error dialog.
        if (++this.activity.retryCount < 3)
            this.activity.handler.postDelayed(SearchFriendAltTask23.create(this.activity), 1000L);
        else this.activity.handler.post(SearchFriendInnerTask23.create(this));
    }

    private void showWordsError() {
        this.activity.showEndDialog(R.string.error, R.string.error_in_getting_game_info);
    }

    /**
     * These static entries let posted tasks reach the activity and this callback.
     */
    public static void execute(SearchFriendActivity activity) {
        GameSocketService.getInstance().sendRandomWordsCheck(activity.myRandomWords);
    }

    public static void executeAlt(SearchFriendActivity activity) {
        activity.fetchRandomWords();
    }

    public static void execute(SearchFriendActivity$23 callback) {
        callback.showWordsError();
    }
}
