/*
 * Reuses RulesFragment's loading flow and only swaps the data source: cached common questions from
 * LastDrawsCache, a request through the static API client, and saving the fetched items back to
 * the same cache.
 */
package unnamed;

import ir.talbetro.boom.model.RulesItem;

import java.util.List;

import retrofit.Callback;

/**
 * The questions tab of the rules page: the same list as the rules tab, filled with the common
 * questions (cached, else fetched from the static server) instead of the game rules.
 */
public class QuestionListFragment extends RulesFragment {

    @Override
    List<RulesItem> loadCachedItems() {
        // getActivity() is passed as the context, and it is null while the fragment is not
        // attached.
        return LastDrawsCache.getInstance().getCommonQuestions(getActivity());
    }

    @Override
    void requestItems(Callback<List<RulesItem>> callback) {
        BoomApiClient.getStaticInstance().getCommonQuestions(callback);
    }

    @Override
    void saveItems(List<RulesItem> items) {
        LastDrawsCache.getInstance().saveCommonQuestions(getActivity(), items);
    }
}
