/*
 * Shows the ranking tab: a fixed list of competition, league, ranking and achievement entries,
 * each opening a MainActivity page when tapped. The list is built once in onCreate and kept in the
 * items field, so a recreated view reuses it in a new PageListAdapter. Taps reach navigate through
 * RankingTabSelectionListener, which passes the entry tag and a number that the league branch uses
 * as a category id.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.PageListItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RankingTabFragment extends Fragment {

    /**
     * Constant strings, required for their use as case labels in navigate, where duplicate values
     * would not compile.
     */
    private final String rankingTag = "RANKING_TAG";
    private final String leagueTag = "LEAGUE_TAG";
    private final String achievementTag = "ACHIEVEMENT_TAG";
    private final String drawCompetitionTag = "DRAW_COMPETITION_TAG";
    private final String topicCompetitionTag = "TOPIC_COMPETITION_TAG";
    private final String paintingCompetitionTag = "PAINTING_COMPETITION_TAG";
    private final String bestQuestionsTag = "BEST_QUESTIONS_TAG";
    private final String bestDrawsTag = "BEST_DRAWS_TAG";
    /**
     * Appended to only by loadItems, so a second call to it would repeat every entry.
     */
    private List<PageListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building here rather than in onViewCreated keeps the list from growing when the view is
        // destroyed and recreated while the fragment survives.
        loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);

        ListView listView = (ListView)view.findViewById(R.id.pageList);
        // A new adapter wraps the same items list each time the view is created.
        PageListAdapter adapter = new PageListAdapter(getActivity(), items, RankingTabSelectionListener.create(this));
        listView.setAdapter(adapter);
    }

    /**
     * Hides the back and question buttons with INVISIBLE, so they keep their space in the toolbar
     * layout, and clears the content insets.
     */
    private void setupToolbar(View view){
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ((TextView)toolbar.findViewById(R.id.toolbarTitle)).setText(getString(R.string.titleـleague));
        TextView backBtn = (TextView)toolbar.findViewById(R.id.backBtn);
        TextView questBtn = (TextView)toolbar.findViewById(R.id.questionBtn);
        backBtn.setVisibility(View.INVISIBLE);
        questBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds three competition entries, then one per league, then ranking, best drawers, best
     * question senders and achievements. With two leagues the list holds nine entries.
     */
    private List<PageListItem> loadItems() {
        items.add(new PageListItem(
                getString(R.string.icon_cartooni_competition),
                R.color.palette_pink_dark_3,
                getString(R.string.competition),
                0,
                0,
                drawCompetitionTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_brush),
                R.color.app_blue_gray_light,
                getString(R.string.topic_competition),
                0,
                0,
                topicCompetitionTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_palette),
                R.color.app_sea_green_dark,
                getString(R.string.painting_competition),
                0,
                0,
                paintingCompetitionTag));


        // One entry per league, carrying the category id
        for (Category category: AppSession.getInstance().getLeagues()) {
            // Every league shares the leagueTag label and colour, so the category id is the only
            // value navigate can use to tell them apart.
            items.add(new PageListItem(
                    category.getIcon(),
                    R.color.app_green4,
                    getString(R.string.league_play),
                    leagueTag,
                    category.getId()));
        }

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_ranking),
                R.color.badge_red,
                getString(R.string.rank),
                rankingTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_star),
                R.color.app_yellow,
                getString(R.string.best_drawers),
                bestDrawsTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_question_mark),
                R.color.app_sea_green,
                getString(R.string.best_question_senders),
                bestQuestionsTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_achievement),
                R.color.app_orange,
                getString(R.string.achievements),
                achievementTag));

        return items;
    }

    /**
     * catId is read only for leagueTag and passed on as showLeague(catId, 0); the other tags
     * ignore it, and an unrecognised tag reaches default and does nothing.
     */
    void navigate(String tag, int catId) {
        switch (tag) {
            // The cast assumes the host activity is a MainActivity.
            case drawCompetitionTag:
                ((MainActivity) getActivity()).showCompetition(false);
                break;
            case topicCompetitionTag:
                ((MainActivity) getActivity()).showTopicCompetition(false);
                break;
            case paintingCompetitionTag:
                ((MainActivity) getActivity()).showPainting(false);
                break;
            case rankingTag:
                ((MainActivity) getActivity()).showRanking(false);
                break;
            case leagueTag:
                ((MainActivity) getActivity()).showLeague(catId, 0);
                break;
            case bestQuestionsTag:
                ((MainActivity) getActivity()).showBestQuestions();
                break;
            case bestDrawsTag:
                ((MainActivity) getActivity()).showBestDraws();
                break;
            case achievementTag:
                ((MainActivity) getActivity()).showAchievement(false);
                break;
            default:
                break;
        }
    }
}
