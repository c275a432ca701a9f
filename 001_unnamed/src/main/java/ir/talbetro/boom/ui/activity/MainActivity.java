/*
 * Hosts every page of the app in one container and serves as their shared controller: pages call
 * its public methods to open other pages, change the toolbar or set back handlers, and it answers
 * them over the EventBus with tab changes, selection codes, more-option tags, help requests and
 * permission results. Every page change goes through showFragment, which also resets the back
 * handlers and hides the menus. Steps that must wait for a page, a dialog or a delay are posted on
 * mainHandler, and the static methods at the end hold that deferred work. Network answers update
 * the coins in AppSession before the toolbar is refreshed.
 */
package ir.talbetro.boom.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ir.talbetro.boom.R;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.store.FreeCoinItem;
import ir.talbetro.boom.model.rest.EnergyResponse;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.LeagueResponse;
import ir.talbetro.boom.model.rest.LuckyWheelItem;
import ir.talbetro.boom.model.rest.PulledMessage;
import ir.talbetro.boom.model.rest.ReportedDrawing;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.core.BoomApp;

import com.google.gson.Gson;
import ir.talbetro.boom.model.AdminMessageExtra;
import ir.talbetro.boom.model.RankingUserDetail;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AboutFragment;
import unnamed.AchievementsFragment;
import unnamed.ActionEvent;
import unnamed.AdHelper;
import unnamed.AdvanceSearchFragment;
import unnamed.AnimationDirection;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.BillingManager;
import unnamed.BoomApiClient;
import unnamed.BottomBarFragment;
import unnamed.ChoosePlayModeFragment;
import unnamed.Counter;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DrawCompetitionFragment;
import unnamed.DrawCompetitionFragment2;
import unnamed.DrawCompetitionFragment3;
import unnamed.DrawCompetitionWinnersFragment;
import unnamed.DrawCompetitionWinnersFragment2;
import unnamed.EditInfoFragment;
import unnamed.FreeCoinFragment;
import unnamed.FriendSearchFragment;
import unnamed.HelpDialog;
import unnamed.HelpDialogEvent;
import unnamed.LeagueFinalRankingFragment;
import unnamed.LearnPaintingFragment;
import unnamed.LuckyWheelListener;
import unnamed.MainActivityBundleTask;
import unnamed.MainActivityClickListenerA;
import unnamed.MainActivityClickListenerB;
import unnamed.MainActivityClickListenerC;
import unnamed.MainActivityFifthClickListener;
import unnamed.MainActivityFirstClickListener;
import unnamed.MainActivityFlagRunnable;
import unnamed.MainActivityFlaggedAltRunnable;
import unnamed.MainActivityFlaggedRunnable;
import unnamed.MainActivityFourthClickListener;
import unnamed.MainActivityItemClickListenerA;
import unnamed.MainActivityItemListener;
import unnamed.MainActivityPairListRunnableA;
import unnamed.MainActivityPairListRunnableB;
import unnamed.MainActivityPairRunnableA;
import unnamed.MainActivityPairRunnableB;
import unnamed.MainActivityPairRunnableC;
import unnamed.MainActivityProfileItemListener;
import unnamed.MainActivityRefreshTask;
import unnamed.MainActivityReloadTask;
import unnamed.MainActivityRunnableA;
import unnamed.MainActivityRunnableB;
import unnamed.MainActivityRunnableC;
import unnamed.MainActivityRunnableD;
import unnamed.MainActivityRunnableE;
import unnamed.MainActivityRunnableF;
import unnamed.MainActivityRunnableG;
import unnamed.MainActivityRunnableH;
import unnamed.MainActivityRunnableI;
import unnamed.MainActivityRunnableJ;
import unnamed.MainActivityRunnableK;
import unnamed.MainActivityRunnableL;
import unnamed.MainActivitySecondClickListener;
import unnamed.MainActivitySixthClickListener;
import unnamed.MainActivityStartTask;
import unnamed.MainActivityThirdClickListener;
import unnamed.MainActivityTripleStringRunnable;
import unnamed.MessagesFragment;
import unnamed.MessagesFragment2;
import unnamed.MessagesFragment3;
import unnamed.NotificationCounterEvent;
import unnamed.NotificationDetailFragment;
import unnamed.NotificationListFragment2;
import unnamed.NumberFormatter;
import unnamed.ProfileFragment;
import unnamed.PushBroadcastReceiver;
import unnamed.QuestionRankingFragment;
import unnamed.RankPagesFragment;
import unnamed.RankingFragment;
import unnamed.RankingFragment2;
import unnamed.RecentPlayersFragment;
import unnamed.RewardEvent;
import unnamed.RuleDetailFragment;
import unnamed.SelectionEvent;
import unnamed.SendFeedbackFragment;
import unnamed.SendQuestionFragment;
import unnamed.SettingsFragment;
import unnamed.ShowHelpEvent;
import unnamed.TabChangeEvent;
import unnamed.TabState;
import unnamed.TitledFragment;
import unnamed.ToastUtil;
import unnamed.VideoHelpFragment;
import unnamed.ViewAnimations;
import unnamed.VoidCallback;

/**
 * The main screen: a toolbar and one page container. The default page is BottomBarFragment with
 * five tabs; every other page replaces it on the back stack. Fragments drive the toolbar through
 * the methods below; intents from the splash, login, notifications, banners and other screens are
 * routed by handleIntent.
 */
public class MainActivity extends BaseAppCompatActivity {

    /** An invite that waited longer than this is not answered any more. */
    private static final long INVITE_TIMEOUT = 1000 * 60 * 3;
    /**
     * Request codes of the gallery pick and the crop; onActivityResult tells the two answers apart
     * by them, so they must differ from each other and from any other request code started from
     * this activity.
     */
    private static final int REQUEST_PICK_IMAGE = 4301;
    private static final int REQUEST_CROP = 4302;

    /**
     * Created on the main thread with the activity, so it posts to the main looper; every delayed
     * and posted step of this class goes through it, and onDestroy drops all of them at once.
     */
    public final Handler mainHandler = new Handler();

    private Toolbar toolbar;
    private TextView backButton;
    private TextView titleText;
    private TextView coinNumber;
    private View coinContainer;
    private View helpButton;
    private View moreButton;
    private View actionbarShadow;
    private View selectedToolbar;
    private TextView selectedCountText;
    private TextView blockButton;
    private View moreOptionsContainer;
    /**
     * The back button's own background, kept so showToolbar and restoreToolbar can put it back
     * after hideBackButtonBackground has set it to null.
     */
    private android.graphics.drawable.Drawable backButtonBackground;
    private ListView moreOptionsList;

    /** Back presses go to this page callback first (set by the pages that handle back). */
    private VoidCallback backListener;
    /** The search box's close callback; it takes the back press before the page callback. */
    private VoidCallback searchCallback;
    /** The bottom bar's selected tab, 2 (Home) by default. */
    private int currentTab = 2;
    /**
     * Chooses the option set showMoreOptions builds; any value other than 1 gives the chats set.
     */
    private int moreOptionType = 1;
    /**
     * Tags of the rows now shown, in the same order as the adapter's texts, so a tapped row
     * position indexes straight into this list; rebuilt every time the menu opens.
     */
    private final List<String> moreOptionTags = new ArrayList<>();
    /**
     * True while the word details dialog is open; showHelpMessage reads it to decide whether the
     * details come back after the notice.
     */
    private boolean wordDetailVisible;
    /**
     * Set while an energy check or offer is under way and cleared on every answer, failure,
     * purchase and on closing the offer; callers read it through isInEnergyFlow.
     */
    private boolean energyFlow;
    /**
     * Armed by the first back press on the Home tab and disarmed by a step posted two seconds
     * later; a back press while armed finishes the activity.
     */
    private boolean exitPending;

