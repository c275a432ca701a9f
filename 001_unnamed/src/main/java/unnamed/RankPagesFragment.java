/*
 * Shows a two-page ranking screen: a ViewPager whose adapter builds one RankingFragment3 per page,
 * with a SmartTabLayout strip above it. onCreateView wires the pager and tabs, restyles the tab
 * labels, registers with the default EventBus and, when the stored help flag is set, posts a help
 * dialog after 2.5 seconds. The showAll flag is passed to every page as its scroll-to-self
 * setting. The tab strip slides in 600 ms after each resume and slides out on pause, and the
 * fragment's shadow view is shown only once the strip has fully come down.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;

public class RankPagesFragment extends TitledFragment {

    private SmartTabLayout tabLayout;
    private View            shadowView;
    /**
     * Read by the page adapter each time it builds a page, so it has to be set before the pager
     * asks for its pages; it defaults to false.
     */
    private boolean         showAll = false;

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public RankPagesFragment setShowAll(boolean showAll) {
        this.showAll = showAll;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rank_pages, container, false);

        // Read once here; the same value decides whether the activity's help is active and whether
        // the delayed help dialog is posted below.
        boolean showHelp = AppPreferences.getFlag(getActivity(), "rankingHelpDialog");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).hideActionbarShadow();
        ((MainActivity) getActivity()).setHelpActive(showHelp);

        ViewPager rankPager = (ViewPager) rootView.findViewById(R.id.rankPager);

        RankPagerAdapter adapter = new RankPagerAdapter(p());

        rankPager.setAdapter(adapter);
        rankPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.global_padding));
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabIndicator);
        // The strip is bound to the pager before applyTabFonts runs, because that method walks the
        // tab views the strip builds from the adapter's page titles.
        tabLayout.setViewPager(rankPager);
        rankPager.setCurrentItem(0);
        shadowView  = rootView.findViewById(R.id.actionbarShadow);
        applyTabFonts();

        // Guarded because onCreateView can run again while the fragment stays alive, and EventBus
        // throws if the same subscriber registers twice; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (showHelp) {
            // Posted on the handler field, so the clears in onPause and onStop drop it if the
            // screen is left within 2.5 seconds.
            handler.postDelayed(() -> delayedHelp(), 2500);

        }
        return rootView;
    }

    /**
     * Calls showHelp directly with a new HelpDialog instead of posting the event through EventBus.
     */
    final void delayedHelp() {
        showHelp(new HelpDialog());
    }

    /**
     * Also reached as an EventBus subscriber for HelpDialog events. The stored flag is reset
     * before the dialog is shown; any exception, such as a missing activity after detach, is
     * printed and dropped.
     */
    @Subscribe
    public void showHelp(HelpDialog h) {
        try {
            AppPreferences.resetFlag(getActivity(), "rankingHelpDialog");
            ((MainActivity) getActivity()).showInfoDialog(R.string.helpDialogTitle, R.string.ranking_help);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds pages when the pager asks for them; position 1 gives ranking type 1, while position 0
     * and any other position give type 0.
     */
    class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            RankingFragment3 f;
            switch(position) {
                case 0:
                    f = new RankingFragment3().setRankingType(0).setScrollToSelf(showAll);
                    break;
                case 1:
                    f = new RankingFragment3().setRankingType(1).setScrollToSelf(showAll);
                    break;
                default:
                    f = new RankingFragment3().setRankingType(0).setScrollToSelf(showAll);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titles below, so the pager only requests
            // positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s;
            switch(position) {
                case 0:
                    s = getString(R.string.total);
                    break;
                case 1:
                    s = getString(R.string.in_last_month);
                    break;
                default:
                    // Positions outside the two pages get an empty title rather than null.
                    s = "";
                    break;
            }
            return s;
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.rank;
    }

    @Override
    public void onDestroy() {
        // Paired with the guarded register in onCreateView, so the subscription outlives view
        // rebuilds and ends with the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the strip replays its slide-in after each slide-out done in
        // onPause.
        scheduleSlideIn();
    }

    @Override
    public void onPause() {
        try {
            // Clearing the handler also drops a pending delayed help post; any exception is logged
            // so that super.onPause still runs.
            slideOutTabs();
            handler.removeCallbacksAndMessages(null);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clears the handler again; passing null removes every pending runnable and message on
            // it.
            handler.removeCallbacksAndMessages(null);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes the strip visible and hides the activity's action bar shadow when the 250 ms slide
     * starts, then shows the fragment's own shadow view when it ends, so the local shadow takes
     * over once the strip is in place.
     */
    final void slideInTabs() {
        YoYo.with(Techniques.SlideInDown)
                .withListener(new AnimatorEndListener(){
                    @Override
                    public void onAnimationStart(Animator animator) {
                        tabLayout.setVisibility(View.VISIBLE);
                        // The animation may start after the fragment has detached, so the activity
                        // is checked before it is used.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).hideActionbarShadow();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        shadowView.setVisibility(View.VISIBLE);
                    }
                })
                .duration(250)
                .playOn(tabLayout);
    }

    private void scheduleSlideIn() {
        // Uses a new Handler instead of the field, so this post is not removed by the clears in
        // onPause and onStop.
        new Handler().postDelayed(() -> slideInTabs(), 600);
    }

    /**
     * Reverses slideInTabs over 150 ms: the shadow hides at once, and the strip becomes invisible
     * only after it has slid up.
     */
    private void slideOutTabs() {
        YoYo.with(Techniques.SlideOutUp)
                .withListener(new AnimatorEndListener(){
                    @Override
                    public void onAnimationStart(Animator animator) {
                        shadowView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tabLayout.setVisibility(View.INVISIBLE);
                    }
                })
                .duration(150)
                .playOn(tabLayout);
    }

    /**
     * Gives every TextView directly under the strip's first child the bundled font and white text.
     * Labels shorter than 8 characters get smallerSize, which is textsize_smaller on small screens
     * and the regular tab size otherwise; longer labels get textsize_smallest. For example, a
     * 5-character title on a normal screen keeps the tab text size, while a 12-character title
     * drops to the smallest size.
     */
    private void applyTabFonts() {
        Typeface tf;
        tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans));
        float smallerSize;
        // Sizes are read in pixels and applied with COMPLEX_UNIT_PX below, so they are not scaled
        // a second time.
        float tabTextSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        if (ViewUtils.isSmallScreen(getActivity())) {
            smallerSize = getResources().getDimensionPixelSize(R.dimen.textsize_smaller);
        } else {
            smallerSize = tabTextSize;
        }
        int smallestSize = getResources().getDimensionPixelSize(R.dimen.textsize_smallest);
        // Takes the tab views to be the children of the strip's first child; children that are not
        // TextViews are skipped by the instanceof check.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            View tabViewChild = vg.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(tf);
                ((TextView) tabViewChild).setTextColor(getResources().getColor(R.color.white));
                if (((TextView) tabViewChild).getText().toString().length() < 8) {
                    ((TextView) tabViewChild).setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);
                } else {
                    ((TextView) tabViewChild).setTextSize(TypedValue.COMPLEX_UNIT_PX, smallestSize);
                }
            }
        }
    }

    /**
     * Shared by the delayed help post and the clears in onPause and onStop; the no-argument
     * constructor binds it to the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler();

}
