/*
 * Shows the settings tab as a fixed list of entries that open MainActivity pages or start sharing
 * the app. The list is built once in onCreate and wrapped in a new PageListAdapter whenever the
 * view is created. Taps reach navigate through SettingsTabSelectionListener, and the busy flag
 * serialises them: navigate sets it, each page branch clears it at once, and the share branch
 * leaves it to shareApp, which clears it immediately or one second later.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.PageListItem;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsTabFragment extends Fragment {

    /**
     * Constant strings, so that navigate can use them as case labels.
     */
    private final String questionTag = "QUESTION_TAG";
    private final String aboutTag = "ABOUT_TAG";
    private final String settingTag = "SETTING_TAG";
    private final String freeCoinTag = "FREE_COIN_TAG";
    private final String shareTag = "SHARE_TAG";
    private final String learningVideoTag = "LEARNING_VIDEO_TAG";
    private final String faqTag = "FAQ_TAG";
    /**
     * Only loadItems adds to this list, and only once per fragment instance.
     */
    private List<PageListItem> items = new ArrayList<>();
    // Set while an entry is being handled so further taps are rejected
    private boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists, so a recreated view reuses the same entries without
        // duplicating them.
        loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        ((ListView) view.findViewById(R.id.pageList)).setAdapter(
                new PageListAdapter(getActivity(), items, SettingsTabSelectionListener.create(this)));
    }

    private void setupToolbar(View view){
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ((TextView)toolbar.findViewById(R.id.toolbarTitle)).setText(getString(R.string.settings));
        TextView backBtn = (TextView)toolbar.findViewById(R.id.backBtn);
        TextView questBtn = (TextView)toolbar.findViewById(R.id.questionBtn);
        backBtn.setVisibility(View.INVISIBLE);
        questBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Appends seven entries; the free coin entry is the only one given an extra string, passed
     * between the title and the tag.
     */
    private List<PageListItem> loadItems() {
        items.add(new PageListItem(
                getString(R.string.icon_cartooni_question_mark),
                R.color.app_green4,
                getString(R.string.send_question_fragment_title),
                questionTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_settings),
                R.color.app_pink,
                getString(R.string.settings),
                settingTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_coins),
                R.color.app_yellow,
                getString(R.string.free_coin),
                getString(R.string.get_three_coin_daily),
                freeCoinTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_video),
                R.color.app_green4,
                getString(R.string.learn_painting),
                learningVideoTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_share),
                R.color.native_blue,
                getString(R.string.send_apk),
                shareTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_document),
                R.color.badge_red,
                getString(R.string.game_rules),
                faqTag));

        items.add(new PageListItem(
                getString(R.string.icon_cartooni_contact_us),
                R.color.app_sea_green,
                getString(R.string.about_ant_contact),
                aboutTag));

        return items;
    }

    /**
     * Rejects a tap with a toast while busy. Otherwise it sets busy, dispatches on the tag and
     * clears busy in every branch except shareTag. For example, two quick taps on settings both
     * open it, while a second tap within a second of a logged-in share is refused. catId is not
     * read.
     */
    void navigate(String tag, int catId) {
        if (this.busy) {
            ToastUtil.showMessage(getActivity(), getString(R.string.please_be_patient));
        } else {
            this.busy = true;
            switch (tag) {
                case aboutTag: {
                    ((MainActivity) getActivity()).showSettingPage();
                    this.busy = false;
                    break;
                }
                case settingTag: {
                    ((MainActivity) getActivity()).openSettings(false);
                    this.busy = false;
                    break;
                }
                case freeCoinTag: {
                    ((MainActivity) getActivity()).showFreeCoinPage();
                    this.busy = false;
                    break;
                }
                case shareTag: {
                    // busy stays set here; shareApp decides when to release it.
                    shareApp();
                    break;
                }
                case faqTag: {
                    ((MainActivity) getActivity()).showRulesPage();
                    this.busy = false;
                    break;
                }
                case learningVideoTag: {
                    ((MainActivity) getActivity()).showLearningVideos(false);
                    this.busy = false;
                    break;
                }
                case questionTag: {
                    ((MainActivity) getActivity()).showSendQuestionPage(false);
                    this.busy = false;
                    break;
                }
                // Clearing busy on an unknown tag keeps the list usable instead of blocking every
                // later tap.
                default:
                    this.busy = false;
                    break;
            }
        }
    }

    /**
     * Only a logged-in user gets the progress dialog; otherwise busy is released straight away so
     * the list accepts taps again. Any exception is printed and not rethrown.
     */
    private void shareApp() {
        try {
            if (((MainActivity) getActivity()).checkLoggedIn()) {
                DialogFactory.createProgressDialog(getFragmentManager());

                // Accept taps again after a second
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        busy = false;
                    }
                }, 1000);
            } else {
                this.busy = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