    private PushBroadcastReceiver bannerReceiver;
    /**
     * Built once with the activity but registered only between onResume and onPause, so counter
     * updates are heard only while this screen is in front.
     */
    private final BroadcastReceiver counterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive only schedules work and returns at once; the posted step runs later on the
            // main looper.
            mainHandler.post(MainActivityRunnableG.lambdaFactory$(MainActivity.this));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        // Registered for the activity's whole life and unregistered in onDestroy, so the
        // subscriber methods also get events posted while a screen on top has paused this one.
        EventBus.getDefault().register(this);
        // The chat link stays up while a signed-in user is in the app, as after a login.
        ChatService.start(this);
        // The popup ad loads ahead of the counter that shows it (chat, result).
        AdHelper.getInstance().loadPopupAd(this);
        // Only on a fresh start: after a recreation the fragment manager restores the pages
        // itself, and building the default page again would replace them.
        if (savedInstanceState == null) {
            showDefaultPage();
            // The intent's page opens over the default page once that one is in.
            mainHandler.post(MainActivityRunnableD.lambdaFactory$(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that a later getIntent, which the deferred intent handling
        // reads, returns this intent and not the one the activity was created with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        a(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar's own title is turned off; titles are drawn in titleText by
            // onTitleChanged instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        backButton = (TextView) findViewById(R.id.backBtn);
        backButtonBackground = backButton.getBackground();
        titleText = (TextView) findViewById(R.id.txtToolbarTitle);
        coinNumber = (TextView) findViewById(R.id.coinNumber);
        coinContainer = findViewById(R.id.coinNumberContainer);
        helpButton = findViewById(R.id.helpBtn);
        moreButton = findViewById(R.id.moreBtn);
        actionbarShadow = findViewById(R.id.actionbarShadow);
        selectedToolbar = findViewById(R.id.selectedToolbar);
        selectedCountText = (TextView) findViewById(R.id.selectedCount);
        blockButton = (TextView) findViewById(R.id.selectedBlockBtn);
        moreOptionsContainer = findViewById(R.id.moreOptionsContainer);
        moreOptionsList = (ListView) findViewById(R.id.moreOptionsList);

        backButton.setOnClickListener(MainActivityClickListenerA.lambdaFactory$(this));
        helpButton.setOnClickListener(MainActivityClickListenerB.lambdaFactory$(this));
        coinContainer.setOnClickListener(MainActivityClickListenerC.lambdaFactory$(this));
        moreButton.setOnClickListener(MainActivityThirdClickListener.create(this));
        findViewById(R.id.selectedCloseBtn).setOnClickListener(MainActivityFirstClickListener.create());
        findViewById(R.id.selectedDeleteBtn).setOnClickListener(MainActivityFifthClickListener.create(this));
        blockButton.setOnClickListener(MainActivitySixthClickListener.create(this));
        selectedToolbar.setOnClickListener(MainActivityFourthClickListener.create());
        moreOptionsContainer.setOnClickListener(MainActivitySecondClickListener.create());
        moreOptionsList.setOnItemClickListener(MainActivityItemListener.create(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new banner receiver is made on every resume and unregistered in onPause, so banners
        // and counter broadcasts arrive only while this screen is resumed.
        bannerReceiver = new PushBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(bannerReceiver, new IntentFilter("showMsgBannerAction"));
        LocalBroadcastManager.getInstance(this).registerReceiver(counterReceiver, new IntentFilter("updateMainNotif"));
        mainHandler.post(MainActivityRefreshTask.create(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bannerReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(counterReceiver);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops every pending post, including delayed dialogs and the exit reset, so none of them
        // runs against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleText is null until bindViews runs, so a title set before then is not drawn here.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    // ── Intents ────────────────────────────────────────────────

    /**
     * Routes the action and extras that the splash, login, game, result, dialog, notification,
     * banner and slider starters put in the intent.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras are replaced with an empty bundle so every lookup below falls back to its
        // default instead of needing a null check.
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();

        // Splash hands on the warning state, the coins taken for reports and the pulled admin
        // messages.
        String warningState = extras.getString("reportWarningState");
        int decreasedCoins = extras.getInt("decrease_coin_count", 0);
        // The notice is scheduled when either a non-empty warning state or a positive coin count
        // is present; runFlagTask builds the text from both.
        if (!TextUtils.isEmpty(warningState) || decreasedCoins > 0) {
            mainHandler.postDelayed(MainActivityFlagRunnable.lambdaFactory$(this, !TextUtils.isEmpty(warningState),
                    decreasedCoins, warningState), 1000);
        }
        // instanceof also rejects null, so a missing extra skips the block; the list is copied
        // because the chain of posted message steps removes items from it as it goes.
        if (extras.getSerializable("pulledMessages") instanceof List) {
            List messages = new ArrayList((List) extras.getSerializable("pulledMessages"));
            if (!messages.isEmpty()) {
                // The first message is taken off here and shown after 1.5 s; the rest ride along
                // with it, so they come one after another in list order.
                PulledMessage first = (PulledMessage) messages.remove(0);
                mainHandler.postDelayed(MainActivityPairListRunnableA.lambdaFactory$(this, first.getTitle(),
                        first.getBody(), messages), 1500);
            }
        }

        // The notices above run for every intent, with or without an action; only the routing
        // below needs one.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // A missing user id reads as 0, which the profile cases treat as the own profile.
        int userId = extras.getInt("userId", 0);
        // catId wins; categoryId is read only when catId is absent, and both missing give 0.
        int catId = extras.getInt("catId", extras.getInt("categoryId", 0));
        switch (action) {
            case "showMYProfile":
                // Just logged in: the pages are built again for the user, with the own profile on top.
                mainHandler.post(MainActivityReloadTask.create(this));
                // invited_extra schedules one more step 1.5 s later, after the reload posted above
                // has run.
                if (extras.getBoolean("invited_extra", false)) {
                    mainHandler.postDelayed(MainActivityRunnableJ.lambdaFactory$(this), 1500);
                }
                break;
            case "showProfile":
            case "action_visit_profile":
                if (userId > 0) {
                    openProfile(true, userId);
                } else {
                    openProfilePage(true, true);
                }
                break;
            case "showStore":
                showStorePage();
                break;
            case "showChats":
                showInboxPage(true, false);
                break;
            case "showAchievement":
                showAchievement(true);
                break;
            case "playLeague":
                // playLeague joins the league first and starts matchmaking only if the join
                // succeeds; playAgain goes straight to matchmaking in catId.
                playLeague(catId);
                break;
            case "playAgain":
                startGameWithCategory(catId);
                break;
            case "action_invite_to_play":
                // A missing receivedTime counts as now, so such an invite is never treated as
                // expired. Example: an invite received 200000 ms ago is past INVITE_TIMEOUT of
                // 180000 ms, so only the expiry notice shows and no match starts.
                long receivedTime = extras.getLong("receivedTime", System.currentTimeMillis());
                if (System.currentTimeMillis() - receivedTime > INVITE_TIMEOUT) {
                    mainHandler.post(MainActivityPairRunnableB.lambdaFactory$(this, extras.getString("otherUserEmail"),
                            getString(R.string.main_invite_expired)));
                } else {
                    // The last argument true opens the friend match as an accepted invite.
                    startActivity(SearchFriendActivity.newIntent(this, catId, userId, extras.getString("otherUserEmail"),
                            extras.getString("oneSignalId"), true));
                }
                break;
            case "action_detail_notification":
                // instanceof guards against a missing or differently typed extra; in that case no
                // page opens.
                if (extras.getSerializable("notificationModel") instanceof NotificationModel) {
                    showFragment(new NotificationDetailFragment().setNotification((NotificationModel) extras.getSerializable("notificationModel")),
                            AnimationDirection.BOTTOM, true, false);
                }
                break;
            case "action_admin":
                showMessagesPage();
                break;
            case "action_league":
            case "leagueResult":
                // Both league actions pass the raw extra string, which showLeagueResult reads
                // either as a plain id or as JSON.
                showLeagueResult(extras.getString("extra"));
                break;
            case "send_gift_action":
                // The gift notice is optional and comes a second later, but the chats page opens
                // either way.
                if (!TextUtils.isEmpty(extras.getString("gift_message"))) {
                    mainHandler.postDelayed(MainActivityTripleStringRunnable.lambdaFactory$(this, getString(R.string.gift_tittle),
                            extras.getString("gift_message"), getString(R.string.ok)), 1000);
                }
                showInboxPage(true, false);
                break;
            case "action_google_login":
                startActivity(LoginActivity.newIntent(this));
                break;
            case "openLink":
                if (!TextUtils.isEmpty(extras.getString("url"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url"))));
                }
                break;
            case "webViewLink":
                if (!TextUtils.isEmpty(extras.getString("url"))) {
                    // A missing pageTitle is handed on as the empty string; the web page opens
                    // only when a url is present.
                    mainHandler.post(MainActivityPairRunnableC.lambdaFactory$(this, extras.getString("pageTitle", ""),
                            extras.getString("url")));
                }
                break;
            default:
                // Any other action falls back to the page name; an action with neither a known
                // value nor a pageName does nothing.
                if (!TextUtils.isEmpty(extras.getString("pageName"))) {
                    openPageByName(extras.getString("pageName"), userId, catId);
                }
                break;
        }
    }

    /**
     * Pages named by admin notifications, dialog links and slider banners ("openPage").
     */
    private void openPageByName(String pageName, int userId, int catId) {
        // Names are matched exactly; an unknown name opens the default page rather than nothing.
        // "about" reaches AboutFragment through showSettingPage, and "play" goes through the
        // energy check before any page opens.
        switch (pageName) {
            case "store": showStorePage(); break;
            // A positive userId opens that user's profile; 0 opens the own one, which asks a guest
            // to log in instead.
            case "profile": if (userId > 0) openProfile(true, userId); else showProfilePage(true); break;
            case "achievement": showAchievement(true); break;
            case "league": showLeague(catId, 0); break;
            case "ranking": showRanking(true); break;
            case "drawCompetition": showDrawCompetition(true); break;
            case "topicCompetition": showTopicCompetition(true); break;
            case "paintingCompetition": showPaintingCompetition(true); break;
            case "freeCoin": showFreeCoinPage(); break;
            case "settings": openSettings(true); break;
            case "rules": showRulesPage(); break;
            case "learningVideos": showLearningVideos(true); break;
            case "sendQuestion": showSendQuestionPage(true); break;
            case "friends": showFriendRequestsPage(true); break;
            case "nearby": showNearbyPage(true); break;
            case "search": showSearchPage(); break;
            case "chats": showInboxPage(true, false); break;
            case "notifications": showInboxPage(true, true); break;
            case "about": showSettingPage(); break;
            case "feedback": showFeedbackPage(true); break;
            case "play": showEnergyOrPage(); break;
            default: showDefaultPage(); break;
        }
    }

    // ── Pages ──────────────────────────────────────────────────

    /**
     * Replaces the page in the container. addToBackStack keeps the previous page for the back
     * press; clearBackStack first drops every page above the default one.
     */
    public void showFragment(Fragment fragment, AnimationDirection direction, boolean addToBackStack, boolean clearBackStack) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only the page
            // that was added without the back stack, the default one.
            if (clearBackStack && manager.getBackStackEntryCount() > 0) {
                // Immediate, so the pops are finished before the new transaction below is built on
                // top of what remains.
                manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Every page change resets the shared chrome: the more options, the selection toolbar
            // and both back handlers, which the new page sets again if it needs them.
            hideMoreOptionsInstant();
            selectedToolbar.setVisibility(View.GONE);
            backListener = null;
            searchCallback = null;
            FragmentTransaction transaction = manager.beginTransaction();
            switch (direction) {
                case BOTTOM:
                    // The four animations are enter, exit, pop enter and pop exit; the pop pair
                    // plays when a back press returns from this page.
                    transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
                    break;
                case LEFT:
                    transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);
                    break;
                case RIGHT:
                    transaction.setCustomAnimations(R.anim.slide_in_back_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_to_right);
                    break;
                case TOP:
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                    break;
                // WITHOUT_ANIMATION, and any direction not listed, swaps the page with no
                // animation.
                default:
                    break;
            }
            transaction.replace(R.id.mainContainer, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            // commitAllowingStateLoss lets a page change asked for after the state was saved, for
            // example from a late network answer, still go through; the change can then be lost if
            // the activity is recreated.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A page opened from a notification comes up from the bottom, straight over the default page. */
    private void openPage(Fragment fragment, boolean fromNotification) {
        // With fromNotification false the stack is kept and the page slides in from the left, so
        // back returns to the page that was open before.
        showFragment(fragment, fromNotification ? AnimationDirection.BOTTOM : AnimationDirection.LEFT, true, fromNotification);
    }

    public void showDefaultPage() {
        // Tab 2 is Home; subTab -1 leaves the store's sub tab unset.
        openTab(2, -1, false);
    }

    /** The bottom bar on the given tab; subTab reaches the store page's sub tabs. */
    public void openTab(int tab, int subTab, boolean fromNotification) {
        currentTab = tab;
        // The bottom bar is never put on the back stack and always clears it first, so it is the
        // bottom page whenever it is shown.
        showFragment(new BottomBarFragment().setCurrentPositionWithSubTab(tab, subTab, -1, fromNotification),
                AnimationDirection.WITHOUT_ANIMATION, false, true);
    }

    public void showStorePage() {
        // When the bottom bar is already in the container only a tab change is posted, and that
        // same fragment switches pages; otherwise a new bar is built on tab 4.
        if (getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof BottomBarFragment) {
            EventBus.getDefault().post(new TabChangeEvent(4));
        } else {
            openTab(4, -1, false);
        }
    }

    public void setPageState(int position) {
        // Pages report the bar's current tab here, which handleBackAction reads to decide whether
        // a back press switches to Home.
        currentTab = position;
    }

    /** A page came to the front: options left open by the page before it close. */
    public void setCurrentFragment(TitledFragment fragment) {
        hideMoreOptionsInstant();
    }

    /** HomeFragment's play button: the play-mode page when there is energy, else the energy offer. */
    public void showEnergyOrPage() {
        // A guest has no energy account; the page asks for the login when play is chosen.
        if (AppSession.getInstance().getProfile().isGuest()) {
            openPage(new ChoosePlayModeFragment(), false);
            return;
        }
        // Set before the request and cleared in both callbacks, so the flag covers exactly the
        // time the answer is awaited.
        energyFlow = true;
        BoomApiClient.getMainInstance().getUserEnergy(new Callback<EnergyResponse>() {
            @Override
            public void success(EnergyResponse energy, Response response) {
                energyFlow = false;
                if (energy.isHasEnergy()) {
                    openPage(new ChoosePlayModeFragment(), false);
                } else {
                    // Without energy, the cost from the answer is shown in the offer, and a
                    // successful purchase leads to the same play-mode page.
                    offerEnergy(energy.getCost(), () -> openPage(new ChoosePlayModeFragment(), false));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                energyFlow = false;
                ToastUtil.showResourceMessage(MainActivity.this, R.string.server_connecting_failed, 0);
            }
        });
    }

    public boolean isInEnergyFlow() {
        return energyFlow;
    }

    /**
     * The no-energy offer: one energy for coins, then the drawing the caller was about to start
     * (a word of catId/topicId, or the painting paintingId at paintingUrl).
     */
    public void handleNoEnergy(final int catId, int friendId, String friendName, String friendGcmId, boolean withFriend,
                               boolean competition, final int topicId, final int paintingId, final String paintingUrl,
                               final String guessWord, final String wordSender, final String wordImage) {
        // Cost 0 makes the offer use the text without a price. After a bought energy the first
        // matching case wins: a painting id above 0, then a non-empty guess word, then a friend
        // match; with none of them nothing starts.
        offerEnergy(0, () -> {
            if (paintingId > 0) {
                startActivity(DrawingActivity.createPaintingIntent(this, paintingId, paintingUrl));
            } else if (!TextUtils.isEmpty(guessWord)) {
                startActivity(DrawingActivity.createDrawingIntent(this, catId, topicId, guessWord, wordSender, wordImage));
            } else if (withFriend) {
                startGameWithFriend(catId, friendId, friendName, friendGcmId, false);
            }
        });
    }

    /**
     * Same path as handleNoEnergy; every argument is handed on unchanged, as it is in
     * showPaymentOptions.
     */
    public void openPainting(int catId, int friendId, String friendName, String friendGcmId, boolean withFriend, boolean competition,
                             int topicId, int paintingId, String paintingUrl, String guessWord, String wordSender, String wordImage) {
        handleNoEnergy(catId, friendId, friendName, friendGcmId, withFriend, competition, topicId, paintingId, paintingUrl,
                guessWord, wordSender, wordImage);
    }

    public void showPaymentOptions(int catId, int friendId, String friendName, String friendGcmId, boolean withFriend, boolean competition,
                                   int topicId, int paintingId, String paintingUrl, String guessWord, String wordSender, String wordImage) {
        handleNoEnergy(catId, friendId, friendName, friendGcmId, withFriend, competition, topicId, paintingId, paintingUrl,
                guessWord, wordSender, wordImage);
    }

    private void offerEnergy(int cost, final Runnable onEnergy) {
        energyFlow = true;
        // Example: a cost of 50 shows the priced text with 50 formatted by NumberFormatter; a cost
        // of 0 or less shows the text without a price.
        String description = cost > 0 ? getString(R.string.main_no_energy_cost, NumberFormatter.format(cost))
                : getString(R.string.main_no_energy_description);
        // createDialog hands its arguments on one place later (message type, title, description, icon, buttons, closable,
        // loading): the buy button, and the close button to cancel.
        DialogFactory.createDialog(f(), null, getString(R.string.main_no_energy_title), description,
                null, getString(R.string.main_buy_energy), null, true, false, new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Buys one energy with coins; the answer carries the new coin totals,
                        // which are stored and shown even when no energy came of it.
                        BoomApiClient.getMainInstance().addOneEnergy("coin", 1, new Callback<EnergyResponse>() {
                            @Override
                            public void success(EnergyResponse energy, Response response) {
                                energyFlow = false;
                                AppSession.getInstance().setCoinAndTimedCoin(energy.getCoin(), energy.getTimedCoin());
                                runRefresh(MainActivity.this);
                                // The answer, not the tap, decides: without energy afterwards the
                                // user is sent to the not-enough-coins dialog instead of starting.
                                if (energy.isHasEnergy()) {
                                    onEnergy.run();
                                } else {
                                    showNeedMoreCoinDialog();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                energyFlow = false;
                                ToastUtil.showResourceMessage(MainActivity.this, R.string.server_connecting_failed, 0);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        mainHandler.post(MainActivityRunnableL.lambdaFactory$(MainActivity.this));
                    }
                });
    }

    public void showNeedMoreCoinDialog() {
        mainHandler.post(MainActivityFlaggedAltRunnable.lambdaFactory$(this, getString(R.string.notEnoughCoinOnly),
                getString(R.string.main_need_more_coin_description), true, true));
    }

    // Profiles: the first flag is fromNotification throughout.

    public void openProfile(boolean fromNotification, int userId) {
        // No login check is made here: any user id, the own one included, opens a ProfileFragment.
        ProfileFragment fragment = new ProfileFragment();
        fragment.setUserId(userId);
        openPage(fragment, fromNotification);
    }

    /**
     * Every profile alias ends in openProfile; only this one-argument form and showProfilePage go
     * through the login check, because they open the own profile.
     */
    public void openProfile(boolean fromNotification) {
        showProfilePage(fromNotification);
    }

    /**
     * This and the aliases below open the same ProfileFragment page with no further checks.
     */
    public void showProfile(boolean fromNotification, int userId) {
        openProfile(fromNotification, userId);
    }

    public void showUserProfile(boolean fromNotification, int userId) {
        openProfile(fromNotification, userId);
    }

    public void openUserProfile(boolean fromNotification, int userId) {
        openProfile(fromNotification, userId);
    }

    public void openFriendProfile(boolean fromNotification, int userId) {
        openProfile(fromNotification, userId);
    }

    /** A friend request with a message: the sender's profile, reached as from a search. */
    public void showFriendRequest(Integer userId, boolean withMessage) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setUserId(userId);
        fragment.setFromSearch(withMessage);
        openPage(fragment, false);
    }

    public void showProfilePage(boolean fromNotification) {
        // A guest, or no stored profile, gets the login prompt and no page opens; checkLoggedIn
        // rejects a null profile, so getProfile() below is never null here.
        if (checkLoggedIn()) {
            openProfile(fromNotification, AppSession.getInstance().getProfile().getId());
        }
    }

    /** Visits and friend requests open the own profile page. */
    public void openProfilePage(boolean fromNotification, boolean ownProfile) {
        // ownProfile false does nothing.
        if (ownProfile) {
            showProfilePage(fromNotification);
        }
    }

    /** The friends list: the friends tab's "friends list" row and the own profile's "all friends". */
    public void showEditProfilePage() {
        if (checkLoggedIn()) {
            // Opens the friends page on its list tab, and only after the login check.
            openFriendRequestPage(false, false);
        }
    }

    public void openAppDataPage(boolean fromNotification, AppData appData) {
        AchievementsFragment fragment = new AchievementsFragment();
        fragment.setExternalData(true);
        fragment.setAppData(appData);
        openPage(fragment, fromNotification);
    }

    public void showAchievement(boolean fromNotification) {
        openPage(new AchievementsFragment(), fromNotification);
    }

    // Search and friends.

    public void openAdvanceSearch(boolean fromNotification) {
        // The login is checked before the page is built, so a guest gets the prompt instead.
        if (checkLoggedIn()) {
            openPage(new AdvanceSearchFragment(), fromNotification);
        }
    }

    public void openAdvancedSearch(boolean fromNotification) {
        openAdvanceSearch(fromNotification);
    }

    public void showNearbyPage(boolean fromNotification) {
        // The nearby page is the advance search page, with the same login check.
        openAdvanceSearch(fromNotification);
    }

    public void openFriendSearch(boolean mainSearch) {
        FriendSearchFragment fragment = new FriendSearchFragment();
        fragment.setPendingMainSearch(mainSearch);
        openPage(fragment, false);
    }

    public void showSearchPage() {
        openFriendSearch(true);
    }

    public void showRecentPlayersPage() {
        openPage(new RecentPlayersFragment(), false);
    }

    /** The inbox: the notifications tab or the chats tab. */
    public void showInboxPage(boolean fromNotification, boolean notifications) {
        // A guest gets the prompt and no page opens.
        if (!checkLoggedIn()) {
            return;
        }
        MessagesFragment2 fragment = new MessagesFragment2();
        if (notifications) {
            fragment.showNotificationsTab();
        } else {
            fragment.showChatsTab();
        }
        openPage(fragment, fromNotification);
    }

    /** The admin messages. */
    public void showMessagesPage() {
        // Always opened as from a notification, so it clears the back stack and comes up from the
        // bottom.
        openPage(new NotificationListFragment2(), true);
    }

    /** The friends page on tab 0 (friend requests) or 1 (the friends list). */
    public void showTab(int tab) {
        openFriendsPage(tab, false);
    }

    /** The friends page; it opens on the requests when some are waiting. */
    public void showFriendRequestsPage(boolean fromNotification) {
        if (checkLoggedIn()) {
            openPage(new MessagesFragment(), fromNotification);
        }
    }

    public void openFriendRequestPage(boolean fromNotification, boolean requests) {
        // requests true gives tab 0, false gives tab 1.
        openFriendsPage(requests ? 0 : 1, fromNotification);
    }

    private void openFriendsPage(final int tab, boolean fromNotification) {
        // The tab is not passed to the fragment; it learns it from the TabState event posted next.
        openPage(new MessagesFragment(), fromNotification);
        // Posted after the page is in, so that its pager takes the tab.
        mainHandler.post(() -> EventBus.getDefault().post(new TabState(tab)));
    }

    /** "Blocked users": the list of blocked users; a row opens that user's profile. */
    public void showLuckyWheelPage() {
        // Asks for the block list with the arguments 0 and 100; a null data list is turned into an
        // empty one, so the empty notice shows instead of a list.
        BoomApiClient.getMainInstance().getBlockList(0, 100, new Callback<FriendListResponse>() {
            @Override
            public void success(FriendListResponse list, Response response) {
                mainHandler.post(MainActivityPairListRunnableB.lambdaFactory$(MainActivity.this, getString(R.string.main_blocked_users),
                        getString(R.string.main_no_blocked_users), list.getData() != null ? list.getData() : new ArrayList()));
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showResourceMessage(MainActivity.this, R.string.server_connecting_failed, 0);
            }
        });
    }

    // Competitions.

    public void openDraw(boolean fromNotification) {
        openPage(new DrawCompetitionFragment(), fromNotification);
    }

    /**
     * These drawing-competition aliases all open DrawCompetitionFragment with no image id.
     */
    public void showDrawCompetition(boolean fromNotification) {
        openDraw(fromNotification);
    }

    public void showCompetition(boolean fromNotification) {
        openDraw(fromNotification);
    }

    /**
     * From the free-coin page (second flag set) this is the daily coin lottery; the first flag
     * then asks for the premium-only wheel because the free spin is not due yet.
     */
    public void showCompetition(final boolean premiumOnly, boolean lottery) {
        // Without the lottery flag the first flag is the usual fromNotification and not
        // premiumOnly.
        if (!lottery) {
            openDraw(premiumOnly);
            return;
        }
        if (!checkLoggedIn()) {
            return;
        }
        BoomApiClient.getMainInstance().getLuckyWheelItems(premiumOnly, new Callback<List<LuckyWheelItem>>() {
            @Override
            public void success(List<LuckyWheelItem> items, Response response) {
                showLuckyWheel(items, premiumOnly);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showResourceMessage(MainActivity.this, R.string.server_connecting_failed, 0);
            }
        });
    }

    private void showLuckyWheel(List<LuckyWheelItem> items, boolean premiumOnly) {
        DialogFactory.showLuckyWheelDialog(f(), items, premiumOnly, new LuckyWheelListener() {
            @Override
            public void onSpinStart() {
            }

            @Override
            public void onSpinResult(LuckyWheelItem item, List<LuckyWheelItem> remaining, List<LuckyWheelItem> consumed) {
                // The prize dialog waits a second after the spin stops; the remaining and consumed
                // lists travel with it so a retry prize can spin again.
                mainHandler.postDelayed(MainActivityBundleTask.create(MainActivity.this, item.title, item.description,
                        getString(R.string.ok), item, remaining, consumed), 1000L);
            }
        });
    }

    /**
     * The topic competition lives in DrawCompetitionFragment3 and the painting one in
     * DrawCompetitionFragment2, so the numbers in the class names do not follow the page names.
     */
    public void openTopic(boolean fromNotification) {
        openPage(new DrawCompetitionFragment3(), fromNotification);
    }

    public void showTopicCompetition(boolean fromNotification) {
        openTopic(fromNotification);
    }

    public void showTopicDrawConfirmed(boolean fromNotification) {
        openTopic(fromNotification);
    }

    public void openPainting(boolean fromNotification) {
        openPage(new DrawCompetitionFragment2(), fromNotification);
    }

    public void showPainting(boolean fromNotification) {
        openPainting(fromNotification);
    }

    public void showPaintingCompetition(boolean fromNotification) {
        openPainting(fromNotification);
    }

    public void openCompetitionDraw(int imageId, boolean fromNotification) {
        // These open a competition page focused on one drawing, each through its own setter on
        // that page.
        openPage(new DrawCompetitionFragment().withImageId(imageId), fromNotification);
    }

    public void openTopicDraw(int imageId, boolean fromNotification) {
        openPage(new DrawCompetitionFragment3().setHighlightImageId(imageId), fromNotification);
    }

    public void openPaintingDraw(int imageId, boolean fromNotification) {
        openPage(new DrawCompetitionFragment2().setTargetImageId(imageId), fromNotification);
    }

    public void openCompetitionWinnerDraw(String drawId, boolean fromNotification) {
        openPage(new DrawCompetitionWinnersFragment().withDrawId(drawId), fromNotification);
    }

    /** The topic winners have no page of their own; the topic competition page shows them. */
    public void openTopicWinnerDraw(String drawId, boolean fromNotification) {
        openTopic(fromNotification);
    }

    public void openPaintingWinnerDraw(String drawId, boolean fromNotification) {
        openPage(new DrawCompetitionWinnersFragment2().withDrawId(drawId), fromNotification);
    }

    /**
     * The show-all variants open the same pages as the plain ones, with nothing extra.
     */
    public void showAllCompetitionDraws(boolean fromNotification) {
        openDraw(fromNotification);
    }

    public void showAllTopicDraws(boolean fromNotification) {
        openTopic(fromNotification);
    }

    public void showAllPaintingDraws(boolean fromNotification) {
        openPainting(fromNotification);
    }

    /** The word competition page's winners button. */
    public void setNavigationLocked(boolean fromNotification) {
        openPage(new DrawCompetitionWinnersFragment(), fromNotification);
    }

    /** The topic competition page's winners button: its winners are on the topic page itself. */
    public void setMainMenuEnabled(boolean fromNotification) {
        openTopic(fromNotification);
    }

    /** The painting competition page's winners button. */
    public void disableMainHeader(boolean fromNotification) {
        openPage(new DrawCompetitionWinnersFragment2(), fromNotification);
    }

    /** A competition list finished loading: its drawings page scrolls under the toolbar shadow. */
    public void onContentLoaded() {
        hideActionbarShadow();
    }

    public void openReportedDrawings() {
        BoomApiClient.getMainInstance().getUserReportedDrawings(AppSession.getInstance().getProfile().getId(), new Callback<List<ReportedDrawing>>() {
            @Override
            public void success(List<ReportedDrawing> drawings, Response response) {
                List<UserPicture> pictures = new ArrayList<>();
                // A null answer opens the gallery with no pictures; each reported drawing becomes
                // a picture with its date.
                if (drawings != null) {
                    for (ReportedDrawing drawing : drawings) {
                        pictures.add(new UserPicture(drawing.getPicture(), drawing.getDate()));
                    }
                }
                startActivity(GalleryGridActivity.createIntent(MainActivity.this, true, pictures));
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showResourceMessage(MainActivity.this, R.string.server_connecting_failed, 0);
            }
        });
    }

    // Rankings and league.

    public void showRanking(boolean fromNotification) {
        // The plain ranking opens RankPagesFragment with its default; showRankPage sets showAll
        // explicitly.
        openPage(new RankPagesFragment(), fromNotification);
    }

    public void showRankPage(boolean showAll) {
        openPage(new RankPagesFragment().setShowAll(showAll), false);
    }

    public void openRanking(boolean showAll) {
        showRankPage(showAll);
    }

    public void showLeague(int categoryId, int remainingTime) {
        // remainingTime is handed to the page unchanged; openLeague and the string form both pass
        // 0.
        RankingFragment2 fragment = new RankingFragment2();
        fragment.setCategoryId(categoryId);
        fragment.setRemainingTime(remainingTime);
        openPage(fragment, false);
    }

    /** A league notification's extra holds the league's category id. */
    public void showLeague(String extra) {
        try {
            // A non-numeric extra, null included, throws NumberFormatException, which is logged,
            // and no page opens.
            showLeague(Integer.parseInt(extra), 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void openLeague(int categoryId) {
        showLeague(categoryId, 0);
    }

    /**
     * A league's final standings: the extra of its result notification (AdminMessageExtra JSON: the league's id and the
     * final top and near rows), or the league id alone.
     */
    public void showLeagueResult(String leagueId) {
        try {
            LeagueFinalRankingFragment fragment = new LeagueFinalRankingFragment();
            // isDigitsOnly decides the form: "12" is read as an id, anything else is parsed as
            // JSON. An empty string also counts as digits only; it then throws in parseInt and
            // lands in the catch below.
            if (TextUtils.isDigitsOnly(leagueId)) {
                fragment.setCategoryId(Integer.parseInt(leagueId));
            } else {
                AdminMessageExtra result = new Gson().fromJson(leagueId, AdminMessageExtra.class);
                fragment.setCategoryId(result.getId());
                List<Integer> ids = new ArrayList<>();
                HashMap<Integer, RankingUserDetail> details = new HashMap<>();
                // Top rows come first, then near rows; a null list is read as empty.
                for (List<RankingUserDetail> rows : Arrays.asList(result.getTop(), result.getNear())) {
                    for (RankingUserDetail row : rows == null ? new ArrayList<RankingUserDetail>() : rows) {
                        // put returns the earlier row for that id, so an id already seen is not
                        // added to ids twice, while its details are replaced by the later row.
                        // Example: top 5,7 and near 7,9 give ids [5,7,9], with 7's details taken
                        // from the near list.
                        if (details.put(row.getId(), row) == null) {
                            ids.add(row.getId());
                        }
                    }
                }
                fragment.setIds(ids);
                fragment.setRankingDetails(details);
            }
            // Always opened as from a notification, so the result page clears the back stack.
            openPage(fragment, true);
        } catch (Exception e) {
            // A malformed extra is logged and no page opens.
            e.printStackTrace();
        }
    }

    /** Joins the league of the category, then matchmaking in it. */
    public void playLeague(final int categoryId) {
        if (!checkLoggedIn()) {
            return;
        }
        BoomApiClient.getMainInstance().joinLeague(categoryId, new Callback<LeagueResponse>() {
            @Override
            public void success(LeagueResponse league, Response response) {
                // The join answer's coin totals are stored before matchmaking starts, so the coins
                // shown already reflect the join.
                AppSession.getInstance().setCoinAndTimedCoin(league.getCoin(), league.getTimedCoin());
                startGameWithCategory(categoryId);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showResourceMessage(MainActivity.this, R.string.server_connecting_failed, 0);
            }
        });
    }

    public void showBestDraws() {
        openPage(new RankingFragment(), false);
    }

    public void showBestQuestions() {
        openPage(new QuestionRankingFragment(), false);
    }

    // Settings, help and the rest of the settings tab.

    public void openSettings(boolean fromNotification) {
        openPage(new SettingsFragment(), fromNotification);
    }

    /**
     * The settings aliases, the enable-chat one included, all open the same SettingsFragment.
     */
    public void showSettingsPage(boolean fromNotification) {
        openSettings(fromNotification);
    }

    public void showEnableChatPage(boolean fromNotification) {
        openSettings(fromNotification);
    }

    /** The about and contact page. */
    public void showSettingPage() {
        openPage(new AboutFragment(), false);
    }

    /** The about page's contact button. */
    public void setMainMenuVisible(boolean fromNotification) {
        showFeedbackPage(fromNotification);
    }

    public void showFeedbackPage(boolean fromNotification) {
        openPage(new SendFeedbackFragment(), fromNotification);
    }

    public void openReportProblem(boolean fromNotification) {
        showFeedbackPage(fromNotification);
    }

    public void showFreeCoinPage() {
        openPage(new FreeCoinFragment(), false);
    }

    public void showRulesPage() {
        openPage(new MessagesFragment3(), false);
    }

    public void openRuleDetail(String title, String description) {
        mainHandler.post(MainActivityPairRunnableA.lambdaFactory$(this, title, description));
    }

    public void showLearningVideos(boolean fromNotification) {
        openPage(new LearnPaintingFragment(), fromNotification);
    }

    public void showHelpPanel(boolean fromNotification) {
        openPage(new VideoHelpFragment(), fromNotification);
    }

    public void showSendQuestionPage(boolean fromNotification) {
        if (checkLoggedIn()) {
            openPage(new SendQuestionFragment(), fromNotification);
        }
    }

    public void showWordPage(boolean fromNotification) {
        showSendQuestionPage(fromNotification);
    }

    /** "Watch a video for coins". */
    public void blockSelectedButton() {
        // Only starts the ad; the coins are added when the finished video's RewardEvent reaches
        // onVideoShowed.
        AdHelper.getInstance().showRewardAd(this, AdHelper.AdZone.coin);
    }

    /** A coin video ended (asked for here or on a screen above, but not the chat, which credits its own): watched to its end, its coins are added on the server; else the user is told. */
    @Subscribe
    public void onVideoShowed(RewardEvent event) {
        if (AdHelper.rewardActivity instanceof ChatDetailActivity || AdHelper.getInstance().parseAdZone(event.getText()) != AdHelper.AdZone.coin) {
            return;
        }
        if (!event.isChecked()) {
            ToastUtil.showMessage(this, getString(R.string.ad_not_compelete_coin));
            return;
        }
        BoomApiClient.getMainInstance().addUserCoin(FreeCoinItem.SHOW_VIDEO_AWARD, true, new Callback<CoinResponse>() {
            @Override
            public void success(CoinResponse coinResponse, Response response) {
                // The coin figure goes through BillingManager.getCoinAmount before it is stored,
                // and the new count is posted as a Counter event for the pages that show coins.
                AppSession.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                EventBus.getDefault().post(new Counter(AppSession.getInstance().getCoin2()));
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showMessage(MainActivity.this, getString(R.string.coin_updating_failed_text));
            }
        });
    }

    /** "Invite friends". */
    public void showInvitePage() {
        if (checkLoggedIn()) {
            DialogFactory.createProgressDialog(f());
        }
    }

    public void showAvatarDialog() {
        if (checkLoggedIn()) {
            // Whatever happens in the dialog, its dismiss refreshes the coin counter and the
            // badges.
            DialogFactory.createAvatarDialog(this, f(), new DialogCallback() {
                @Override
                public void onDismiss() {
                    runRefresh(MainActivity.this);
                }
            });
        }
    }

    /** The own avatar: a picture from the gallery (cropped) or one of the store avatars. */
    public void openAvatarPicker(boolean fromNotification) {
        Profile profile = AppSession.getInstance().getProfile();
        // Row order matters: onProfileItemClick treats position 0 as the gallery and any other
        // position as the avatar dialog.
        DialogFactory.createListDialog(f(), getString(R.string.change_avatar),
                Arrays.asList(getString(R.string.main_select_from_gallery), getString(R.string.main_choose_avatar)),
                MainActivityProfileItemListener.create(this, profile));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick with data goes on to the crop screen; a cancelled or empty pick does
        // nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivityForResult(CropActivity.createIntent(this, data.getData()), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            runRefresh(this);
        }
    }

    /**
     * The pages wait for the system's permission answer on the bus: TypeEvent(code) when all is
     * granted, TypeHolder(code) when not. A page's own request comes back with its index in the
     * code's high bits, so only the low 16 bits are handed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only when there are results; an empty result array, which the system gives
        // for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        // Example: a request code of 0x10005 is handed on as 5.
        EventBus.getDefault().post(granted ? new unnamed.TypeEvent(requestCode & 0xffff) : new unnamed.TypeHolder(requestCode & 0xffff));
    }

    // ── Play ───────────────────────────────────────────────────

    /** Matchmaking in the random category. */
    public void startRandomPlay(boolean fromNotification) {
        // The first category marked random wins; if there is none the user gets the
        // connection-failed message.
        for (Category category : AppSession.getInstance().getAllCategories()) {
            if (category.isRandomCategory()) {
                startGameWithCategory(category.getId());
                return;
            }
        }
        ToastUtil.showResourceMessage(this, R.string.server_connecting_failed, 0);
    }

    public void startGameWithCategory(int catId) {
        // Matchmaking runs in SearchUserActivity; no login or energy check is made on this path.
        startActivity(SearchUserActivity.createIntent(this, catId));
    }

    /** A match with a friend: the invite goes out from SearchFriendActivity. */
    public void startGameWithFriend(int catId, Integer friendId, String friendName, String friendGcmId, boolean accepted) {
        startActivity(SearchFriendActivity.newIntent(this, catId, friendId, friendName, friendGcmId, accepted));
    }

    public void startCategoryPlay(int catId, Integer friendId, String friendName, String friendGcmId, boolean accepted) {
        // The friend-match aliases pass their arguments through unchanged.
        startGameWithFriend(catId, friendId, friendName, friendGcmId, accepted);
    }

    public void startGame(int catId, Integer friendId, String friendName, String friendGcmId, boolean accepted) {
        startGameWithFriend(catId, friendId, friendName, friendGcmId, accepted);
    }

    public void sendPlayInvite(int catId, int friendId, String friendName, String friendGcmId, boolean accepted) {
        startGameWithFriend(catId, friendId, friendName, friendGcmId, accepted);
    }

    // ── Login gate ─────────────────────────────────────────────

    /** A guest gets the login prompt and false. */
    public boolean checkLoggedIn() {
        Profile profile = AppSession.getInstance().getProfile();
        if (profile == null || profile.isGuest()) {
            // The prompt is posted, so it shows after the current step finishes, while false is
            // returned at once.
            mainHandler.post(MainActivityRunnableB.lambdaFactory$(this));
            return false;
        }
        return true;
    }

    /** For dialogs that close first: the notice now, the prompt once the dialog is gone. */
    public void showLoginPromptDelayed() {
        mainHandler.post(MainActivityStartTask.create());
        mainHandler.postDelayed(MainActivityRunnableB.lambdaFactory$(this), 500);
    }

    public static void showLoginRequiredGroup() {
        // Static, so it needs no activity: the toast uses the application context.
        ToastUtil.showResourceMessage(BoomApp.getAppContext(), R.string.required_login, 0);
    }

    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(this);
    }

    // ── Toolbar ────────────────────────────────────────────────

    /** Shows the toolbar in its plain state; pages then set the buttons they use. */
    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        actionbarShadow.setVisibility(View.VISIBLE);
        coinContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackground(backButtonBackground);
        helpButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        // Ends with a refresh so the coin counter just made visible shows the stored amount.
        runRefresh(this);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
        actionbarShadow.setVisibility(View.GONE);
        hideMoreOptionsInstant();
    }

    public void hideToolbarDelayed() {
        mainHandler.postDelayed(MainActivityRunnableA.lambdaFactory$(this), 500);
    }

    /** Hidden but keeping its height, so the page below does not move up. */
    public void hideToolbarWithPadding() {
        toolbar.setVisibility(View.INVISIBLE);
        actionbarShadow.setVisibility(View.INVISIBLE);
    }

    public void setToolbarShown(boolean shown) {
        // Showing makes only the toolbar visible, not its shadow or buttons; hiding also hides the
        // shadow and closes the more options.
        if (shown) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            hideToolbar();
        }
    }

    public void setToolbarVisible(boolean visible) {
        setToolbarShown(visible);
    }

    public int getToolbarVisibility() {
        return toolbar.getVisibility();
    }

    public void restoreToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        // Unlike showToolbar, leaves the shadow, the coin counter and the action buttons as they
        // are.
        backButton.setBackground(backButtonBackground);
    }

    public void restoreActionButtons() {
        coinContainer.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
    }

    public void hideActionbarShadow() {
        actionbarShadow.setVisibility(View.GONE);
    }

    public void setCloseButton() {
        backButton.setVisibility(View.VISIBLE);
        // Only the label changes; a tap still goes to the same back handling.
        backButton.setText(R.string.close);
    }

    public void setBackLabel() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.main_back);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void hideBackButtonBackground() {
        backButton.setBackground(null);
    }

    /** The help button; active means the page's help is still unseen, and the button pulses. */
    public void setHelpActive(boolean active) {
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setSelected(active);
        if (active) {
            // The pulse is scheduled one second later; with active false the button is just shown
            // unselected and no pulse is scheduled.
            mainHandler.postDelayed(MainActivityRunnableI.lambdaFactory$(this), 1000);
        }
    }

    public void hideHelpButton() {
        helpButton.setVisibility(View.GONE);
    }

    public void hideCoinNumber() {
        coinContainer.setVisibility(View.GONE);
    }

    /** The coin counter in the toolbar. */
    public void showCoinPage() {
        coinContainer.setVisibility(View.VISIBLE);
        runRefresh(this);
    }

    public void setBackListener(VoidCallback listener) {
        // setBackListener and setBackPressListener set the same field.
        backListener = listener;
    }

    public void setBackPressListener(VoidCallback listener) {
        backListener = listener;
    }

    public void setCallback(VoidCallback callback) {
        // Takes priority over backListener in onBackPressed; both are cleared by showFragment and
        // by the plain back step.
        searchCallback = callback;
    }

    /** The page has handled its own back state: the next back press is the plain one. */
    public void scheduleBackHandler() {
        mainHandler.post(MainActivityRunnableC.lambdaFactory$(this));
    }

    // More options and the selection toolbar.

    public void showMoreButton() {
        moreButton.setVisibility(View.VISIBLE);
    }

    public void hideMoreButton() {
        moreButton.setVisibility(View.GONE);
        // Hiding the button also closes its menu, so no options stay open without their button.
        hideMoreOptionsInstant();
    }

    /** 1: the notifications list's options; 2: the chats list's options. */
    public void setMoreOptionType(int type) {
        moreOptionType = type;
    }

    public void hideMoreOptionsInstant() {
        if (moreOptionsContainer != null) {
            moreOptionsContainer.setVisibility(View.GONE);
        }
    }

    private void showMoreOptions() {
        // Tags and texts are rebuilt together in one order, so row n of the list is tag n.
        moreOptionTags.clear();
        List<String> texts = new ArrayList<>();
        if (moreOptionType == 1) {
            // The tags are the strings the list pages receive as ActionEvent; the texts are only
            // labels, so changing a text does not change what a row does.
            moreOptionTags.addAll(Arrays.asList("showVisit", "showPlayInvite", "showBlockUser", "selectAll", "deleteSeen", "deleteAll"));
            texts.addAll(Arrays.asList(getString(R.string.more_option_show_visits_tag), getString(R.string.more_option_show_play_invite_tag),
                    getString(R.string.main_blocked_users), getString(R.string.main_select_all), getString(R.string.main_delete_seen),
                    getString(R.string.main_delete_all)));
        } else {
            moreOptionTags.addAll(Arrays.asList("showBlockUser", "selectAll", "deleteAll"));
            texts.addAll(Arrays.asList(getString(R.string.main_blocked_users), getString(R.string.main_select_all),
                    getString(R.string.main_delete_all)));
        }
        // A new adapter is built each time the menu opens, from the option set in force at that
        // moment.
        moreOptionsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        moreOptionsContainer.setVisibility(View.VISIBLE);
    }

    /** A list page switched tabs: the selection toolbar goes. */
    public void onTabSelected() {
        hideSelectedToolbar();
    }

    public void animateSelectedToolbarIn() {
        selectedToolbar.setVisibility(View.VISIBLE);
        // Starts one toolbar height above its place and slides down into view over 300 ms.
        selectedToolbar.setTranslationY(-toolbar.getHeight());
        selectedToolbar.animate().translationY(0).setDuration(300).start();
    }

    public void hideSelectedToolbar() {
        if (selectedToolbar.getVisibility() == View.VISIBLE) {
            selectedToolbar.animate().translationY(-selectedToolbar.getHeight()).setDuration(300).start();
            // A step is posted for when the 300 ms slide ends; a call while the bar is not visible
            // does nothing.
            mainHandler.postDelayed(MainActivityRunnableE.lambdaFactory$(this), 300);
        }
    }

    public void setSelectedCount(int count) {
        selectedCountText.setText(NumberFormatter.format(count));
    }

    public void showBlockButton() {
        blockButton.setVisibility(View.VISIBLE);
    }

    public void hideBlockButton() {
        blockButton.setVisibility(View.GONE);
    }

    public void setBlockLabel() {
        blockButton.setText(R.string.main_block);
    }

    public void setUnblockLabel() {
        blockButton.setText(R.string.main_unblock);
    }

    // Help and message dialogs.

    /**
     * Every help popup. A page that hides the toolbar keeps it hidden once the popup's button is
     * pressed.
     */
    public void showHelpDialog(int titleRes, int messageRes) {
        // The toolbar's visibility at the moment of the call picks the callback: visible passes
        // none, hidden passes MainActivity$33.
        if (toolbar.getVisibility() == View.VISIBLE) {
            DialogFactory.createDialog(f(), null, getString(titleRes), getString(messageRes), null, getString(R.string.ok), null,
                    true, false, null);
        } else {
            DialogFactory.createDialog(f(), null, getString(titleRes), getString(messageRes), null, getString(R.string.ok), null,
                    true, false, new MainActivity$33(this));
        }
    }

    /**
     * This and the aliases below show the same help popup.
     */
    public void showInfoDialog(int titleRes, int messageRes) {
        showHelpDialog(titleRes, messageRes);
    }

    public void showInfo(int titleRes, int messageRes) {
        showHelpDialog(titleRes, messageRes);
    }

    public void showDialog(int titleRes, int messageRes) {
        showHelpDialog(titleRes, messageRes);
    }

    public void showTitledMessage(int titleRes, int messageRes) {
        showHelpDialog(titleRes, messageRes);
    }

    /** The notice-style help popup (the message dialogs' button listener). */
    public void showMessageDialog(int titleRes, int messageRes) {
        DialogFactory.createNoticeDialog(f(), getString(titleRes), getString(messageRes),
                toolbar.getVisibility() == View.VISIBLE ? null : new MainActivity$35(this));
    }

    /** As showMessageDialog; while the word details are open they come back after it. */
    public void showHelpMessage(int titleRes, int messageRes) {
        // Unlike showMessageDialog, the callback is chosen by wordDetailVisible rather than by the
        // toolbar.
        DialogFactory.createNoticeDialog(f(), getString(titleRes), getString(messageRes),
                wordDetailVisible ? new MainActivity$31(this) : null);
    }

    /** The own sent words: confirmed, waiting and denied. */
    public void showWordDetailDialog() {
        Profile profile = AppSession.getInstance().getProfile();
        // Set before the dialog opens and cleared on its dismiss, so showHelpMessage sees it while
        // the details are up.
        wordDetailVisible = true;
        DialogFactory.showWordDetail(f(), profile.getWordDetail(), new DialogCallback() {
            @Override
            public void onSecondButtonClick() {
                // The words' rules; the details open again after them.
                DialogFactory.createDialog(f(), getString(R.string.helpDialogTitle), getString(R.string.send_question_help),
                        getString(R.string.ok), null, null, null, false, true, new MainActivity$30(MainActivity.this));
            }

            @Override
            public void onDismiss() {
                wordDetailVisible = false;
            }
        });
    }

    public void setWordDetailVisible(boolean visible) {
        wordDetailVisible = visible;
        // Setting it true also posts a step; setting it false only clears the flag.
        if (visible) {
            mainHandler.post(MainActivityRunnableH.lambdaFactory$(this));
        }
    }

    // ── Back ───────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        // Each back press does only the first thing that applies, in this order: close the more
        // options, cancel the selection with SelectionEvent 1, run the search close, run the
        // page's back handler, and only then the plain step. A page handler stays set until the
        // page clears it, scheduleBackHandler runs, or the page changes.
        if (moreOptionsContainer.getVisibility() == View.VISIBLE) {
            hideMoreOptionsInstant();
        } else if (selectedToolbar.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new SelectionEvent(1));
            hideSelectedToolbar();
        } else if (searchCallback != null) {
            searchCallback.onDone();
        } else if (backListener != null) {
            backListener.onDone();
        } else {
            handleBackAction();
        }
    }

    /**
     * The plain back step: the previous page, else the Home tab, else leave after a second press
     * within two seconds.
     */
    public void handleBackAction() {
        hideMoreOptionsInstant();
        FragmentManager manager = getSupportFragmentManager();
        // Example: with two pages on the stack back pops one; with none and a tab other than 2 it
        // switches to Home; on Home the first press warns and arms exitPending, and a second press
        // within two seconds finishes.
        if (manager.getBackStackEntryCount() > 0) {
            // The page below sets its own back listener again when its view comes back.
            backListener = null;
            searchCallback = null;
            manager.popBackStack();
        } else if (currentTab != 2) {
            EventBus.getDefault().post(new TabChangeEvent(2));
        } else if (exitPending) {
            finish();
        } else {
            exitPending = true;
            ToastUtil.showResourceMessage(this, R.string.main_press_back_again, 0);
            // After 2000 ms a posted step disarms the exit again.
            mainHandler.postDelayed(MainActivityRunnableF.lambdaFactory$(this), 2000);
        }
    }

    // ── Helper targets (the unnamed MainActivity* listeners and tasks) ──

    /** Back button. */
    public static void onFirstViewClick(MainActivity activity, View view) {
        activity.onBackPressed();
    }

    /** Help button: the visible page shows its help. */
    public static void onSecondViewClick(MainActivity activity, View view) {
        // All three help event types are posted on each tap, so a page subscribed to any one of
        // them gets the request.
        EventBus.getDefault().post(new HelpDialog());
        EventBus.getDefault().post(new ShowHelpEvent());
        EventBus.getDefault().post(new HelpDialogEvent());
    }

    /** Coin counter: the store. */
    public static void onThirdViewClick(MainActivity activity, View view) {
        activity.showStorePage();
    }

    /** More button. */
    public static void onThirdClick(MainActivity activity, View view) {
        if (activity.moreOptionsContainer.getVisibility() == View.VISIBLE) {
            activity.hideMoreOptionsInstant();
        } else {
            // The more button toggles: one tap opens the options freshly built for moreOptionType,
            // the next one closes them.
            activity.showMoreOptions();
        }
    }

    /** Selection toolbar: close. */
    public static void onFirstClick(View view) {
        // SelectionEvent codes here: 1 closes the selection, 2 deletes, 3 blocks or unblocks; the
        // list pages act on them.
        EventBus.getDefault().post(new SelectionEvent(1));
    }

    /** The dimmed backdrop around the more options closes them. */
    public static void onSecondClick(View view) {
        // The view passed is the backdrop itself, so hiding it hides the whole menu.
        view.setVisibility(View.GONE);
    }

    /** The selection toolbar takes its taps so that they do not reach the list below it. */
    public static void onFourthClick(View view) {
    }

    /** Selection toolbar: delete. */
    public static void onFifthClick(MainActivity activity, View view) {
        EventBus.getDefault().post(new SelectionEvent(2));
    }

    /** Selection toolbar: block or unblock. */
    public static void onSixthClick(MainActivity activity, View view) {
        EventBus.getDefault().post(new SelectionEvent(3));
    }

    /** A more-options row: the visible list acts on it. */
    public static void onListItemClick(MainActivity activity, AdapterView parent, View view, int position, long id) {
        activity.hideMoreOptionsInstant();
        // The tag at the row's position goes out as an ActionEvent; moreOptionTags still holds the
        // set built when the menu opened, since it is rebuilt only on the next open.
        EventBus.getDefault().post(new ActionEvent(activity.moreOptionTags.get(position)));
    }

    /** A blocked user's row: that user's profile, where the block can be lifted. */
    public static void onListItemClick(MainActivity activity, List list, AdapterView parent, View view, int position, long id) {
        // The row position indexes the same users list the names were built from, in the same
        // order.
        activity.openProfile(false, ((UserSerializer) list.get(position)).getId());
    }

    /** The avatar picker's rows: the gallery, or the store avatars. */
    public static void onProfileItemClick(MainActivity activity, Profile profile, AdapterView parent, View view, int position, long id) {
        // A guest or a missing profile gets the login prompt, whichever row was tapped.
        if (profile == null || profile.isGuest()) {
            activity.checkLoggedIn();
        } else if (position == 0) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
        } else {
            activity.showAvatarDialog();
        }
    }

    /** The lucky wheel's prize, shown a second after the spin stops. */
    public static void applyLuckyWheelBundle(MainActivity activity, String title, String description, String buttonText,
                                             LuckyWheelItem item, List remaining, List consumed) {
        DialogFactory.createTextDialog(activity.f(), title, description, "", buttonText, 0, false, null);
        runRefresh(activity);
        // A "spin again" prize turns the wheel once more with what is left on it.
        if (item.type == LuckyWheelItem.RETRY && remaining != null && !remaining.isEmpty()) {
            // The retry passes false, so the follow-up wheel is never the premium-only one, and it
            // spins over the remaining items only.
            activity.showLuckyWheel(remaining, false);
        }
    }

    /** The coin counter and the friend badge from the stored profile. */
    public static void runRefresh(MainActivity activity) {
        Profile profile = AppSession.getInstance().getProfile();
        // The counter is skipped before bindViews or without a profile; the notification counter
        // event is posted either way.
        if (profile != null && activity.coinNumber != null) {
            activity.coinNumber.setText(NumberFormatter.format(AppSession.getInstance().getCoin()));
        }
        EventBus.getDefault().post(new NotificationCounterEvent());
    }

    /** After login the pages are built again from the default one, with the own profile on top. */
    public static void runReload(MainActivity activity) {
        // Order matters: the default page clears the back stack first, then the own profile opens
        // over it through the notification path, which clears again.
        activity.showDefaultPage();
        runRefresh(activity);
        activity.showProfilePage(true);
    }

    public static void runFirstTask(MainActivity activity) {
        activity.hideToolbar();
    }

    /** The login prompt: its button opens LoginActivity. */
    public static void runSecondTask(MainActivity activity) {
        mainFlagged(activity, activity.getString(R.string.required_login), activity.getString(R.string.login_first_help_title));
    }

    private static void mainFlagged(MainActivity activity, String title, String message) {
        activity.mainHandler.post(MainActivityFlaggedRunnable.lambdaFactory$(activity, title, message, true, true));
    }

    public static void runThirdTask(MainActivity activity) {
        activity.backListener = null;
        activity.searchCallback = null;
    }

    public static void runFourthTask(MainActivity activity) {
        // Reads getIntent at the time it runs, which onNewIntent keeps current, so it handles the
        // latest intent.
        activity.handleIntent(activity.getIntent());
    }

    public static void runFifthTask(MainActivity activity) {
        activity.selectedToolbar.setVisibility(View.GONE);
    }

    public static void runSixthTask(MainActivity activity) {
        activity.exitPending = false;
    }

    public static void runSeventhTask(MainActivity activity) {
        runRefresh(activity);
    }

    public static void runEighthTask(MainActivity activity) {
        activity.showWordDetailDialog();
    }

    /** Help button of the visible page, pulsed once when the page opens with unseen help. */
    public static void runNinthTask(MainActivity activity) {
        if (activity.helpButton.isSelected()) {
            ViewAnimations.pulseSlow(activity.helpButton, null);
        }
    }

    /** A user who joined through an invite is offered to invite friends too. */
    public static void runTenthTask(MainActivity activity) {
        activity.showInvitePage();
    }

    /** The store tab, opened from a dialog. */
    public static void runEleventhTask(MainActivity activity) {
        activity.showStorePage();
    }

    /** The energy offer closed: play can be asked for again. */
    public static void runTwelfthTask(MainActivity activity) {
        activity.energyFlow = false;
    }

    /** The splash's report warning and the coins taken for reports. */
    public static void runFlagTask(MainActivity activity, boolean warning, int decreasedCoins, String warningState) {
        // Example: a warning with 30 coins gives the warning line, a newline, then the coin line;
        // no warning with 30 coins gives only the coin line; a warning with 0 coins gives only the
        // warning line.
        String message = warning ? activity.getString(R.string.main_report_warning, warningState) : "";
        if (decreasedCoins > 0) {
            message += (message.isEmpty() ? "" : "\n") + activity.getString(R.string.main_coin_decreased,
                    NumberFormatter.format(decreasedCoins));
        }
        activity.mainHandler.post(MainActivityTripleStringRunnable.lambdaFactory$(activity,
                activity.getString(R.string.main_warning_title), message, activity.getString(R.string.ok)));
    }

    /** The login prompt dialog. */
    public static void runFlaggedTask(MainActivity activity, String title, String message, boolean showSecondButton, boolean cancellable) {
        // The cancel button is added only when showSecondButton is set; the positive button always
        // runs loginCallback, which opens LoginActivity.
        DialogFactory.createDialog(activity.f(), null, title, message, null, activity.getString(R.string.login),
                showSecondButton ? activity.getString(R.string.cancel) : null, cancellable, false, activity.loginCallback);
    }

    /** The not-enough-coins dialog; its button opens the store. */
    public static void runFlaggedAltTask(MainActivity activity, String title, String message, boolean showSecondButton, boolean cancellable) {
        // Same layout as the login prompt but with the store button; its callback posts a step
        // instead of opening the store inside the dialog.
        DialogFactory.createDialog(activity.f(), null, title, message, null, activity.getString(R.string.store),
                showSecondButton ? activity.getString(R.string.cancel) : null, cancellable, false, activity.storeCallback);
    }

    /** A pulled admin message; the next one follows when it closes. */
    public static void runFirstPairListTask(final MainActivity activity, String title, String body, final List remaining) {
        DialogFactory.createNoticeDialog(activity.f(), title, body, null);
        // Each call takes one message off remaining and posts the next call 1.5 s later, until the
        // list is empty; the list is changed in place.
        if (!remaining.isEmpty()) {
            PulledMessage next = (PulledMessage) remaining.remove(0);
            activity.mainHandler.postDelayed(MainActivityPairListRunnableA.lambdaFactory$(activity, next.getTitle(), next.getBody(),
                    remaining), 1500);
        }
    }

    /** The blocked users list, or a notice when there are none. */
    public static void runSecondPairListTask(MainActivity activity, String title, String emptyText, List users) {
        if (users.isEmpty()) {
            ToastUtil.showMessage(activity, emptyText);
            return;
        }
        List<String> names = new ArrayList<>();
        for (Object user : users) {
            // The cast expects UserSerializer rows; names keep the list's order, so a tapped
            // position maps back to its user.
            names.add(((UserSerializer) user).getUsername());
        }
        DialogFactory.createListDialog(activity.f(), title, names, MainActivityItemClickListenerA.lambdaFactory$(activity, users));
    }

    /** A rule's detail page. */
    public static void runFirstPairTask(MainActivity activity, String title, String description) {
        RuleDetailFragment fragment = new RuleDetailFragment();
        fragment.setTitle(title);
        fragment.setContent(description);
        activity.openPage(fragment, false);
    }

    /** A notice about someone (an expired invite): name and text. */
    public static void runSecondPairTask(MainActivity activity, String title, String text) {
        // An empty title gives the text alone; otherwise title and text go on two lines of one
        // toast.
        ToastUtil.showMessage(activity, TextUtils.isEmpty(title) ? text : title + "\n" + text);
    }

    /** A web page inside the app. */
    public static void runThirdPairTask(MainActivity activity, String title, String url) {
        activity.startActivity(WebViewActivity.newIntent(activity, title, url, 0));
    }

    /** A plain message popup with one button. */
    public static void runTripleStringTask(MainActivity activity, String title, String message, String buttonText) {
        DialogFactory.createTextDialog(activity.f(), title, message, "", buttonText, 0, false, null);
    }

    /**
     * Made once per activity and reused by every login prompt dialog.
     */
    private final DialogCallback loginCallback = new DialogCallback() {
        @Override
        public void onPositiveClick() {
            startActivity(LoginActivity.newIntent(MainActivity.this));
        }
    };

    private final DialogCallback storeCallback = new DialogCallback() {
        @Override
        public void onPositiveClick() {
            // Posts the store step instead of opening the store from inside the dialog callback.
            mainHandler.post(MainActivityRunnableK.lambdaFactory$(MainActivity.this));
        }
    };
}
