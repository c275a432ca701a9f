/*
 * Hosts a two-tab pager: tab 0 shows RulesFragment and tab 1 shows QuestionListFragment, with
 * SmartTabLayout tabs restyled after they are built. Callers set the starting tab and the
 * question-list auto-select option through the setters before the view is created, because
 * onCreateView and the adapter read them. On creation it adjusts the MainActivity toolbar and
 * reads a help flag. If the flag is set, it posts the help dialog after a delay. The same dialog
 * also opens when a HelpDialog event arrives on EventBus while the fragment is registered.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;

public class MessagesFragment3 extends TitledFragment {
    private SmartTabLayout tabLayout;
    /**
     * Defaults to 1, the question list tab. Only onCreateView reads it, so a value set after the
     * view exists has no effect until the view is created again.
     */
    private int initialPage = 1;
    /**
     * Read and cleared by the adapter when it first builds the question list page, so the
     * auto-select applies once.
     */
    private boolean openQuestionTab = false;

    public void setInitialPage(int intialPage) {
        this.initialPage = intialPage;
    }

    public void setOpenQuestionTab(boolean openQuestionTab) {
        this.openQuestionTab = openQuestionTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        // This flag decides whether the delayed help dialog is posted below. showHelp resets the
        // same flag before it shows the dialog.
        boolean helpActive = AppPreferences.getFlag(getActivity(), "qAHelpDialog");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).hideActionbarShadow();
        ((MainActivity) getActivity()).setHelpActive(helpActive);

        ViewPager viewPager = (ViewPager)rootView.findViewById(R.id.pager);
        MessagesPagerAdapter adapter  = new MessagesPagerAdapter(p());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageListener);

        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabIndicator);
        tabLayout.setViewPager(viewPager);
        // Runs after the tab layout is bound, so the selected tab indicator follows the initial
        // page.
        viewPager.setCurrentItem(initialPage);
        // Must follow setViewPager, which builds the tab views that styleTabs restyles; called
        // earlier, the strip would have no tabs to style.
        styleTabs();

        // Registers with EventBus at most once, and onDestroy unregisters it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (helpActive) {
            try {
                // Shows the help 2500 ms after the view is created.
                new Handler().postDelayed(() -> showRulesHelp(), 2500);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * Uses the same path as an EventBus HelpDialog event, so automatic and event-driven help
     * behave alike.
     */
    final void showRulesHelp() {
        showHelp(new HelpDialog());
    }

    /**
     * Called by EventBus for each posted HelpDialog while registered. The event object only acts
     * as a trigger and its contents are not read.
     */
    @Subscribe
    public void showHelp(HelpDialog helpDialog) {
        try {
            AppPreferences.resetFlag(getActivity(), "qAHelpDialog");
            ((MainActivity) getActivity()).showHelpDialog(R.string.helpDialogTitle, R.string.qa_help);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getTitleResId() {
        return R.string.game_rules;
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Maps pager positions to fragments and titles. FragmentPagerAdapter calls getItem only when
     * no fragment exists yet for that position.
     */
    class MessagesPagerAdapter extends FragmentPagerAdapter {
        MessagesPagerAdapter(FragmentManager navigator) {
            super(navigator);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment;

            switch (pos) {
                case 0:
                    fragment =  new RulesFragment();
                    break;
                case 1:
                    QuestionListFragment questionListFragment = new QuestionListFragment();
                    // Passes the one-time request to the new list fragment.
                    questionListFragment.setAutoSelect(openQuestionTab);
                    // Cleared so that a later rebuild of this page does not auto-select again.
                    openQuestionTab = false;
                    fragment = questionListFragment;
                    break;
                // Positions outside 0 and 1 get a plain QuestionListFragment without auto-select.
                default:
                    fragment = new QuestionListFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.rules_title);
                    break;
                case 1:
                    title = getString(R.string.question_title);
                    break;
            }

            return title;
        }
    }

    /**
     * Walks the tab strip, which is the SmartTabLayout's first child, and gives every TextView tab
     * the asset font, white text and the dimension size. Children that are not TextViews are left
     * alone.
     */
    private void styleTabs() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans));
        // The value is already in pixels, so setTextSize uses COMPLEX_UNIT_PX and the size is not
        // scaled a second time.
        float textSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); ++i) {
            View tab = tabStrip.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTypeface(typeface);
                ((TextView) tab).setTextColor(getResources().getColor(R.color.white));
                ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
