/*
 * Builds the choose-play-mode screen: two play buttons plus one section that shows either last
 * week's winners or a shuffled sample of recent draws, read from LastDrawsCache. When the view is
 * created, bindViews binds every view and fills the chosen section. scheduleWinnersOrDraws then
 * posts a delayed task, and the reveal methods (showPlayButtons, revealLastSections,
 * animateDrawSectionTitle, fadeInDrawsSection) animate the pieces in, some posting further delayed
 * tasks of their own. Every delayed step goes through the single handler field, which i() empties
 * so nothing queued runs after teardown. Button and tile clicks go through small delegate objects
 * built with this fragment, such as WinnerTopicClickListener, which call back into its methods and
 * from there into MainActivity.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.model.rest.LastDrawsResponse;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.Collections;
import java.util.List;

public class ChoosePlayModeFragment extends TitledFragment {
    private LinearLayout playButtonsContainer;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; all delayed steps here go through it, and i() clears it.
     */
    private Handler handler = new Handler();
    private TextView randomPlayButton, searchUserButton;
    private LinearLayout drawSectionTitleContainer;
    private android.widget.TextView drawSectionTitle;
    private RelativeLayout drawsSectionContainer;
    private LinearLayout lastCompetitionDrawsDivider;
    private HorizontalScrollView lastCompetitionDrawsScrollView;
    private RelativeLayout btnShowAllCompetitionDraws;
    private LinearLayout lastCompetitionLinearLayout;
    private LinearLayout lastTopicDrawsDivider;
    private HorizontalScrollView lastTopicDrawsScrollView;
    private RelativeLayout btnShowAllTopicDraws;
    private LinearLayout lastTopicLinearLayout;
    private LinearLayout lastPaintingDrawsDivider;
    private HorizontalScrollView lastPaintingDrawsScrollView;
    private RelativeLayout btnShowAllPaintingDraws;
    private LinearLayout lastPaintingLinearLayout;
    /**
     * Stops category dialogs from stacking: set when showCategoryDialog builds one, and cleared
     * only by that dialog's onDismiss callback.
     */
    private boolean categoryDialogOpen = false;
    /**
     * Holds the last category dialog built; onCategorySelected dismisses it after starting the
     * game.
     */
    private LoadingDialog categoryDialog;
    private LinearLayout lastWeekCompetitionWinnersContainer;
    private LinearLayout lastWeekCompetitionWinnersDivider;
    private LinearLayout lastWeekTopicWinnersDivider;
    private LinearLayout lastWeekTopicWinnersContainer;
    private LinearLayout lastWeekPaintingWinnersDivider;
    private LinearLayout lastWeekPaintingWinnersContainer;

    @Override
    public int getTitleResId() {
        return R.string.choose_play_mode;
    }

    /**
     * Inflates the layout, adjusts the MainActivity toolbar, registers for EventBus events and,
     * when the help flag is set, queues the help dialog 2.5 seconds later.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_play_mode, container, false);
        // Read once and used twice: to tell MainActivity whether help is active, and to decide on
        // the delayed help dialog below.
        final boolean showHelp = AppPreferences.getFlag(m(), "choosePlayModeHelpDialog");
        // Any failure here, including a ClassCastException when the host is not a MainActivity, is
        // printed and skipped, so the inflated view is still returned.
        try {
            ((MainActivity) m()).showToolbar();
            ((MainActivity) m()).setCloseButton();
            ((MainActivity) m()).setHelpActive(showHelp);
            ((MainActivity) m()).hideCoinNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // EventBus throws if the same subscriber registers twice, so this registers only when not
        // already registered; i() unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (showHelp)
            handler.postDelayed(OpenHelpDialogTask.create(this), 2500);
        return v;
    }

    /**
     * Passes a new HelpDialog straight to showHelp, the same method an EventBus HelpDialog event
     * reaches.
     */
    final void openHelpDialog()
    {
        showHelp(new HelpDialog());
    }

    /**
     * Runs after the view exists: binds all view fields, which also fills the winners-or-draws
     * section, and then wires the play buttons.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews(view);
        setClickListeners();
    }

    /**
     * Reached both by HelpDialog events posted on EventBus and by direct calls from
     * openHelpDialog.
     */
    @Subscribe
    public void showHelp(HelpDialog helpDialog) {
        try {
            // The preference read in a(...) is reset before the dialog is shown, so a failure in
            // showing it does not keep the flag set.
            AppPreferences.resetFlag(m(), "choosePlayModeHelpDialog");
            ((MainActivity) m()).showHelpDialog(R.string.helpDialogTitle, R.string.choose_play_mode_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view field by id. This must run before any other method here, because the
     * others use these fields directly.
     */
    private void bindViews(View view) {
        playButtonsContainer = (LinearLayout) view.findViewById(R.id.playButtonsContainer);
        randomPlayButton = (TextView) view.findViewById(R.id.btnRandomPlay);
        searchUserButton = (TextView) view.findViewById(R.id.btnSearchUser);
        drawSectionTitleContainer = (LinearLayout) view.findViewById(R.id.drawSectionTitleContainer);
        drawSectionTitle = (android.widget.TextView) view.findViewById(R.id.drawSectionTitle);
        drawsSectionContainer = (RelativeLayout) view.findViewById(R.id.drawsSectionContainer);
        lastCompetitionDrawsDivider = (LinearLayout) view.findViewById(R.id.lastCompetitionDrawsDivider);
        lastCompetitionDrawsScrollView = (HorizontalScrollView) view.findViewById(R.id.lastCompetitionDrawsScrollView);
        btnShowAllCompetitionDraws = (RelativeLayout) view.findViewById(R.id.btnShowAllCompetitionDraws);
        lastCompetitionLinearLayout = (LinearLayout) view.findViewById(R.id.lastCompetitionLinearLayout);
        lastTopicDrawsDivider = (LinearLayout) view.findViewById(R.id.lastTopicDrawsDivider);
        lastTopicDrawsScrollView = (HorizontalScrollView) view.findViewById(R.id.lastTopicDrawsScrollView);
        btnShowAllTopicDraws = (RelativeLayout) view.findViewById(R.id.btnShowAllTopicDraws);
        lastTopicLinearLayout = (LinearLayout) view.findViewById(R.id.lastTopicLinearLayout);
        lastPaintingDrawsDivider = (LinearLayout) view.findViewById(R.id.lastPaintingDrawsDivider);
        lastPaintingDrawsScrollView = (HorizontalScrollView) view.findViewById(R.id.lastPaintingDrawsScrollView);
        btnShowAllPaintingDraws = (RelativeLayout) view.findViewById(R.id.btnShowAllPaintingDraws);
        lastPaintingLinearLayout = (LinearLayout) view.findViewById(R.id.lastPaintingLinearLayout);
        lastWeekCompetitionWinnersDivider = (LinearLayout) view.findViewById(R.id.lastWeekCompetitionWinnersDivider);
        lastWeekCompetitionWinnersContainer = (LinearLayout) view.findViewById(R.id.lastWeekCompetitionWinnersContainer);
        lastWeekTopicWinnersDivider = (LinearLayout) view.findViewById(R.id.lastWeekTopicWinnersDivider);
        lastWeekTopicWinnersContainer = (LinearLayout) view.findViewById(R.id.lastWeekTopicWinnersContainer);
        lastWeekPaintingWinnersDivider = (LinearLayout) view.findViewById(R.id.lastWeekPaintingWinnersDivider);
        lastWeekPaintingWinnersContainer = (LinearLayout) view.findViewById(R.id.lastWeekPaintingWinnersContainer);
        // On small screens the play-button row is shortened, and its icon and label text sizes are
        // set to 30 and 15 dp.
        if (ViewUtils.isSmallScreen(m())) {
            playButtonsContainer.getLayoutParams().height =  n().getDimensionPixelSize(R.dimen.choose_game_button_small_height);
            ((android.widget.TextView) view.findViewById(R.id.searchFriendsButtonIcon)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            ((android.widget.TextView) view.findViewById(R.id.searchFriendsButtonText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            ((android.widget.TextView) view.findViewById(R.id.randomPlayButtonIcon)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            ((android.widget.TextView) view.findViewById(R.id.randomPlayButtonText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        // Runs only after every field above is bound, because loadLastSections writes into these
        // containers.
        loadLastSections();
    }

    /**
     * Winners are shown only when the cached response has competition winners and the visit
     * counter is below 3. Counters 0, 1 and 2 show winners; from 3 on, recent draws appear. With
     * no cached response nothing is filled, and scheduleWinnersOrDraws(true) takes the error path.
     */
    private void loadLastSections() {
        LastDrawsResponse lastDrawsResponse = LastDrawsCache.getInstance().getLastDraws(m());
        if (lastDrawsResponse != null) {
            if (lastDrawsResponse.getCompetitionWinners() != null && lastDrawsResponse.getCompetitionWinners().size() > 0) {
                int counter = AppPreferences.getLastWinnersVisitCounter(m());
                if (counter < 3) {
                    AppLogger.log("counter below 3, show winners");
                    showWinners(lastDrawsResponse);
                    // The pre-increment stores the new value: a counter of 2 is saved as 3, which
                    // sends the next visit to showRecentDraws.
                    AppPreferences.setLastWinnersVisitCounter(m(), ++counter);
                } else {
                    AppLogger.log("counter above 3, show last draws");
                    showRecentDraws(lastDrawsResponse);
                }
            } else {
                AppLogger.log("there is no winner, show last draws");
                showRecentDraws(lastDrawsResponse);
            }
        } else
            scheduleWinnersOrDraws(true);
    }

    /**
     * Each button gets a listener from a static factory that keeps this fragment, so clicks lead
     * back into its methods.
     */
    private void setClickListeners() {
        randomPlayButton.setOnClickListener(ClickDelegateF.create(this));
        searchUserButton.setOnClickListener(ClickDelegateD.create(this));
    }

    /**
     * Defers the action by 400 ms by posting RunDelegateApply on handler, so i() cancels it if the
     * screen closes first.
     */
    void scheduleSearchUser(View v) {
        handler.postDelayed(RunDelegateApply.create(this), 400);
    }

    /**
     * Only when MainActivity.checkLoggedIn returns true does this queue another 400 ms step
     * through scheduleRandomPlayStart. Exceptions, including a host that is not a MainActivity,
     * are printed and dropped.
     */
    final void searchUserIfLoggedIn() {
        try {
            if (((MainActivity) m()).checkLoggedIn())
                scheduleRandomPlayStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same 400 ms deferral as scheduleSearchUser, posting RunDelegateRestore instead.
     */
    void scheduleRandomPlay(View v) {
        handler.postDelayed(RunDelegateRestore.create(this), 400);
    }

    /**
     * Starts random play with false only after checkLoggedIn passes; any failure is printed and
     * ignored.
     */
    final void startRandomPlayIfLoggedIn() {
        try {
            if (((MainActivity) m()).checkLoggedIn())
                ((MainActivity) m()).startRandomPlay(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 400 ms deferral of RunDelegateShow through handler.
     */
    private void scheduleRandomPlayStart() {
        handler.postDelayed(RunDelegateShow.create(this), 400);
    }

    /**
     * The rate prompt is considered only when the user has won, has not rated, and
     * problemVersionCode is below 53. If the popup is due, the count is reset to 0 and only the
     * rate dialog opens. Otherwise the count goes up by one and the category dialog opens. When
     * any of the three conditions fails, the category dialog opens and the count is left
     * unchanged.
     */
    final void checkRateUsThenShowCategories() {
        if (AppPreferences.isUserWin(m()) &&
                !AppPreferences.isUserRated(m()) &&
                AppData.getInstance().problemVersionCode < 53) {
            if (AppPreferences.isBazaarRatePopupDue(m())) {
                AppPreferences.setBazaarRatePopupCount(m(), 0);
                showRateUsDialog();
                return;
            } else {
                int counter = AppPreferences.getBazaarRatePopupCount(m());
                AppPreferences.setBazaarRatePopupCount(m(), ++counter);
            }
        }
        showCategoryDialog();
    }

    /**
     * While a dialog is open, repeated calls do nothing. The same categories list goes to both the
     * adapter and the click delegate, so a tapped position maps to the Category the adapter drew.
     */
    private void showCategoryDialog() {
        if (!categoryDialogOpen) {
            categoryDialogOpen = true;
            final List<Category> categories = AppSession.getInstance().getCategories();
            CategoryAdapter catAdapter = new CategoryAdapter(m(), categories, ItemClickDelegateSelection.create(this, categories));
            categoryDialog = DialogFactory.createAdapterDialog(o(),
                    R.string.selectCategory,
                    null,
                    null,
                    catAdapter,
                    true,
                    null,
                    new DialogCallback() {
                        // Clearing the flag here, whatever closed the dialog, lets the next call
                        // build a new one.
                        @Override
                        public void onDismiss() {
                            categoryDialogOpen = false;
                        }
                    });
        }
    }

    /**
     * The game starts with the id of the Category at position before the dialog is dismissed; a
     * failure while dismissing is printed and does not undo the start.
     */
    final void onCategorySelected(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).startGameWithCategory(((Category) items.get(position)).getId());
        try {
            if (categoryDialog != null)
                categoryDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each outcome changes state that checkRateUsThenShowCategories tests. The problem button sets
     * problemVersionCode to 53, sends AppData and opens the problem report. The rate button clears
     * the win flag, marks the user rated and opens the rating page. Cancel clears only the win
     * flag.
     */
    private void showRateUsDialog() {
        try {
            DialogFactory.createDialogWithLayout(o(),
                    R.string.rate_us,
                    R.string.rate_us_fulltext,
                    a(R.string.icon_cartooni_heart),
                    R.string.have_problem,
                    R.drawable.popup_btn_gray_selector,
                    R.string.i_rate,
                    R.drawable.popup_btn_green_selector,
                    true, false,
                    new DialogCallback() {
                        @Override
                        public void onFirstButtonClick() {
                            AppData.getInstance().problemVersionCode = 53;
                            AppData.sendAppData();
                            ((MainActivity) m()).openReportProblem(false);
                        }

                        @Override
                        public void onSecondButtonClick() {
                            AppPreferences.setUserWin(m(), false);
                            AppPreferences.setUserRated(m(), true);
                            ActivityNavigator.openRatingPage(m());
                        }

                        @Override
                        public void onCancel() {
                            // Clearing only the win flag means the prompt can return once the win
                            // flag is set true again; the rate button also sets the rated flag,
                            // which blocks the prompt.
                            AppPreferences.setUserWin(m(), false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts RunDelegateSetFlag with the error flag after 300 ms. loadLastSections passes true when
     * the cache is empty; showWinners and showRecentDraws pass false after filling a section.
     */
    private void scheduleWinnersOrDraws(boolean error)
    {
        try
        {
            handler.postDelayed(RunDelegateSetFlag.create(this, error), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces the play buttons in over 500 ms, making the container visible when the animation
     * starts so it does not appear before the first frame. When error is false, the filled
     * sections are revealed next; when true, only the buttons appear.
     */
    void showPlayButtons(boolean error) {
        YoYo.with(Techniques.BounceInDown)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            playButtonsContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(playButtonsContainer);
        if (!error)
            revealLastSections();
    }

    /**
     * Winners mode is chosen when the competition winners container has children, which happens
     * only when showWinners filled it. The other mode's views are set GONE, and each divider of
     * the chosen mode turns visible only if it is still INVISIBLE; dividers already set GONE for
     * empty lists stay hidden. Example: with no topic winners that divider is GONE, so if the
     * other two are INVISIBLE the count ends at 2. A count above zero posts RunDelegateReset after
     * 200 ms.
     */
    private void revealLastSections() {
        try {
            int sectionCount = 0;
            if (lastWeekCompetitionWinnersContainer.getChildCount() > 0) {
                hideDrawSections();
                if (lastWeekCompetitionWinnersDivider.getVisibility() == View.INVISIBLE) {
                    lastWeekCompetitionWinnersDivider.setVisibility(View.VISIBLE);
                    sectionCount++;
                }
                if (lastWeekTopicWinnersDivider.getVisibility() == View.INVISIBLE) {
                    lastWeekTopicWinnersDivider.setVisibility(View.VISIBLE);
                    sectionCount++;
                }
                if (lastWeekPaintingWinnersDivider.getVisibility() == View.INVISIBLE) {
                    lastWeekPaintingWinnersDivider.setVisibility(View.VISIBLE);
                    sectionCount++;
                }
            } else {
                hideWinnerSections();
                if (lastCompetitionDrawsDivider.getVisibility() == View.INVISIBLE) {
                    lastCompetitionDrawsDivider.setVisibility(View.VISIBLE);
                    sectionCount++;
                }
                if (lastTopicDrawsDivider.getVisibility() == View.INVISIBLE) {
                    lastTopicDrawsDivider.setVisibility(View.VISIBLE);
                    sectionCount++;
                }
                if (lastPaintingDrawsDivider.getVisibility() == View.INVISIBLE) {
                    lastPaintingDrawsDivider.setVisibility(View.VISIBLE);
                    sectionCount++;
                }
            }
            if (sectionCount > 0)
                handler.postDelayed(RunDelegateReset.create(this), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the title container in over 400 ms, making it visible at the start, and 300 ms later
     * posts RunDelegateRefresh, so the next step begins while this fade is still running.
     */
    final void animateDrawSectionTitle() {
        try {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                drawSectionTitleContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).duration(400).playOn(drawSectionTitleContainer);
            handler.postDelayed(RunDelegateRefresh.create(this), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the draws section up over 500 ms, making it visible when the animation starts rather
     * than before.
     */
    final void fadeInDrawsSection()
    {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                drawsSectionContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).duration(500).playOn(drawsSectionContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by revealLastSections in draws mode; GONE rather than INVISIBLE, so the winner rows
     * take no layout space.
     */
    private void hideWinnerSections() {
        lastWeekCompetitionWinnersContainer.setVisibility(View.GONE);
        lastWeekCompetitionWinnersDivider.setVisibility(View.GONE);
        lastWeekTopicWinnersContainer.setVisibility(View.GONE);
        lastWeekTopicWinnersDivider.setVisibility(View.GONE);
        lastWeekPaintingWinnersContainer.setVisibility(View.GONE);
        lastWeekPaintingWinnersDivider.setVisibility(View.GONE);
    }

    /**
     * The counterpart for winners mode: draw scroll views and dividers go GONE and leave no gap.
     */
    private void hideDrawSections() {
        lastCompetitionDrawsScrollView.setVisibility(View.GONE);
        lastCompetitionDrawsDivider.setVisibility(View.GONE);
        lastTopicDrawsScrollView.setVisibility(View.GONE);
        lastTopicDrawsDivider.setVisibility(View.GONE);
        lastPaintingDrawsScrollView.setVisibility(View.GONE);
        lastPaintingDrawsDivider.setVisibility(View.GONE);
    }

    /**
     * Each winner tile is one third of the display width left after the side margin on both sides.
     * A 1080 px display with 32 px margins gives (1080 - 64) / 3 = 338 px, and integer division
     * drops the remainder. The height stays 0 unless the screen is small. Each group with winners
     * is filled; empty groups hide their container and divider.
     */
    private void showWinners(LastDrawsResponse lastDrawsResponse) {
        int padding = n().getDimensionPixelSize(R.dimen.choose_game_side_margin);
        int total = m().getWindowManager().getDefaultDisplay().getWidth() - (2 * padding);
        int btnWidth = total / 3;
        int height = 0;
        if (ViewUtils.isSmallScreen(m()))
            height = n().getDimensionPixelSize(R.dimen.choose_game_winner_image_small_height);
        drawSectionTitle.setText(a(R.string.search_mode_winners_title));
        if (lastDrawsResponse.getCompetitionWinners() != null && lastDrawsResponse.getCompetitionWinners().size() > 0)
            addCompetitionWinners(btnWidth, height, lastDrawsResponse.getCompetitionWinners());
        else {
            lastWeekCompetitionWinnersContainer.setVisibility(View.GONE);
            lastWeekCompetitionWinnersDivider.setVisibility(View.GONE);
        }
        if (lastDrawsResponse.getTopicWinners() != null && lastDrawsResponse.getTopicWinners().size() > 0)
            addTopicWinners(btnWidth, height, lastDrawsResponse.getTopicWinners());
        else {
            lastWeekTopicWinnersContainer.setVisibility(View.GONE);
            lastWeekTopicWinnersDivider.setVisibility(View.GONE);
        }
        if (lastDrawsResponse.getPaintingWinners() != null && lastDrawsResponse.getPaintingWinners().size() > 0)
            addPaintingWinners(btnWidth, height, lastDrawsResponse.getPaintingWinners());
        else {
            lastWeekPaintingWinnersContainer.setVisibility(View.GONE);
            lastWeekPaintingWinnersDivider.setVisibility(View.GONE);
        }
        // Posted only after all three groups are filled or hidden, so the reveal step sees their
        // final state.
        scheduleWinnersOrDraws(false);
    }

    /**
     * Builds each tile with the adapter's getView, with no convertView or parent, and adds it
     * directly to the container instead of attaching the adapter to a list. Clicks go through a
     * delegate holding the same winners list. If an exception is thrown, it is printed, and the
     * container may be left partly filled and not made visible.
     */
    private void addCompetitionWinners(int btnWidth, int height, List<DrawCompetitionWinnerModel> winners) {
        try {
            WinnerListAdapter adapter = new WinnerListAdapter(m(), btnWidth, height, R.drawable.choose_winning_competiion_bg, winners, ItemClickDelegateChoice.create(this, winners));
            for (int i = 0; i < adapter.getCount(); i++) {
                View winnerView = adapter.getView(i, null, null);
                lastWeekCompetitionWinnersContainer.addView(winnerView);
            }
            lastWeekCompetitionWinnersContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the getDraw value of the winner at position in the list the delegate captured.
     */
    final void onCompetitionWinnerClicked(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).openCompetitionWinnerDraw(((DrawCompetitionWinnerModel) items.get(position)).getDraw(), false);
    }

    /**
     * The same build as addCompetitionWinners, with the topic background and
     * WinnerTopicClickListener, which calls onTopicWinnerClicked.
     */
    private void addTopicWinners(int btnWidth, int height, List<DrawCompetitionWinnerModel> winners) {
        try {
            WinnerListAdapter adapter = new WinnerListAdapter(m(), btnWidth, height, R.drawable.choose_winning_topic_bg, winners, WinnerTopicClickListener.create(this, winners));
            for (int i = 0; i < adapter.getCount(); i++) {
                View winnerView = adapter.getView(i, null, null);
                lastWeekTopicWinnersContainer.addView(winnerView);
            }
            lastWeekTopicWinnersContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * items is the list captured by WinnerTopicClickListener, the one the tiles were built from,
     * so position indexes the same order.
     */
    final void onTopicWinnerClicked(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).openTopicWinnerDraw(((DrawCompetitionWinnerModel) items.get(position)).getDraw(), false);
    }

    /**
     * The same build for painting winners, with the painting background and ItemClickDelegatePick.
     */
    private void addPaintingWinners(int btnWidth, int height, List<DrawCompetitionWinnerModel> winners) {
        try {
            WinnerListAdapter adapter = new WinnerListAdapter(m(), btnWidth, height, R.drawable.choose_winnning_painting_bg, winners, ItemClickDelegatePick.create(this, winners));
            for (int i = 0; i < adapter.getCount(); i++) {
                View winnerView = adapter.getView(i, null, null);
                lastWeekPaintingWinnersContainer.addView(winnerView);
            }
            lastWeekPaintingWinnersContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the getDraw value of the tapped painting winner.
     */
    final void onPaintingWinnerClicked(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).openPaintingWinnerDraw(((DrawCompetitionWinnerModel) items.get(position)).getDraw(), false);
    }

    /**
     * The per-group tile cap comes from the last_draw_count resource. Each non-empty draw list is
     * sampled and added, empty ones hide their scroll view and divider, and then the reveal step
     * is queued with error false.
     */
    private void showRecentDraws(LastDrawsResponse lastDrawsResponse) {
        int showCount = 4; //in case of error, use default value of 4
        try {
            showCount = n().getInteger(R.integer.last_draw_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawSectionTitle.setText(a(R.string.search_mode_recent_draws_title));
        if (lastDrawsResponse.getCompetitionDraws() != null && lastDrawsResponse.getCompetitionDraws().size() > 0)
            addCompetitionDraws(showCount, lastDrawsResponse.getCompetitionDraws());
        else {
            lastCompetitionDrawsScrollView.setVisibility(View.GONE);
            lastCompetitionDrawsDivider.setVisibility(View.GONE);
        }
        if (lastDrawsResponse.getTopicDraws() != null && lastDrawsResponse.getTopicDraws().size() > 0)
            addTopicDraws(showCount, lastDrawsResponse.getTopicDraws());
        else {
            lastTopicDrawsScrollView.setVisibility(View.GONE);
            lastTopicDrawsDivider.setVisibility(View.GONE);
        }
        if (lastDrawsResponse.getPaintingDraws() != null && lastDrawsResponse.getPaintingDraws().size() > 0)
            addPaintingDraws(showCount, lastDrawsResponse.getPaintingDraws());
        else {
            lastPaintingDrawsScrollView.setVisibility(View.GONE);
            lastPaintingDrawsDivider.setVisibility(View.GONE);
        }
        scheduleWinnersOrDraws(false);
    }

    /**
     * Collections.shuffle reorders the given list in place. With 7 draws and a cap of 4, the first
     * 4 after shuffling are shown; with 3 draws, all 3 are. subList is a view over draws, and the
     * same subDraws goes to the adapter and to the click delegate, so positions line up.
     */
    private void addCompetitionDraws(int showCount, List<DrawCompetitionModel> draws) {
        try {
            Collections.shuffle(draws);
            List<DrawCompetitionModel> subDraws;
            if (draws.size() > showCount)
                subDraws = draws.subList(0, showCount);
            else
                subDraws = draws;
            DrawListAdapter adapter = new DrawListAdapter(m(),
                    subDraws,
                    R.drawable.choose_last_competition_draw_bg,
                    false,
                    ItemClickDelegateEntry.create(this, subDraws));
            int padding = n().getDimensionPixelSize(R.dimen.global_padding_smally);
            // One LayoutParams instance is shared by every tile, giving each the same left margin
            // of global_padding_smally and no other margin.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(padding, 0, 0, 0);
            for (int i = 0; i < adapter.getCount(); i++) {
                View draw = adapter.getView(i, null, null);
                draw.setLayoutParams(p);
                lastCompetitionLinearLayout.addView(draw);
            }
            btnShowAllCompetitionDraws.setOnClickListener(ClickDelegateA.create(this));
            btnShowAllCompetitionDraws.findViewById(R.id.showAllDrawsBg).setBackgroundResource(R.drawable.choose_last_competition_draw_bg);
            btnShowAllCompetitionDraws.setVisibility(View.VISIBLE);
            lastCompetitionDrawsScrollView.setVisibility(View.VISIBLE);
            // Posting to the scroll view runs RunDelegateClear after the views added above have
            // gone through layout, when their sizes are known.
            lastCompetitionDrawsScrollView.post(RunDelegateClear.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fullScroll with FOCUS_RIGHT moves toward the right end. scrollTo(getWidth(), 0) then sets
     * the x offset directly; HorizontalScrollView clamps that offset to the content range, so the
     * row ends at its right edge.
     */
    final void scrollCompetitionToEnd() {
        try {
            lastCompetitionDrawsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            lastCompetitionDrawsScrollView.scrollTo(lastCompetitionDrawsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tapped draw by its getImageId value.
     */
    final void onCompetitionDrawClicked(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).openCompetitionDraw(((DrawCompetitionModel) items.get(position)).getImageId(), false);
    }

    /**
     * Opens the full competition draw list, passing false.
     */
    void onShowAllCompetitionClick(View v) {
        ((MainActivity) m()).showAllCompetitionDraws(false);
    }

    /**
     * The same sampling as addCompetitionDraws, with the topic background and
     * ItemClickDelegateOption.
     */
    private void addTopicDraws(int showCount, List<DrawCompetitionModel> draws) {
        try {
            Collections.shuffle(draws);
            List<DrawCompetitionModel> subDraws;
            if (draws.size() > showCount)
                subDraws = draws.subList(0, showCount);
            else
                subDraws = draws;
            DrawListAdapter adapter = new DrawListAdapter(m(),
                    subDraws, R.drawable.choose_topic_draw_bg, false,
                    ItemClickDelegateOption.create(this, subDraws));
            int padding = n().getDimensionPixelSize(R.dimen.global_padding_smally);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(padding, 0, 0, 0);
            for (int i = 0; i < adapter.getCount(); i++) {
                View draw = adapter.getView(i, null, null);
                draw.setLayoutParams(p);
                lastTopicLinearLayout.addView(draw);
            }
            btnShowAllTopicDraws.setOnClickListener(ClickDelegateB.create(this));
            btnShowAllTopicDraws.findViewById(R.id.showAllDrawsBg).setBackgroundResource(R.drawable.choose_topic_draw_bg);
            btnShowAllTopicDraws.setVisibility(View.VISIBLE);
            lastTopicDrawsScrollView.setVisibility(View.VISIBLE);
            lastTopicDrawsScrollView.post(RunDelegateHide.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same right-edge scroll as scrollCompetitionToEnd, for the topic row.
     */
    final void scrollTopicToEnd() {
        try {
            lastTopicDrawsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            lastTopicDrawsScrollView.scrollTo(lastTopicDrawsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tapped topic draw by its getImageId value.
     */
    final void onTopicDrawClicked(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).openTopicDraw(((DrawCompetitionModel) items.get(position)).getImageId(), false);
    }

    void onShowAllTopicClick(View v) {
        ((MainActivity) m()).showAllTopicDraws(false);
    }

    /**
     * The same sampling for paintings. Unlike the other two groups, the adapter gets true as its
     * fourth argument, and the show-all button gets the painting badge drawable rather than the
     * tile background.
     */
    private void addPaintingDraws(int showCount, List<DrawCompetitionModel> draws) {
        try {
            Collections.shuffle(draws);
            List<DrawCompetitionModel> subDraws;
            if (draws.size() > showCount)
                subDraws = draws.subList(0, showCount);
            else
                subDraws = draws;
            DrawListAdapter adapter = new DrawListAdapter(m(),
                    subDraws, R.drawable.choose_painting_draw_bg, true,
                    ItemClickDelegateE.create(this, subDraws));
            int padding = n().getDimensionPixelSize(R.dimen.global_padding_smally);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(padding, 0, 0, 0);
            for (int i = 0; i < adapter.getCount(); i++) {
                View draw = adapter.getView(i, null, null);
                draw.setLayoutParams(p);
                lastPaintingLinearLayout.addView(draw);
            }
            btnShowAllPaintingDraws.setOnClickListener(ClickDelegateC.create(this));
            btnShowAllPaintingDraws.findViewById(R.id.showAllDrawsBg).setBackgroundResource(R.drawable.choose_painting_badge);
            btnShowAllPaintingDraws.setVisibility(View.VISIBLE);
            lastPaintingDrawsScrollView.setVisibility(View.VISIBLE);
            lastPaintingDrawsScrollView.post(RunDelegateUpdate.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same right-edge scroll, for the painting row.
     */
    final void scrollPaintingToEnd() {
        try {
            lastPaintingDrawsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            lastPaintingDrawsScrollView.scrollTo(lastPaintingDrawsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tapped painting draw by its image id.
     */
    void onPaintingDrawClicked(List items, AdapterView parent, View v, int position, long id) {
        ((MainActivity) m()).openPaintingDraw(((DrawCompetitionModel) items.get(position)).getImageId(), false);
    }

    void onShowAllPaintingClick(View v) {
        ((MainActivity) m()).showAllPaintingDraws(false);
    }

    /**
     * Restores MainActivity's toolbar and action buttons, and cancels every pending handler task
     * so no delayed step touches views being torn down. It then unregisters from EventBus, pairing
     * with the register in a(...), before calling super.i().
     */
    @Override
    public void i() {
        try {
            ((MainActivity) m()).restoreToolbar();
            ((MainActivity) m()).restoreActionButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null token removes every callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.i();
    }
}
