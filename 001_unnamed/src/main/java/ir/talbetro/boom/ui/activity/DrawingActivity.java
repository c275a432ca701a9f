package ir.talbetro.boom.ui.activity;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.rey.material.widget.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.ChooseDialogItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.DrawingModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionResponse;
import ir.talbetro.boom.model.rest.UpdateStoreItemResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.StoreItemsResponse;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.PagerSlidingTabStrip;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.TimerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DialogRestoredEvent;
import unnamed.DialogTagEvent;
import unnamed.IndexCallback;
import unnamed.LevelCallback;
import unnamed.AnimatorEndListener;
import unnamed.BoomApiClient;
import unnamed.RetrofitErrorHandler;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.AnimatorFactory;
import unnamed.AvatarLoader;
import unnamed.BillingManager;
import unnamed.CoinDialog;
import unnamed.CountdownListener;
import unnamed.CountdownTimer;
import unnamed.HelpImageEvent;
import unnamed.LastDrawsCache;
import unnamed.ActivityNavigator;
import unnamed.LoadingDialog;
import unnamed.AppLogger;
import unnamed.NumberFormatter;
import unnamed.NumberWordCodec;
import unnamed.PaintingListener;
import unnamed.PanelStateEvent;
import unnamed.AppPreferences;
import unnamed.PushBroadcastReceiver;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;
import unnamed.ToolsPagerAdapter;
import unnamed.ViewAnimations;
import unnamed.ViewUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Dialogs are created through getSupportFragmentManager(), and a dialog lost while the activity
 * was in the background is replayed by handlePendingDialog once the activity has resumed.
 */
public class DrawingActivity extends BaseFragmentActivity {

    /**
     * Tag for the AppLogger.debug calls in onResume and finish.
     */
    final String logTag = DrawingActivity.class.getSimpleName();
    /**
     * Extra keys shared by the two intent factories and readIntentExtras; a key missing from the
     * bundle leaves the matching field at its Java default, 0 for ids and null for strings.
     */
    private static String EXTRA_CAT_ID = "cat_id";
    private static String EXTRA_TOPIC_ID = "topic_id";
    private static String EXTRA_PAINTING_ID = "painting_id";
    private static String EXTRA_PAINTING_URL = "painting_url";
    private static String EXTRA_DRAWING_TYPE = "drawing_type";
    private static String EXTRA_GUESS_WORD = "guessWordRound1";
    private static String EXTRA_WORD_SENDER = "wordSenderRound1";
    private static String EXTRA_HELP_IMAGE_URL = "helpImageUrl1";
    /**
     * Static, so the values outlive any one instance; setupDrawing resets both to -1 each time the
     * screen is built.
     */
    public static int lastPageIndex = -1;
    public static int lastSubPageIndex = -1;
    /**
     * One hour in milliseconds (3600 × 1000 = 3,600,000), matching the 3600 that bindViews shows
     * in the timer view before the countdown starts.
     */
    private final int timerDurationMs = 3600 * 1000;
    private final int roundTimeoutMs = 13000;
    private final int scrollDurationMs = 1600;
    /**
     * Duration in milliseconds passed to every startTransition call on the tool button
     * backgrounds, so each highlight fades in over 300 ms.
     */
    private final int transitionDurationMs = 300;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity;
     * releaseResources removes every callback still pending on it.
     */
    Handler uiHandler;

    /**
     * Built in bindViews; paused by onDestroy and by a confirmed exit, and its elapsed time,
     * converted to whole seconds, is sent with a competition entry.
     */
    CountdownTimer countDownTimer;
    private TimerView timerView;
    public boolean isSmallScreen;
    ViewPager optionPager;
    RelativeLayout sliderLayout;
    RelativeLayout bottomBarContainer;
    View shadowLayout;

    /**
     * Current brush colour; -1 until bindViews loads R.color.color_default, and updated afterwards
     * by onColorChanged.
     */
    private int brushColor;
    /**
     * Pen and marker sizes are kept apart so switching tools restores each tool's own size;
     * onBrushSizeChanged writes whichever one belongs to the current drawing mode.
     */
    private int penBrushSize;

    private int markerBrushSize;

    /**
     * Index of the option page whose tool button is highlighted; bindViews starts it at 3, a page
     * that onPageSelectedTool and deselectToolForPage ignore, and the tab strip's page listener
     * updates it on each page change.
     */
    private int currentPageIndex;
    /**
     * Height in pixels last chosen for the bottom bar and slider; resetToolbarLayout,
     * showToolbarLayout and showFullHeightLayout each overwrite it before using it.
     */
    private int optionPanelHeight;

    /**
     * True when ViewUtils reports screen size category 4 or 5; when true, the expanded callback
     * and expandOptionPanel skip scrolling the tool bar and the left scroll arrow is not forced
     * on.
     */
    private boolean isLargeLayout;
    /**
     * Tracked by hand beside the panel's own state: set by openSlidingPanel, expandOptionPanel and
     * the expanded callback, cleared by the collapsed callback and by several collapse paths
     * directly.
     */
    private boolean isPanelOpen;
    private boolean isFirstMarkerSelect;
    /**
     * True when the next panel expansion should highlight the tool of the current page, as after a
     * drag open; a tool click clears it because that click already chose the tool, while undo,
     * redo, eraser and ruler set it again as they close the panel.
     */
    private boolean toolSelectionPending;
    /**
     * isHelpImageLoaded is set by the image load callbacks; isHelpImageVisible is set by the fade
     * animations and decides whether showHelpImageFade hides or shows the image.
     */
    private boolean isHelpImageLoaded;
    private boolean isHelpImageVisible;

    /**
     * Counters compared with 3 in the failure callbacks of purchaseHelpWithBadge and
     * purchaseHelpWithCoins before they re-issue their request.
     */
    private int helpImageRetryCount;
    private int coinRetryCount;
    private ToolsPagerAdapter optionsAdapter;
    private int screenHeight;
    DrawingView drawingView;
    private int screenWidth;
    private TextView coinCountView;
    /**
     * Blocks a second help request while requestHelpImage waits for the server's coin check; each
     * branch that ends that check clears it again.
     */
    private boolean isHelpRequestBusy;
    /**
     * Looping music resource started in setupDrawing, paused in onPause and when the countdown
     * finishes, resumed in onResume.
     */
    private int backgroundMusicRes = R.raw.background_competition;
    /**
     * True once a tool has been highlighted for the open panel; the collapsed callback clears it
     * so the next expansion highlights again.
     */
    private boolean isOptionsShown = false;
    /**
     * Identifiers read from the intent. topicId and paintingId choose the description texts and
     * competition variant and decide whether drawing models are uploaded, and paintingId > 0
     * switches to painting mode, where the reference image is shown openly.
     */
    private int categoryId;
    private int topicId;
    private int paintingId;
    private String paintingUrl;
    RelativeLayout roundDescriptionLayout;
    private RelativeLayout helpImageTextContainer;
    private LinearLayout helpImageCoinContainer;
    private TextView helpImageCoinIcon;
    private TextView helpImageCoinCount;
    private TextView helpImageIcon;
    private ImageView helpImageView;
    TextView scaledGuessWordView;
    private SlidingUpPanelLayout optionSlidingPanel;
    FloatingActionButton saveButton;
    private RelativeLayout drawingContainer;
    private LinearLayout badgeContainer;
    private TextView drawGuessWordView;
    TextView questionSenderView;
    private View selectedOptionView;
    private String guessWord;
    String wordSender;
    private String helpImageUrl;
    private LoadingDialog progressDialog;
    /**
     * Latest DialogTagEvent received after this activity started; onPostResume shows it again and
     * then clears it.
     */
    private DialogTagEvent pendingDialogEvent;
    CHorizentalScrollView optionScrollView;
    TextView rightScrollArrow;
    TextView leftScrollArrow;
    TextView guessWordView;
    TextView penButton;
    TextView rulerButton;
    TextView markerButton;
    TextView eraserButton;
    TextView undoButton;
    TextView redoButton;
    TextView colorButton;
    ImageView colorSwatchView;
    /**
     * Remembers that the ruler is the active tool so resetToolbarLayout and onColorChanged can
     * light its button again after other code has reset it.
     */
    private boolean isRulerActive;
    /**
     * Set on the first refresh from the drawing view; once true, the round description is no
     * longer animated in.
     */
    private boolean hasDrawn;
    private Gson gson;
    /**
     * Creation time in milliseconds, used by onDialogLost to ignore dialog events stamped before
     * this activity existed.
     */
    private long activityStartTime;

    /**
     * Controls the pulse loop in animateHelpBadge: true while a free help item is on offer,
     * cleared by applyFreeHelpBadge so the loop ends after the current pulse.
     */
    private boolean hasFreeHelpBadge;

    /**
     * Animators cancelled and cleared in releaseResources.
     */
    private List<ValueAnimator> runningAnimators;

    /**
     * Replaced with a new instance on each onResume, registered for the local action
     * showMsgBannerAction, and unregistered in onPause.
     */
    private PushBroadcastReceiver messageBannerReceiver;
    private View.OnClickListener toolClickListener;
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
    /**
     * Help image purchase state: notSet allows a new purchase, bought lets the help button simply
     * toggle the image, and any other value makes requestHelpImage ask the user to wait. The
     * server callbacks set bought on success and fall back to notSet when they give up.
     */
    private GameActivity.PurchaseState purchaseState;
    private View.OnClickListener helpButtonClickListener;
    /**
     * Callbacks handed to ToolsPagerAdapter: drawingPresenter forwards a chosen brush size to
     * onBrushSizeChanged and optionPresenter a chosen colour to onColorChanged. releaseResources
     * sets both to null.
     */
    IndexCallback drawingPresenter;
    LevelCallback optionPresenter;
    /**
     * Countdown callbacks; onFinished ends the session by opening the action dialog.
     */
    private CountdownListener timerCallback;

    /**
     * Set in bindViews to call expandOptionPanel; openSlidingPanel invokes it after expanding, so
     * it has to be set before the first tool click opens the panel.
     */
    private PanelOpenListener panelOpenListener;

    /**
     * Notified by openSlidingPanel after the panel has been expanded from code rather than by a
     * drag.
     */
    public interface PanelOpenListener {
        void onPanelOpened();
    }

    /**
     * Builds an intent for a guess-word drawing session. It sets no painting id, so
     * readIntentExtras leaves paintingId at 0 and bindViews preloads the help image hidden,
     * waiting for a purchase.
     */
    public static Intent createDrawingIntent(Context context, int catId, int topicId, String guess, String sender, String imageUrl) {
        Intent intent = new Intent(context, DrawingActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_DRAWING_TYPE, "drawing_type");
        intent.putExtra(EXTRA_GUESS_WORD, guess);
        intent.putExtra(EXTRA_WORD_SENDER, sender);
        intent.putExtra(EXTRA_HELP_IMAGE_URL, imageUrl);
        return intent;
    }

    /**
     * Builds an intent for painting mode. With paintingId > 0, bindViews hides the guess word
     * container and shows the image at paintingUrl as soon as it loads.
     */
    public static Intent createPaintingIntent(Context context, int paintingId, String paintingUrl) {
        Intent intent = new Intent(context, DrawingActivity.class);
        intent.putExtra(EXTRA_PAINTING_ID, paintingId);
        intent.putExtra(EXTRA_PAINTING_URL, paintingUrl);
        intent.putExtra(EXTRA_DRAWING_TYPE, "paintitng_type");
        return intent;
    }

    /**
     * Sets defaults and builds the listeners as fields so bindViews can attach the same instances
     * to many views; nothing here touches views, which exist only after setContentView in
     * onCreate.
     */
    public DrawingActivity() {
        this.uiHandler = new Handler();
        this.toolSelectionPending = true;
        this.brushColor = -1;
        this.penBrushSize = -1;
        this.markerBrushSize = -1;
        this.isFirstMarkerSelect = true;
        this.currentPageIndex = 0;
        this.isRulerActive = false;
        this.hasDrawn = false;
        this.gson = new Gson();
        this.hasFreeHelpBadge = false;
        this.runningAnimators = new ArrayList();
        this.messageBannerReceiver = new PushBroadcastReceiver(this);
        // Single click handler for every tool button and the bottom bar container. It first undoes
        // the highlight of the previously selected view, then records the clicked view as selected
        // and applies the clicked tool by its id.
        this.toolClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before any state changes, on every click including undo and redo.
                EventBus.getDefault().post(new PanelStateEvent());
                // The click itself chooses the tool, so the panel's expanded callback must not
                // highlight the page tool again.
                DrawingActivity.this.toolSelectionPending = false;
                // The old highlight is left alone when nothing was selected, when the same view is
                // clicked again, or when the previous view was undo or redo, which never light up.
                if (!(DrawingActivity.this.selectedOptionView == null || DrawingActivity.this.selectedOptionView == v)) {
                    if (!(DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_redoSelector_btn || DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_undoSelector_btn)) {
                        // The colour swatch loses its background transition and gets its white
                        // border back.
                        if (DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_colorSelector_btn) {
                            ((TransitionDrawable) DrawingActivity.this.colorButton.getBackground()).resetTransition();
                            DrawingActivity.this.setColorBorder(R.color.white);
                        } else if (DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_rulerSelector_btn) {
                            if (v.getId() == R.id.matchActivity_eraserSelector_btn || v.getId() == R.id.matchActivity_markerSelector_btn || v.getId() == R.id.matchActivity_penSelector_btn) {
                                ((TransitionDrawable) DrawingActivity.this.selectedOptionView.getBackground()).resetTransition();
                                DrawingActivity.this.isRulerActive = false;
                            }
                        } else {
                            ((TransitionDrawable) DrawingActivity.this.rulerButton.getBackground()).resetTransition();
                            ((TransitionDrawable) DrawingActivity.this.selectedOptionView.getBackground()).resetTransition();
                        }
                    }
                }
                // The previous selection is kept so the colour case can tell whether the user is
                // leaving the eraser.
                View oldSelected = DrawingActivity.this.selectedOptionView;
                DrawingActivity.this.selectedOptionView = v;
                switch (v.getId()) {
                    // Tapping the bottom bar itself only closes an open panel.
                    case R.id.bottomBar_drawing_container:
                        if (DrawingActivity.this.isPanelOpen) {
                            DrawingActivity.this.optionSlidingPanel.collapsePanel();
                            return;
                        }
                        return;
                    // Undo and redo act at once, close the panel and set toolSelectionPending so a
                    // later drag-open highlights the current page's tool.
                    case R.id.matchActivity_redoSelector_btn:
                        DrawingActivity.this.drawingView.redo();
                        DrawingActivity.this.optionSlidingPanel.collapsePanel();
                        DrawingActivity.this.isPanelOpen = false;
                        DrawingActivity.this.toolSelectionPending = true;
                        return;
                    case R.id.matchActivity_undoSelector_btn:
                        DrawingActivity.this.drawingView.undo();
                        DrawingActivity.this.optionSlidingPanel.collapsePanel();
                        DrawingActivity.this.isPanelOpen = false;
                        DrawingActivity.this.toolSelectionPending = true;
                        return;
                    // Colour opens page 0 in the full-height layout. Coming from the eraser, the
                    // mode goes back to PAINTING with the pen size, so the next stroke uses the
                    // chosen colour instead of erasing.
                    case R.id.matchActivity_colorSelector_btn:
                        DrawingActivity.this.optionPager.setCurrentItem(0);
                        DrawingActivity.this.setColorBorder(R.color.transparent);
                        if (oldSelected != null && oldSelected.getId() == R.id.matchActivity_eraserSelector_btn) {
                            DrawingActivity.this.drawingView.setMode(DrawingView.DrawingMode.PAINTING);
                            DrawingActivity.this.drawingView.setBrushSize(DrawingActivity.this.penBrushSize);
                        }
                        ((TransitionDrawable) DrawingActivity.this.colorButton.getBackground()).startTransition(DrawingActivity.this.transitionDurationMs);
                        // Only opens the panel if it is closed; when it is already open, the page
                        // change above drives the layout through the tab strip listener.
                        DrawingActivity.this.switchToolbar(true);
                        DrawingActivity.this.resetEraserTransition();
                        DrawingActivity.this.resetRulerTransition();
                        return;
                    // Marker and pen each set their own mode and stored size, then open their
                    // option page, 1 and 2, in the shorter toolbar layout.
                    case R.id.matchActivity_markerSelector_btn:
                        DrawingActivity.this.drawingView.setMode(DrawingView.DrawingMode.MARKER);
                        DrawingActivity.this.drawingView.setBrushSize(DrawingActivity.this.markerBrushSize);
                        DrawingActivity.this.isRulerActive = false;
                        ((TransitionDrawable) v.getBackground()).startTransition(DrawingActivity.this.transitionDurationMs);
                        DrawingActivity.this.optionPager.setCurrentItem(1);
                        DrawingActivity.this.switchToolbar(false);
                        DrawingActivity.this.resetEraserTransition();
                        DrawingActivity.this.resetRulerTransition();
                        return;
                    // The eraser has no option page; it switches mode and closes the panel,
                    // leaving the pen and marker sizes untouched.
                    case R.id.matchActivity_eraserSelector_btn:
                        DrawingActivity.this.drawingView.setMode(DrawingView.DrawingMode.SIMPLE_ERASING);
                        DrawingActivity.this.optionSlidingPanel.collapsePanel();
                        DrawingActivity.this.isRulerActive = false;
                        ((TransitionDrawable) v.getBackground()).startTransition(DrawingActivity.this.transitionDurationMs);
                        DrawingActivity.this.isPanelOpen = false;
                        DrawingActivity.this.toolSelectionPending = true;
                        return;
                    case R.id.matchActivity_penSelector_btn:
                        DrawingActivity.this.drawingView.setMode(DrawingView.DrawingMode.PAINTING);
                        DrawingActivity.this.drawingView.setBrushSize(DrawingActivity.this.penBrushSize);
                        ((TransitionDrawable) v.getBackground()).startTransition(DrawingActivity.this.transitionDurationMs);
                        DrawingActivity.this.isRulerActive = false;
                        DrawingActivity.this.optionPager.setCurrentItem(2);
                        DrawingActivity.this.switchToolbar(false);
                        DrawingActivity.this.resetEraserTransition();
                        DrawingActivity.this.resetRulerTransition();
                        return;
                    // setOppocityToLineDrawing receives whether the mode being left is MARKER, and
                    // it is called only when entering LINE_DRAWING from another mode, so tapping
                    // the ruler twice does not overwrite what was passed the first time.
                    case R.id.matchActivity_rulerSelector_btn:
                        if (DrawingActivity.this.drawingView.getMode() != DrawingView.DrawingMode.LINE_DRAWING) {
                            boolean isMarker;
                            DrawingView drawing = DrawingActivity.this.drawingView;
                            if (DrawingActivity.this.drawingView.getMode() == DrawingView.DrawingMode.MARKER) {
                                isMarker = true;
                            } else {
                                isMarker = false;
                            }
                            drawing.setOppocityToLineDrawing(isMarker);
                        }
                        DrawingActivity.this.drawingView.setMode(DrawingView.DrawingMode.LINE_DRAWING);
                        DrawingActivity.this.optionSlidingPanel.collapsePanel();
                        DrawingActivity.this.isRulerActive = true;
                        ((TransitionDrawable) v.getBackground()).startTransition(DrawingActivity.this.transitionDurationMs);
                        DrawingActivity.this.toolSelectionPending = true;
                        DrawingActivity.this.isPanelOpen = false;
                        return;
                    default:
                        return;
                }
            }
        };
        // Keeps tool highlights, the bar layout and the dimming shadow in step with the sliding
        // panel.
        this.panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelCollapsed(View panel) {
                // On collapse the bar shrinks back, the shadow hides, the current page's tool
                // loses its highlight and tool bar scrolling is re-enabled; clearing
                // isOptionsShown makes the next expansion highlight again.
                DrawingActivity.this.isPanelOpen = false;
                EventBus.getDefault().post(new PanelStateEvent());
                DrawingActivity.this.resetToolbarLayout();
                DrawingActivity.this.shadowLayout.setVisibility(4);
                DrawingActivity.this.deselectToolForPage(DrawingActivity.this.currentPageIndex);
                DrawingActivity.this.isOptionsShown = false;
                DrawingActivity.this.optionScrollView.setScrollingEnabled(true);
            }

            @Override
            public void onPanelExpanded(View panel) {
                // Both blocks below run the same reset-then-highlight sequence; the first covers a
                // pending selection, the second any expansion after a collapse. The first sets
                // isOptionsShown, so at most one of them runs per expansion.
                DrawingActivity.this.isPanelOpen = true;
                if (DrawingActivity.this.toolSelectionPending) {
                    // For a selected colour or ruler view, its highlight is reset; when nothing is
                    // selected or the selection is undo or redo, the ruler button is reset
                    // instead.
                    if (!(DrawingActivity.this.selectedOptionView == null || DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_redoSelector_btn || DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_undoSelector_btn)) {
                        if (DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_colorSelector_btn) {
                            ((TransitionDrawable) DrawingActivity.this.colorButton.getBackground()).resetTransition();
                            DrawingActivity.this.setColorBorder(R.color.transparent);
                        } else if (DrawingActivity.this.selectedOptionView.getId() == DrawingActivity.this.rulerButton.getId()) {
                            ((TransitionDrawable) DrawingActivity.this.selectedOptionView.getBackground()).resetTransition();
                        }
                    } else {
                        ((TransitionDrawable) DrawingActivity.this.rulerButton.getBackground()).resetTransition();
                    }
                    DrawingActivity.this.onPageSelectedTool(DrawingActivity.this.currentPageIndex);
                    DrawingActivity.this.isOptionsShown = true;
                    DrawingActivity.this.toolSelectionPending = false;
                }
                if (!DrawingActivity.this.isOptionsShown) {
                    if (!(DrawingActivity.this.selectedOptionView == null || DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_redoSelector_btn || DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_undoSelector_btn)) {
                        if (DrawingActivity.this.selectedOptionView.getId() == R.id.matchActivity_colorSelector_btn) {
                            ((TransitionDrawable) DrawingActivity.this.colorButton.getBackground()).resetTransition();
                            DrawingActivity.this.setColorBorder(R.color.transparent);
                        } else if (DrawingActivity.this.selectedOptionView.getId() == DrawingActivity.this.rulerButton.getId()) {
                            ((TransitionDrawable) DrawingActivity.this.selectedOptionView.getBackground()).resetTransition();
                        }
                    } else {
                        ((TransitionDrawable) DrawingActivity.this.rulerButton.getBackground()).resetTransition();
                    }
                    DrawingActivity.this.onPageSelectedTool(DrawingActivity.this.currentPageIndex);
                    DrawingActivity.this.isOptionsShown = true;
                    DrawingActivity.this.toolSelectionPending = false;
                }
                // On screens outside the large layout the tool bar scrolls to its far end and the
                // left arrow appears.
                if (!DrawingActivity.this.isLargeLayout) {
                    DrawingActivity.this.optionScrollView.smoothScrollTo(DrawingActivity.this.optionScrollView.getWidth(), 0);
                    DrawingActivity.this.showLeftScrollArrow();
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Clamp the offset to [0, 1] before using it as shadow alpha
                float offset = slideOffset > 1.0f ? 1.0f : slideOffset;
                if (offset < 0.0f) {
                    offset = 0.0f;
                }
                // The shadow becomes visible on the first slide event after a collapse hid it.
                if (DrawingActivity.this.shadowLayout.getVisibility() == 4) {
                    DrawingActivity.this.shadowLayout.setVisibility(0);
                }
                // Alpha follows the clamped slide offset, e.g. an offset of 0.5 gives (int)(255 ×
                // 0.5) = 127.
                DrawingActivity.this.shadowLayout.getBackground().setAlpha((int) (255.0f * offset));
            }
        };
        this.purchaseState = GameActivity.PurchaseState.notSet;
        this.isHelpRequestBusy = false;
        this.helpButtonClickListener = v -> onHelpButtonClick(v);
        this.helpImageRetryCount = 0;
        this.coinRetryCount = 0;
        this.isHelpImageLoaded = false;
        this.isHelpImageVisible = false;
        this.drawingPresenter = size -> onBrushSizeChanged(size);
        this.optionPresenter = color -> onColorChanged(color);
        // When the countdown ends, the timer sound and music are paused before the action dialog
        // opens; exceptions are only printed so a failing dialog does not break the callback.
        this.timerCallback = new CountdownListener() {
            @Override
            public void onFinished() {
                try {
                    SoundPlayer.getInstance().pauseSound(R.raw.timer);
                    SoundPlayer.getInstance().pauseMusic(DrawingActivity.this.backgroundMusicRes);
                    DrawingActivity.this.showActionDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick2(long millisUntilFinished) {
            }

            @Override
            public void onWarning() {
                // The warning sound plays only when the timer is not paused.
                if (!DrawingActivity.this.countDownTimer.isPaused()) {
                    SoundPlayer.getInstance().loadSound(R.raw.timer, false);
                }
            }
        };
    }

    /**
     * Order matters here: extras are read before the layout is bound because bindViews branches on
     * paintingId, topicId and helpImageUrl, and the DrawingModel table is emptied before any
     * stroke is saved, so the models uploaded later belong to this session only.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean z = true;
        // Window features have to be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        AppSession.getInstance().clearTable(DrawingModel.class);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_practice_drawing);
        try {
            // Window flags added here are cleared again in onPause and onDestroy; the try keeps a
            // failure from aborting setup.
            getWindow().addFlags(128);
            getWindow().addFlags(2097152);
            getWindow().addFlags(524288);
            getWindow().addFlags(4194304);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activityStartTime = System.currentTimeMillis();
        // The guard avoids a second registration of the same instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // z starts true but is always overwritten here; the large layout means screen size
        // category 4 or 5 from ViewUtils.
        if (ViewUtils.getScreenSizeCategory(this) == 4 || ViewUtils.getScreenSizeCategory(this) == 5) {
            z = true;
        } else {
            z = false;
        }
        this.isLargeLayout = z;
        this.isSmallScreen = ViewUtils.isSmallScreen(this);
        // initScreenSize continues into setupDrawing and bindViews, so the whole screen is built
        // during onCreate.
        initScreenSize();
        // ViewUtils installs its visibility listener only for the API ranges matched by the two
        // AppUtils checks.
        if (AppUtils.isJellyBeanOnly() || AppUtils.isJellyBeanToKitKat()) {
            ViewUtils.setUiVisibilityListener(this);
        }
    }

    /**
     * Copies only the keys present; with no extras bundle at all every field keeps its default, so
     * the screen runs as a guess-word session with no word, no help image and ids of 0.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_GUESS_WORD)) {
                this.guessWord = bundle.getString(EXTRA_GUESS_WORD);
            }
            if (bundle.containsKey(EXTRA_WORD_SENDER)) {
                this.wordSender = bundle.getString(EXTRA_WORD_SENDER);
            }
            if (bundle.containsKey(EXTRA_HELP_IMAGE_URL)) {
                this.helpImageUrl = bundle.getString(EXTRA_HELP_IMAGE_URL);
            }
            if (bundle.containsKey(EXTRA_CAT_ID)) {
                this.categoryId = bundle.getInt(EXTRA_CAT_ID, 0);
            }
            if (bundle.containsKey(EXTRA_TOPIC_ID)) {
                this.topicId = bundle.getInt(EXTRA_TOPIC_ID, 0);
            }
            if (bundle.containsKey(EXTRA_PAINTING_ID)) {
                this.paintingId = bundle.getInt(EXTRA_PAINTING_ID, 0);
            }
            if (bundle.containsKey(EXTRA_PAINTING_URL)) {
                this.paintingUrl = bundle.getString(EXTRA_PAINTING_URL);
            }
        }
    }

    /**
     * Reads the display size in pixels; screenWidth later becomes the height of the drawing
     * container and help image, which makes the canvas square.
     */
    private void initScreenSize() {
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        setupDrawing();
    }

    private void setupDrawing() {
        // Static page markers are reset before the views are built.
        lastPageIndex = -1;
        lastSubPageIndex = -1;
        bindViews();
        SoundPlayer.getInstance().playMusicLooped(this.backgroundMusicRes, true);
        // Delayed 500 ms so the guess word views are laid out and getLocationInWindow returns
        // their real positions.
        this.uiHandler.postDelayed(() -> runGuessWordAnimation(), 500);
    }

    /**
     * Binds every view and wires the listeners. Steps that need measured sizes, such as placing
     * the description, shrinking the guess word and scrolling the tool bar to its end, are posted
     * to run after layout.
     */
    private void bindViews() {
        this.optionScrollView = (CHorizentalScrollView) findViewById(R.id.bottomBar_horizentalview);
        this.rightScrollArrow = (TextView) findViewById(R.id.bottomBar_horizentalview_drawing_rightScrollArrow);
        this.leftScrollArrow = (TextView) findViewById(R.id.bottomBar_horizentalview_drawing_leftScrollArrow);
        this.guessWordView = (TextView) findViewById(R.id.guess_word);
        this.questionSenderView = (TextView) findViewById(R.id.question_sender);
        this.scaledGuessWordView = (TextView) findViewById(R.id.guess_word_scaled);
        this.penButton = (TextView) findViewById(R.id.matchActivity_penSelector_btn);
        this.rulerButton = (TextView) findViewById(R.id.matchActivity_rulerSelector_btn);
        this.markerButton = (TextView) findViewById(R.id.matchActivity_markerSelector_btn);
        this.eraserButton = (TextView) findViewById(R.id.matchActivity_eraserSelector_btn);
        this.undoButton = (TextView) findViewById(R.id.matchActivity_undoSelector_btn);
        this.redoButton = (TextView) findViewById(R.id.matchActivity_redoSelector_btn);
        this.colorButton = (TextView) findViewById(R.id.btnColorSelector);
        this.colorSwatchView = (ImageView) findViewById(R.id.matchActivity_colorSelector_btn);
        this.optionPager = (ViewPager) findViewById(R.id.drawingOptionPager);
        this.bottomBarContainer = (RelativeLayout) findViewById(R.id.bottomBar_drawing_container);
        this.sliderLayout = (RelativeLayout) findViewById(R.id.sliderLayout);
        this.shadowLayout = findViewById(R.id.shadowLayoutAbove);
        this.drawingContainer = (RelativeLayout) findViewById(R.id.drawingContainer);
        // Square canvas: on a 1080-pixel-wide screen the container becomes 1080 pixels tall.
        this.drawingContainer.getLayoutParams().height = this.screenWidth;
        this.drawingContainer.requestLayout();
        this.helpImageView = (ImageView) findViewById(R.id.helpImage);
        this.helpImageView.getLayoutParams().height = this.screenWidth;
        // The help image lies over the canvas, so its touches are passed to the drawing view to
        // keep drawing possible while it is shown.
        this.helpImageView.setOnTouchListener((v, event) -> onDrawingTouch(v, event));
        this.helpImageView.setAlpha(0.0f);
        // Painting mode loads and shows its image at once and hides the guess word; otherwise the
        // help image is preloaded hidden so a later purchase can show it without waiting.
        if (this.paintingId > 0) {
            loadHelpImage(this.paintingUrl, true);
            findViewById(R.id.guess_word_container).setVisibility(8);
        } else {
            loadHelpImage(this.helpImageUrl, false);
        }
        this.timerView = (TimerView) findViewById(R.id.timer_drawing);
        this.timerView.setCounterTime(String.valueOf(3600));
        // The countdown drives the timer view's counter for timerDurationMs and reports warning
        // and finish to timerCallback.
        this.countDownTimer = new CountdownTimer(this, null, this.timerView.getCounter(), (long) this.timerDurationMs, this.timerCallback);
        Profile profile = AppSession.getInstance().getProfile();
        this.coinCountView = (TextView) findViewById(R.id.coinNumber);
        findViewById(R.id.imgCoin).setVisibility(0);
        this.coinCountView.setText(NumberFormatter.format(profile.getCoin()));
        this.coinCountView.setVisibility(0);
        this.drawingView = (DrawingView) findViewById(R.id.drawing);
        // Each change reported by the drawing view is serialised with Gson and stored through
        // AppSession; exportDrawingModels later reads them back for upload. A failed save is
        // printed and drawing continues.
        this.drawingView.setDrawingListener(new PaintingListener() {
            @Override
            public void onPaintingChanged(Painting painting) {
                try {
                    AppSession.getInstance().saveDrawing(new DrawingModel(DrawingActivity.this.gson.toJson(painting)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShapeReceived(UserShapeDrawing userShapeDrawing) {
            }

            @Override
            public void onRefresh() {
                // The first stroke sets hasDrawn and dismisses the round description if it is
                // still on screen.
                DrawingActivity.this.hasDrawn = true;
                if (DrawingActivity.this.roundDescriptionLayout.getVisibility() == 0) {
                    DrawingActivity.this.animateDescriptionOut();
                }
            }
        });
        this.optionSlidingPanel = (SlidingUpPanelLayout) findViewById(R.id.drawingOptionSlider);
        this.roundDescriptionLayout = (RelativeLayout) findViewById(R.id.round_description);
        TextView descriptionView = (TextView) findViewById(R.id.round_description_text);
        // Topic and painting sessions get their own description text; any other session keeps the
        // text from the layout.
        if (this.topicId > 0) {
            descriptionView.setText(getString(R.string.practice_activity_topic_description));
        } else if (this.paintingId > 0) {
            descriptionView.setText(getString(R.string.practice_activity_painting_description));
        }
        // Posted because layoutRoundDescription needs the description's measured height.
        this.roundDescriptionLayout.post(() -> layoutRoundDescription());
        this.saveButton = (FloatingActionButton) findViewById(R.id.btnSave);
        this.saveButton.setOnClickListener(v -> animateSaveButton(v));
        this.badgeContainer = (LinearLayout) findViewById(R.id.badge_container);
        this.drawGuessWordView = (TextView) findViewById(R.id.draw_guess_word);
        // Kept hidden normally; the capture methods show it so the guess word appears in saved,
        // shared and uploaded images.
        this.drawGuessWordView.setText(getString(R.string.user_guess_word, new Object[]{this.guessWord}));
        this.penBrushSize = getResources().getInteger(R.integer.pen_size_1);
        this.markerBrushSize = getResources().getInteger(R.integer.brush_size_4);
        this.drawingView.setMode(DrawingView.DrawingMode.PAINTING);
        RelativeLayout helpButtonContainer = (RelativeLayout) findViewById(R.id.showHelpImageContainer);
        TextView helpButtonText = (TextView) findViewById(R.id.helpButtonText);
        FloatingActionButton helpButton = (FloatingActionButton) findViewById(R.id.btnShowHelpImage);
        helpButton.setOnClickListener(this.helpButtonClickListener);
        this.helpImageIcon = (TextView) findViewById(R.id.helpImageIcon);
        // Without a help image URL the help button is hidden and made unclickable. Otherwise the
        // badge shows the number of free help items, with a repeating pulse, when there are any,
        // or else the coin cost decoded from GameActivity.coinCostKey.
        if (TextUtils.isEmpty(this.helpImageUrl)) {
            helpButtonContainer.setVisibility(8);
            helpButtonText.setVisibility(8);
            helpButton.setClickable(false);
        } else {
            this.helpImageCoinContainer = (LinearLayout) findViewById(R.id.helpImageCoinCountContainer);
            this.helpImageCoinCount = (TextView) findViewById(R.id.helpImageCoinCount);
            // helpImageIcon is rebound here to a different view id, and that is the view
            // schedulePulse later shakes.
            this.helpImageIcon = (TextView) findViewById(R.id.help_image_icon);
            this.helpImageCoinIcon = (TextView) findViewById(R.id.helpImageCoinIcon);
            this.helpImageTextContainer = (RelativeLayout) findViewById(R.id.helpImageTextContainer);
            if (AppSession.getInstance().getImageHelpCount2() > 0) {
                this.helpImageCoinIcon.setVisibility(8);
                this.helpImageCoinCount.setText(getString(R.string.free_badge, new Object[]{NumberFormatter.format(AppSession.getInstance().getImageHelpCount2())}));
                this.helpImageCoinContainer.setBackgroundResource(R.drawable.oval_green_border);
                this.hasFreeHelpBadge = true;
                animateHelpBadge();
            } else {
                this.hasFreeHelpBadge = false;
                this.helpImageCoinContainer.setBackgroundResource(R.drawable.oval_green_border);
                this.helpImageCoinCount.setText(NumberFormatter.format(String.valueOf(NumberWordCodec.decodeNumber(GameActivity.coinCostKey))));
            }
            // After 3 seconds the help icon starts its repeating shake, which stops once the icon
            // is not visible or the help has been bought.
            this.uiHandler.postDelayed(() -> schedulePulse(), 3000);
        }
        // All eight tool views share one listener that dispatches on the clicked view's id.
        this.bottomBarContainer.setOnClickListener(this.toolClickListener);
        this.colorSwatchView.setOnClickListener(this.toolClickListener);
        this.penButton.setOnClickListener(this.toolClickListener);
        this.markerButton.setOnClickListener(this.toolClickListener);
        this.eraserButton.setOnClickListener(this.toolClickListener);
        this.rulerButton.setOnClickListener(this.toolClickListener);
        this.undoButton.setOnClickListener(this.toolClickListener);
        this.redoButton.setOnClickListener(this.toolClickListener);
        TextView userName = (TextView) findViewById(R.id.drawModeFirstPlayerName);
        TextView nickName = (TextView) findViewById(R.id.drawModeFirstPlayerLabel);
        userName.setText(profile.getDisplayName());
        nickName.setText(profile.getNickName());
        PicHolder avatar = (PicHolder) findViewById(R.id.activity_userPic_draw);
        avatar.setCustomBackground(R.drawable.game_avatar_bg);
        AvatarLoader.loadPicHolderImageDefault(this, avatar, profile.getAvatar(), profile.getSex());
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.drawingOptionTab);
        // The adapter receives both presenters plus the colour and sizes held at this moment, and
        // keeps a reference to the pager.
        this.optionsAdapter = new ToolsPagerAdapter(this, this.drawingPresenter, this.optionPresenter, getBrushColor(), getPenSize(), getMarkerSize());
        this.optionsAdapter.setCurrentView(this.optionPager);
        this.optionPager.setAdapter(this.optionsAdapter);
        // A limit of 3 keeps up to three pages on each side alive; starting on page 3 leaves every
        // tool unhighlighted, since page 3 has no case in onPageSelectedTool or
        // deselectToolForPage.
        this.optionPager.setOffscreenPageLimit(3);
        this.optionPager.setCurrentItem(3);
        this.currentPageIndex = 3;
        tabStrip.setViewPager(this.optionPager);
        styleTabStrip(tabStrip);
        // When the page changes, the old page's tool loses its highlight and the new one gains it;
        // page 0 (colour) switches to full height and any other page to toolbar height and drops
        // the ruler highlight. Reselecting the same page only highlights its tool again.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position != DrawingActivity.this.currentPageIndex) {
                    DrawingActivity.this.deselectToolForPage(DrawingActivity.this.currentPageIndex);
                    DrawingActivity.this.onPageSelectedTool(position);
                    DrawingActivity.this.isOptionsShown = true;
                    if (position == 0) {
                        DrawingActivity.this.showFullHeightLayout();
                    } else {
                        DrawingActivity.this.showToolbarLayout();
                    }
                    DrawingActivity.this.currentPageIndex = position;
                    if (position != 0) {
                        ((TransitionDrawable) DrawingActivity.this.rulerButton.getBackground()).resetTransition();
                        return;
                    }
                    return;
                }
                DrawingActivity.this.onPageSelectedTool(position);
            }
        });
        // Overlayed, so the panel slides over the content instead of resizing it.
        this.optionSlidingPanel.setOverlayed(true);
        this.panelOpenListener = () -> expandOptionPanel();
        this.optionSlidingPanel.setPanelSlideListener(this.panelSlideListener);
        // Tapping the dimmed shadow closes an open panel.
        this.shadowLayout.setOnClickListener(v -> collapseOptionPanel(v));
        ((RelativeLayout.LayoutParams) this.scaledGuessWordView.getLayoutParams()).setMargins(0, this.screenHeight / 3, 0, 0);
        // The enlarged guess word above starts one third down the screen, e.g. 640 px on a
        // 1920-pixel-high display, before runGuessWordAnimation moves it; the shrink check is
        // posted so getLineCount reflects the laid-out text.
        this.scaledGuessWordView.post(() -> shrinkQuestionText());
        // Initial tool state: pen mode from above, pen size and the default colour, with the
        // colour mirrored in the swatch.
        this.drawingView.setBrushSize(this.penBrushSize);
        this.brushColor = getResources().getColor(R.color.color_default);
        this.drawingView.setColor(this.brushColor);
        setPreviewColor(this.brushColor);
        this.guessWordView.setText(this.guessWord);
        this.scaledGuessWordView.setText(this.guessWord);
        // The scroll view reports horizontal positions to scrollToTab, which picks the matching
        // arrow.
        this.optionScrollView.setScrollLeftListener(position -> scrollToTab(position));
        // Scrolling to the end needs the view's width, so it waits for layout.
        this.optionScrollView.post(() -> scrollToEnd());
        if (!this.isLargeLayout) {
            showLeftScrollArrow();
        }
        this.leftScrollArrow.setOnClickListener(v -> onScrollCollapse(v));
        this.rightScrollArrow.setOnClickListener(v -> onScrollExpand(v));
        // Starts with the short bar and the sliding panel disabled.
        resetToolbarLayout();
        // Small screens get smaller labels under the save and help buttons.
        if (ViewUtils.isSmallScreen(this)) {
            ((TextView) findViewById(R.id.saveButtonText)).setTextSize(1, 10.0f);
            ((TextView) findViewById(R.id.helpButtonText)).setTextSize(1, 10.0f);
        }
    }

    /**
     * Forwards touches on the help image overlay to the canvas and returns its result, so the
     * overlay consumes an event exactly when the drawing view does.
     */
    public boolean onDrawingTouch(View v, MotionEvent event) {
        return this.drawingView.onTouchEvent(event);
    }

    /**
     * Widens the description by a fifth and centres it vertically inside the square canvas. For a
     * 300 px base width and a 400 px tall description on a 1080 px wide screen, it becomes 360 px
     * wide with a top margin of (1080 − 400) / 2 = 340 px, placed below scoreMainContainer and
     * centred horizontally.
     */
    public void layoutRoundDescription() {
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.round_description_dialog_width);
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(dialogWidth + (dialogWidth / 5), -2);
        dialogParams.addRule(14);
        dialogParams.addRule(3, R.id.scoreMainContainer);
        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding_xLarge);
        dialogParams.setMargins(padding, (this.screenWidth - this.roundDescriptionLayout.getHeight()) / 2, padding, 0);
        this.roundDescriptionLayout.setLayoutParams(dialogParams);
        this.roundDescriptionLayout.requestLayout();
    }

    /**
     * Plays the squeeze-bounce on the save button and passes showActionDialogSafely as the
     * animation's callback.
     */
    public void animateSaveButton(View v) {
        ViewAnimations.squeezeBounce(this.saveButton, () -> showActionDialogSafely());
    }

    /**
     * Wraps showActionDialog so callers such as animation callbacks and the exit confirmation
     * cannot be broken by an exception.
     */
    public void showActionDialogSafely() {
        try {
            showActionDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after openSlidingPanel through panelOpenListener and mirrors the expanded callback's
     * scroll and arrow handling outside the large layout.
     */
    public void expandOptionPanel() {
        this.isPanelOpen = true;
        if (!this.isLargeLayout) {
            this.optionScrollView.smoothScrollTo(this.optionScrollView.getWidth(), 0);
            showLeftScrollArrow();
        }
    }

    /**
     * Ignores taps while the panel is closed.
     */
    private void collapseOptionPanel(View v) {
        if (this.isPanelOpen) {
            this.optionSlidingPanel.collapsePanel();
            this.isPanelOpen = false;
        }
    }

    /**
     * A guess word that wraps to more than one line is shrunk in both the enlarged and the small
     * view.
     */
    private void shrinkQuestionText() {
        if (this.scaledGuessWordView.getLineCount() > 1) {
            this.scaledGuessWordView.setTextSize(1, 55.0f);
            this.guessWordView.setTextSize(1, 14.0f);
        }
    }

    /**
     * Chooses the arrow from the scroll position: 0 shows the right arrow, more than 30 shows the
     * left arrow, and 1 to 30 leaves the arrows as they are.
     */
    public void scrollToTab(int position) {
        this.optionScrollView.smoothScrollTo(position, 0);
        if (position == 0) {
            showRightScrollArrow();
        } else if (position > 30) {
            showLeftScrollArrow();
        }
    }

    /**
     * Pushes the tool bar to its end both by a focus-direction full scroll and by a direct
     * scrollTo the view's width.
     */
    public void scrollToEnd() {
        this.optionScrollView.fullScroll(66);
        this.optionScrollView.scrollTo(this.optionScrollView.getWidth(), 0);
    }

    /**
     * Left-arrow handler: scrolls back to the start, closing an open panel with a toast, and swaps
     * in the right arrow.
     */
    public void onScrollCollapse(View v) {
        collapseOptionsWithToast();
        showRightScrollArrow();
    }

    /**
     * Right-arrow handler: scrolls to the end and swaps in the left arrow.
     */
    public void onScrollExpand(View v) {
        this.optionScrollView.fullScroll(66);
        this.optionScrollView.scrollTo(this.optionScrollView.getWidth(), 0);
        showLeftScrollArrow();
    }

    /**
     * The pulse's callback calls this method again, giving a loop that keeps running while
     * hasFreeHelpBadge is true.
     */
    private void animateHelpBadge() {
        try {
            if (this.hasFreeHelpBadge) {
                ViewAnimations.pulseSlow(this.helpImageCoinContainer, new Runnable() {
                    @Override
                    public void run() {
                        DrawingActivity.this.animateHelpBadge();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two arrows are exclusive: showing one hides the other when the bounce starts. Nothing
     * happens if the arrow is already visible, so repeated calls do not replay the animation.
     */
    private void showLeftScrollArrow() {
        if (this.leftScrollArrow.getVisibility() != 0) {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    DrawingActivity.this.leftScrollArrow.setVisibility(0);
                    DrawingActivity.this.rightScrollArrow.setVisibility(4);
                }
            }).duration(500).playOn(this.leftScrollArrow);
        }
    }

    private void showRightScrollArrow() {
        if (this.rightScrollArrow.getVisibility() != 0) {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    DrawingActivity.this.rightScrollArrow.setVisibility(0);
                    DrawingActivity.this.leftScrollArrow.setVisibility(4);
                }
            }).duration(500).playOn(this.rightScrollArrow);
        }
    }

    /**
     * Part of a loop: pulseHelpIcon shakes the icon, its callback onPulseTick calls back here, and
     * the loop ends once the icon is not visible or the help image has been bought.
     */
    public void schedulePulse() {
        try {
            if (this.helpImageIcon.getVisibility() == 0 && this.purchaseState != GameActivity.PurchaseState.bought) {
                this.helpImageIcon.post(() -> pulseHelpIcon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pulseHelpIcon() {
        try {
            // The pivot is set to the icon's centre so the shake rotates in place.
            this.helpImageIcon.setPivotX((float) (this.helpImageIcon.getWidth() / 2));
            this.helpImageIcon.setPivotY((float) (this.helpImageIcon.getHeight() / 2));
            ViewAnimations.shakeWithRotation(this.helpImageIcon, 1000, 1.2f, () -> onPulseTick());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPulseTick() {
        schedulePulse();
    }

    /**
     * Moves the enlarged guess word onto the small one by scaling it to the small width and
     * translating it. Scaling happens about the centre, so half the width difference is added:
     * with widths 400 and 200, scale is 0.5 and xPadding 100; with the small view at x 100 and the
     * enlarged at x 40, xDiff is −60 and translationX is −(−60 + 100) = −40, moving the scaled
     * edge from 140 to 100.
     */
    public void runGuessWordAnimation() {
        try {
            AnimatorSet bouncer = new AnimatorSet();
            int[] initialPosition = new int[2];
            int[] finalPosition = new int[2];
            this.guessWordView.getLocationInWindow(initialPosition);
            this.scaledGuessWordView.getLocationInWindow(finalPosition);
            int xDiff = finalPosition[0] - initialPosition[0];
            int yDiff = finalPosition[1] - initialPosition[1];
            float scaleFactor = ((float) this.guessWordView.getWidth()) / ((float) this.scaledGuessWordView.getWidth());
            int xPadding = (this.scaledGuessWordView.getWidth() - this.guessWordView.getWidth()) / 2;
            int yPadding = (this.scaledGuessWordView.getHeight() - this.guessWordView.getHeight()) / 2;
            Animator[] animatorArr = new Animator[4];
            animatorArr[0] = ObjectAnimator.ofFloat(this.scaledGuessWordView, "scaleX", new float[]{scaleFactor});
            animatorArr[1] = ObjectAnimator.ofFloat(this.scaledGuessWordView, "scaleY", new float[]{scaleFactor});
            animatorArr[2] = ObjectAnimator.ofFloat(this.scaledGuessWordView, "translationY", new float[]{(float) (-(yDiff + yPadding))});
            animatorArr[3] = ObjectAnimator.ofFloat(this.scaledGuessWordView, "translationX", new float[]{(float) (-(xDiff + xPadding))});
            bouncer.playTogether(animatorArr);
            bouncer.setDuration(640);
            bouncer.setStartDelay(750);
            bouncer.setInterpolator(new OvershootInterpolator());
            bouncer.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        // When the move begins, the small word is made visible and the enlarged
                        // text size is set to 24.
                        DrawingActivity.this.guessWordView.setVisibility(0);
                        DrawingActivity.this.scaledGuessWordView.setTextSize(1, 24.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The AnimatorFactory animator of 650 ms plays first, then the move with its own 750
            // ms delay; the whole sequence waits 960 ms after start.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(AnimatorFactory.createAnimator(this.scaledGuessWordView, 0, 1.0f, 650), bouncer);
            animatorSet.setStartDelay(960);
            animatorSet.start();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Posts animateDescriptionIn to run after the description view's next layout pass.
     */
    final void postDescriptionLayout() {
        try {
            this.roundDescriptionLayout.post(() -> animateDescriptionIn());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the user has drawn. After the bounce-in, the description is removed again
     * 5 seconds later through uiHandler, which releaseResources clears.
     */
    public void animateDescriptionIn() {
        try {
            if (!this.hasDrawn) {
                YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            DrawingActivity.this.uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DrawingActivity.this.animateDescriptionOut();
                                }
                            }, 5000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(this.roundDescriptionLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the description up and sets it GONE at the end, which stops onRefresh from calling
     * this again.
     */
    final void animateDescriptionOut() {
        try {
            YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        DrawingActivity.this.roundDescriptionLayout.setVisibility(8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(this.roundDescriptionLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the font, text size and a 10 dp bottom padding to each text tab and makes the tabs
     * unclickable. The first tab has no left margin and the last no right margin, so gaps between
     * tabs are twice tabPadding while the outer edges sit flush.
     */
    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_iransans_light));
        int tabWidth = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.drawingOptionTabSize));
        int tabPadding = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.globalPaddingSmall));
        int tabBottomPadding = AppUtils.dpToPx(getResources(), 10);
        LinearLayout.LayoutParams defaultLayoutParam = new LinearLayout.LayoutParams(tabWidth, -2);
        defaultLayoutParam.setMargins(tabPadding, 0, tabPadding, 0);
        ViewGroup rootView = (ViewGroup) tabStrip.getChildAt(0);
        int count = rootView.getChildCount();
        for (int j = 0; j < count; j++) {
            View tabView = rootView.getChildAt(j);
            if (tabView instanceof TextView) {
                ((TextView) tabView).setTypeface(typeface);
                tabView.setPadding(0, 0, 0, tabBottomPadding);
                ((TextView) tabView).setGravity(17);
                tabView.setClickable(false);
                tabView.setBackgroundResource(R.color.transparent);
                ((TextView) tabView).setTextSize(1, (float) getResources().getInteger(R.integer.drawingOptionTabTextSize));
                if (j == 0) {
                    LinearLayout.LayoutParams startLayoutParam = new LinearLayout.LayoutParams(tabWidth, -2);
                    startLayoutParam.setMargins(0, 0, tabPadding, 0);
                    tabView.setLayoutParams(startLayoutParam);
                } else if (j == count - 1) {
                    LinearLayout.LayoutParams endLayoutParam = new LinearLayout.LayoutParams(tabWidth, -2);
                    endLayoutParam.setMargins(tabPadding, 0, 0, 0);
                    tabView.setLayoutParams(endLayoutParam);
                } else {
                    tabView.setLayoutParams(defaultLayoutParam);
                }
            }
        }
    }

    /**
     * Highlights the tool for a page and makes it the selected view: 0 is colour, 1 marker with
     * MARKER mode and marker size, 2 pen with PAINTING mode and pen size; any other index changes
     * nothing. Both drawing pages clear isRulerActive.
     */
    public void onPageSelectedTool(int pageIndex) {
        switch (pageIndex) {
            case 0:
                setColorBorder(R.color.transparent);
                ((TransitionDrawable) this.colorButton.getBackground()).startTransition(this.transitionDurationMs);
                this.selectedOptionView = this.colorSwatchView;
                return;
            case 1:
                ((TransitionDrawable) this.markerButton.getBackground()).startTransition(this.transitionDurationMs);
                this.drawingView.setMode(DrawingView.DrawingMode.MARKER);
                this.drawingView.setBrushSize(this.markerBrushSize);
                this.isRulerActive = false;
                if (this.isFirstMarkerSelect) {
                    this.isFirstMarkerSelect = false;
                }
                this.selectedOptionView = this.markerButton;
                return;
            case 2:
                ((TransitionDrawable) this.penButton.getBackground()).startTransition(this.transitionDurationMs);
                this.drawingView.setMode(DrawingView.DrawingMode.PAINTING);
                this.isRulerActive = false;
                this.drawingView.setBrushSize(this.penBrushSize);
                this.selectedOptionView = this.penButton;
                return;
            default:
                return;
        }
    }

    /**
     * Reverse of onPageSelectedTool for the same indices, without touching the drawing mode; the
     * colour page also gets its white border back.
     */
    public void deselectToolForPage(int pageIndex) {
        switch (pageIndex) {
            case 0:
                ((TransitionDrawable) this.colorButton.getBackground()).resetTransition();
                setColorBorder(R.color.white);
                return;
            case 1:
                ((TransitionDrawable) this.markerButton.getBackground()).resetTransition();
                return;
            case 2:
                ((TransitionDrawable) this.penButton.getBackground()).resetTransition();
                return;
            default:
                return;
        }
    }

    /**
     * Requires the swatch background to be a GradientDrawable; draws a 2 dp border in the given
     * colour.
     */
    private void setColorBorder(int colorResId) {
        ((GradientDrawable) this.colorSwatchView.getBackground()).setStroke(AppUtils.dpToPx(getResources(), 2), getResources().getColor(colorResId));
    }

    /**
     * Fills the swatch with the current brush colour.
     */
    private void setPreviewColor(int color) {
        ((GradientDrawable) this.colorSwatchView.getBackground()).setColor(color);
    }

    /**
     * Scrolls the bar back to its start; if the panel is open it also shows a toast and collapses
     * the panel 350 ms later.
     */
    private void collapseOptionsWithToast() {
        if (this.isPanelOpen) {
            this.optionScrollView.fullScroll(17);
            this.optionScrollView.smoothScrollTo(0, 0);
            ToastUtil.showMessageWithColor(this, getString(R.string.sliderCollapesToast), 0);
            this.uiHandler.postDelayed(() -> collapsePanel(), 350);
            return;
        }
        this.optionScrollView.fullScroll(17);
        this.optionScrollView.smoothScrollTo(0, 0);
    }

    public void collapsePanel() {
        this.optionSlidingPanel.collapsePanel();
        this.isPanelOpen = false;
    }

    /**
     * Shrinks the bottom bar to the collapsed height and disables the sliding panel. The ruler
     * highlight is restarted when the ruler is the active tool, since other paths may have reset
     * it.
     */
    private void resetToolbarLayout() {
        if (this.isRulerActive) {
            ((TransitionDrawable) this.rulerButton.getBackground()).startTransition(this.transitionDurationMs);
        }
        this.optionSlidingPanel.setEnabled(false);
        this.optionPanelHeight = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.draw_option_panel_sliding));
        RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(-1, this.optionPanelHeight);
        bottomContainerParams.addRule(12);
        this.bottomBarContainer.setLayoutParams(bottomContainerParams);
    }

    /**
     * Sets the option panel to the shorter toolbar height. If the panel is expanded at another
     * height, the slider height is animated over 300 ms and the bottom bar is resized only when
     * the animation ends; otherwise both are resized at once.
     */
    private void showToolbarLayout() {
        this.optionSlidingPanel.setEnabled(true);
        this.optionPanelHeight = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.draw_option_height));
        if (this.optionSlidingPanel.isPanelExpanded() && this.sliderLayout.getHeight() != this.optionPanelHeight) {
            ValueAnimator slideAnimator = ValueAnimator.ofInt(new int[]{this.sliderLayout.getHeight(), this.optionPanelHeight});
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    DrawingActivity.this.sliderLayout.getLayoutParams().height = ((Integer) animation.getAnimatedValue()).intValue();
                    DrawingActivity.this.sliderLayout.requestLayout();
                }
            });
            slideAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, DrawingActivity.this.optionPanelHeight);
                    params.addRule(12);
                    DrawingActivity.this.bottomBarContainer.setLayoutParams(params);
                }
            });
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimator.setDuration(300).start();
            return;
        }
        RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(-1, this.optionPanelHeight);
        bottomContainerParams.addRule(12);
        this.bottomBarContainer.setLayoutParams(bottomContainerParams);
        SlidingUpPanelLayout.LayoutParams sliderParams = new SlidingUpPanelLayout.LayoutParams(-1, this.optionPanelHeight);
        this.sliderLayout.setLayoutParams(sliderParams);
    }

    /**
     * Sets the option panel to nearly full height: screen height minus 100 dp, e.g. 1920 − 300 =
     * 1620 px at a density of 3. Unlike showToolbarLayout, the bottom bar is resized before any
     * animation, and a PanelStateEvent is posted at the start and end of the height animation.
     */
    private void showFullHeightLayout() {
        this.optionSlidingPanel.setEnabled(true);
        this.optionPanelHeight = this.screenHeight - AppUtils.dpToPx(getResources(), 100);
        RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(-1, this.optionPanelHeight);
        bottomContainerParams.addRule(12);
        this.bottomBarContainer.setLayoutParams(bottomContainerParams);
        if (this.optionSlidingPanel.isPanelExpanded() && this.sliderLayout.getHeight() != this.optionPanelHeight) {
            ValueAnimator slideAnimator = ValueAnimator.ofInt(new int[]{this.sliderLayout.getHeight(), this.optionPanelHeight});
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    DrawingActivity.this.sliderLayout.getLayoutParams().height = ((Integer) animation.getAnimatedValue()).intValue();
                    DrawingActivity.this.sliderLayout.requestLayout();
                }
            });
            slideAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    EventBus.getDefault().post(new PanelStateEvent());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    EventBus.getDefault().post(new PanelStateEvent());
                }
            });
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimator.setDuration(300).start();
            return;
        }
        SlidingUpPanelLayout.LayoutParams sliderParams = new SlidingUpPanelLayout.LayoutParams(-1, this.optionPanelHeight);
        this.sliderLayout.setLayoutParams(sliderParams);
    }

    /**
     * Opens the panel only when it is closed, applying the chosen height first and expanding 100
     * ms later so the new layout is in place before the slide.
     */
    private void switchToolbar(boolean isColorMode) {
        if (!this.isPanelOpen) {
            if (isColorMode) {
                showFullHeightLayout();
            } else {
                showToolbarLayout();
            }
            this.uiHandler.postDelayed(() -> openSlidingPanel(), 100);
        }
    }

    /**
     * Expands the panel, marks it open and notifies panelOpenListener.
     */
    public void openSlidingPanel() {
        this.optionSlidingPanel.expandPanel(1394.0f);
        this.isPanelOpen = true;
        this.panelOpenListener.onPanelOpened();
    }

    /**
     * Read by bindViews when it creates the options adapter.
     */
    public int getBrushColor() {
        return this.brushColor;
    }

    public int getPenSize() {
        return this.penBrushSize;
    }

    public int getMarkerSize() {
        return this.markerBrushSize;
    }

    private void resetEraserTransition() {
        ((TransitionDrawable) this.eraserButton.getBackground()).resetTransition();
    }

    private void resetRulerTransition() {
        ((TransitionDrawable) this.rulerButton.getBackground()).resetTransition();
    }

    /**
     * A fresh receiver is created and registered on each resume, matching the unregister in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.debug(this.logTag, "onResume() called");
        SoundPlayer.getInstance().resumeMusic(this.backgroundMusicRes);
        this.messageBannerReceiver = new PushBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.messageBannerReceiver, new IntentFilter("showMsgBannerAction"));
    }

    /**
     * Replays a lost dialog after the resume has completed, when fragment transactions can run
     * again.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        handlePendingDialog();
    }

    @Override
    protected void onPause() {
        // Mirrors onCreate and onResume: pauses the music, clears the window flags and unregisters
        // the banner receiver.
        super.onPause();
        SoundPlayer.getInstance().pauseMusic(this.backgroundMusicRes);
        getWindow().clearFlags(128);
        getWindow().clearFlags(2097152);
        getWindow().clearFlags(4194304);
        getWindow().clearFlags(524288);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageBannerReceiver);
    }

    /**
     * Back never leaves directly; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * All sounds are released whenever the activity finishes, before the platform destroys it.
     */
    @Override
    public void finish() {
        AppLogger.debug(this.logTag, "finish()");
        SoundPlayer.getInstance().releaseAll();
        super.finish();
    }

    /**
     * Pauses the countdown and clears the window flags, each in its own try, then releases pending
     * work and unregisters from EventBus before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            if (this.countDownTimer != null) {
                this.countDownTimer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getWindow().clearFlags(128);
            getWindow().clearFlags(2097152);
            getWindow().clearFlags(4194304);
            getWindow().clearFlags(524288);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        releaseResources();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void releaseResources() {
        try {
            // Removing all uiHandler callbacks drops the pending description, badge, pulse and
            // panel runnables.
            this.uiHandler.removeCallbacksAndMessages(null);
            this.optionsAdapter.dismissPanels();
            this.optionPresenter = null;
            this.drawingPresenter = null;
            // Each animator is cancelled in its own try so one failure does not stop the others.
            if (this.runningAnimators != null && this.runningAnimators.size() > 0) {
                for (ValueAnimator animator : this.runningAnimators) {
                    try {
                        animator.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.runningAnimators.clear();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Re-enters immersive mode each time the window regains focus, e.g. after a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLogger.log("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ViewUtils.enableImmersiveMode(this);
        }
    }

    private void onHelpButtonClick(View v) {
        requestHelpImage();
    }

    /**
     * Decides what a help tap does. If the image is not loaded yet, it starts a visible load whose
     * success calls back here in guess-word mode, continuing the request. With purchaseState
     * notSet, a free help item is used first; otherwise a local coin check against the decoded
     * cost can reject early, and else the server's coin count is checked before paying. A waiting
     * state only shows a toast; any other state just toggles the image.
     */
    private void requestHelpImage() {
        if (!this.isHelpRequestBusy) {
            if (!this.isHelpImageLoaded) {
                ToastUtil.showMessage(this, getString(R.string.help_image_loading));
                loadHelpImage(this.helpImageUrl, true);
            } else if (this.purchaseState == GameActivity.PurchaseState.notSet) {
                // Set before the branches; each branch that finishes without the server clears it,
                // and the server callbacks clear it on every outcome.
                this.isHelpRequestBusy = true;
                if (AppSession.getInstance().getImageHelpCount2() > 0) {
                    this.isHelpRequestBusy = false;
                    // The image is revealed right away; the purchase call finishes in the
                    // background and sets purchaseState.
                    purchaseHelpWithBadge();
                    showHelpImageFade();
                    applyFreeHelpBadge();
                } else if (AppSession.getInstance().getCoin2() < NumberWordCodec.decodeNumber(GameActivity.coinCostKey)) {
                    this.isHelpRequestBusy = false;
                    showNeedMoreCoin();
                } else {
                    BoomApiClient.getMainInstance().getUserCoin(new Callback<CoinResponse>() {
                        @Override
                        public void success(CoinResponse coinResponse, Response response) {
                            try {
                                DrawingActivity.this.isHelpRequestBusy = false;
                                // Re-checks the balance the server reports before paying with
                                // coins.
                                if (BillingManager.getCoinAmount(coinResponse) >= NumberWordCodec.decodeNumber(GameActivity.coinCostKey)) {
                                    SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                                    DrawingActivity.this.purchaseHelpWithCoins();
                                    DrawingActivity.this.showHelpImageFade();
                                    DrawingActivity.this.applyFreeHelpBadge();
                                } else {
                                    ToastUtil.showMessage(DrawingActivity.this, DrawingActivity.this.getString(R.string.getCoin));
                                    DrawingActivity.this.showNeedMoreCoin();
                                }
                            } catch (Exception e) {
                                DrawingActivity.this.isHelpRequestBusy = false;
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            DrawingActivity.this.isHelpRequestBusy = false;
                            try {
                                ToastUtil.showMessage(DrawingActivity.this, DrawingActivity.this.getString(R.string.server_connecting_failed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (this.purchaseState == GameActivity.PurchaseState.waiting) {
                try {
                    ToastUtil.showMessage(this, getString(R.string.please_be_patient));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.isHelpRequestBusy = false;
                showHelpImageFade();
            }
        }
    }

    /**
     * Spends one free help item on the server, posting a HelpImageEvent with waiting first. On
     * success the remaining count from the response is stored and the state becomes bought. A
     * payment-required error falls back to paying with coins; other errors re-issue the request
     * when helpImageRetryCount is below 3 at that moment, and otherwise the state returns to
     * notSet.
     */
    private void purchaseHelpWithBadge() {
        this.helpImageRetryCount = 0;
        EventBus.getDefault().post(new HelpImageEvent(GameActivity.PurchaseState.waiting));
        BoomApiClient.getMainInstance().updateImageHelpStoreItem(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                AppSession.getInstance().setImageHelpCount(updateStoreItemResponse.getImageHelpCount());
                DrawingActivity.this.purchaseState = GameActivity.PurchaseState.bought;
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        DrawingActivity.this.purchaseHelpWithCoins();
                    } else if (DrawingActivity.this.helpImageRetryCount < 3) {
                        DrawingActivity.this.helpImageRetryCount = DrawingActivity.this.helpImageRetryCount + 1;
                        DrawingActivity.this.purchaseHelpWithBadge();
                    } else {
                        DrawingActivity.this.purchaseState = GameActivity.PurchaseState.notSet;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DrawingActivity.this.purchaseState = GameActivity.PurchaseState.notSet;
                }
            }
        });
    }

    /**
     * Charges the help cost in coins on the server, passing GameActivity.coinCostKey as it is. On
     * success the coin and timed coin balances from the response are stored, the state becomes
     * bought and the coin label is refreshed. Failures re-issue the request when coinRetryCount is
     * below 3 and otherwise reset the state to notSet.
     */
    private void purchaseHelpWithCoins() {
        this.coinRetryCount = 0;
        EventBus.getDefault().post(new HelpImageEvent(GameActivity.PurchaseState.waiting));
        BoomApiClient.getMainInstance().addUserCoin(GameActivity.coinCostKey, false, new Callback<CoinResponse>() {
            @Override
            public void success(CoinResponse coinResponse, Response response) {
                AppSession.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                DrawingActivity.this.purchaseState = GameActivity.PurchaseState.bought;
                DrawingActivity.this.coinCountView.setText(NumberFormatter.format(AppSession.getInstance().getCoin2()));
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (DrawingActivity.this.coinRetryCount < 3) {
                        DrawingActivity.this.coinRetryCount = DrawingActivity.this.coinRetryCount + 1;
                        DrawingActivity.this.purchaseHelpWithCoins();
                    } else {
                        DrawingActivity.this.purchaseState = GameActivity.PurchaseState.notSet;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DrawingActivity.this.purchaseState = GameActivity.PurchaseState.notSet;
                }
            }
        });
    }

    /**
     * Swaps the cost or free count for a check icon set in the icon font, ends the badge pulse
     * loop and briefly shows the help text.
     */
    private void applyFreeHelpBadge() {
        try {
            this.helpImageCoinCount.setVisibility(8);
            this.helpImageCoinContainer.setBackgroundResource(R.drawable.oval_green_border);
            Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_icon_fontawsome));
            this.helpImageCoinIcon.setVisibility(0);
            this.helpImageCoinIcon.setTypeface(typeface);
            this.helpImageCoinIcon.setText(getString(R.string.icon_checked));
            this.hasFreeHelpBadge = false;
            animateHelpBadgeIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces the help text in; 4 seconds after it lands, hideHelpBadge fades it out again.
     */
    private void animateHelpBadgeIn() {
        try {
            YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        DrawingActivity.this.helpImageTextContainer.setVisibility(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        super.onAnimationEnd(animation);
                        DrawingActivity.this.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DrawingActivity.this.hideHelpBadge();
                            }
                        }, 4000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(this.helpImageTextContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the help text and leaves it INVISIBLE, so it keeps its space for the next bounce-in.
     */
    private void hideHelpBadge() {
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        DrawingActivity.this.helpImageTextContainer.setVisibility(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(this.helpImageTextContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an image into helpImageView. An empty URL does nothing; a URL not starting with http
     * gets UserPicture.PREFIX in front. A URL whose last three characters are not svg goes through
     * the Glide listener, which records the load result and, when showImage is set, continues:
     * painting mode fades the image in and other modes resume requestHelpImage. An svg URL is
     * loaded only when showImage is set and is marked loaded at once.
     */
    private void loadHelpImage(String url, final boolean showImage) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = UserPicture.PREFIX + url;
            }
            // E.g. a URL ending in .png gives png here and takes the Glide path; one ending in
            // .svg takes the branch below.
            if (TextUtils.isEmpty(url) || !url.substring(url.length() - 3).equalsIgnoreCase("svg")) {
                AvatarLoader.loadImageWithListener(this, url, this.helpImageView, 7, new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        DrawingActivity.this.isHelpImageLoaded = false;
                        // Returning false lets Glide handle the failure and the loaded image as it
                        // normally would, so the listener only records state.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        DrawingActivity.this.isHelpImageLoaded = true;
                        if (!showImage) {
                            return false;
                        }
                        if (DrawingActivity.this.paintingId > 0) {
                            DrawingActivity.this.showHelpImageUnlocked();
                        } else {
                            DrawingActivity.this.requestHelpImage();
                        }
                        return false;
                    }
                });
            } else if (showImage) {
                AvatarLoader.loadImageOrSvg(this, url, this.helpImageView);
                this.isHelpImageLoaded = true;
                if (this.paintingId > 0) {
                    showHelpImageUnlocked();
                } else {
                    requestHelpImage();
                }
            }
        }
    }

    /**
     * Toggles the help image. Showing animates alpha through nine keyframes over 3000 ms, 375 ms
     * apart: fully opaque from 375 ms to 1875 ms, then 0.75, 0.5 and finally 0.25, so the image
     * stays as a faint guide. Hiding fades from that 0.25 to 0 over 500 ms and then makes the view
     * INVISIBLE; isHelpImageVisible is set when the show starts and cleared when the hide ends.
     */
    private void showHelpImageFade() {
        try {
            // An unloaded image triggers a visible load first; the animation below still runs on
            // the view's current content.
            if (!this.isHelpImageLoaded) {
                loadHelpImage(this.helpImageUrl, true);
            }
            if (this.isHelpImageVisible) {
                ObjectAnimator fade = ObjectAnimator.ofFloat(this.helpImageView, "alpha", new float[]{0.25f, 0.0f});
                fade.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            DrawingActivity.this.isHelpImageVisible = false;
                            DrawingActivity.this.helpImageView.setVisibility(4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                fade.setDuration(500).start();
            } else {
                ObjectAnimator fade2 = ObjectAnimator.ofFloat(this.helpImageView, "alpha", new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.5f, 0.25f});
                fade2.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            DrawingActivity.this.isHelpImageVisible = true;
                            DrawingActivity.this.helpImageView.setVisibility(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                fade2.setDuration(3000).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Painting mode reveal: if the image is not loaded it starts a load whose success comes back
     * here; otherwise it fades from 0 to fully opaque over one second and stays visible.
     */
    private void showHelpImageUnlocked() {
        try {
            if (!this.isHelpImageLoaded) {
                loadHelpImage(this.paintingUrl, true);
            } else {
                ObjectAnimator fade2 = ObjectAnimator.ofFloat(this.helpImageView, "alpha", new float[]{0.0f, 1.0f});
                fade2.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            DrawingActivity.this.isHelpImageVisible = true;
                            DrawingActivity.this.helpImageView.setVisibility(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                fade2.setDuration(1000).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size goes to the pen only in PAINTING mode; in MARKER, LINE_DRAWING or erasing mode it
     * is stored as the marker size. E.g. choosing 12 while in LINE_DRAWING updates
     * markerBrushSize, which the marker tool later restores. The panel then closes.
     */
    public void onBrushSizeChanged(int size) {
        if (this.drawingView.getMode() == DrawingView.DrawingMode.PAINTING) {
            this.penBrushSize = size;
        } else {
            this.markerBrushSize = size;
        }
        this.drawingView.setBrushSize(size);
        this.optionSlidingPanel.collapsePanel();
    }

    /**
     * Stores and applies the colour, repaints the swatch, relights the ruler if it is the active
     * tool and closes the panel.
     */
    public void onColorChanged(int color) {
        this.brushColor = color;
        setPreviewColor(color);
        this.drawingView.setColor(color);
        if (this.isRulerActive) {
            ((TransitionDrawable) this.rulerButton.getBackground()).startTransition(this.transitionDurationMs);
        }
        this.optionSlidingPanel.collapsePanel();
    }

    /**
     * The order of the three entries fixes the positions handled in onActionItemClicked:
     * competition, save, share.
     */
    final void showActionDialog() {
        try {
            List<ChooseDialogItem> options = new ArrayList();
            options.add(new ChooseDialogItem(getString(R.string.involve_in_competition), R.drawable.popup_btn_green_bg));
            options.add(new ChooseDialogItem(getString(R.string.save_drawing_option), R.drawable.popup_btn_dark_blue_bg));
            options.add(new ChooseDialogItem(getString(R.string.share_drawing_option), R.drawable.popup_btn_gray_bg));
            DialogFactory.createChoiceDialog(getSupportFragmentManager(), getString(R.string.what_do_u_want_to_do), options,
                    (adapterView, view, itemPosition, itemId) -> onActionItemClicked(adapterView, view, itemPosition, itemId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 enters the competition, 1 saves to the gallery, and any other position shares.
     */
    public void onActionItemClicked(AdapterView adapterView, View view, int itemPosition, long itemId) {
        if (itemPosition == 0) {
            startCompetitionEntry();
        } else if (itemPosition == 1) {
            saveDrawingToGallery();
        } else {
            shareDrawing();
        }
    }

    /**
     * Confirming pauses the countdown and opens the action dialog instead of leaving the screen;
     * cancelling does nothing.
     */
    private void confirmExit() {
        try {
            DialogFactory.createDialogWithTitle(getSupportFragmentManager(), Integer.valueOf(R.string.exite_match), Integer.valueOf(R.string.doYouWant_exit_practice_drawing), getString(R.string.icon_cartooni_exit), Integer.valueOf(R.string.yes), Integer.valueOf(R.string.no), true, false, new DialogCallback() {
                @Override
                public void onConfirm() {
                    try {
                        if (DrawingActivity.this.countDownTimer != null) {
                            DrawingActivity.this.countDownTimer.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DrawingActivity.this.showActionDialogSafely();
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In guess-word mode the word and badges are shown and the help image made transparent only
     * for the capture, then hidden again, so the saved picture contains the word but not the
     * guide. The drawing cache is copied with createBitmap before caching is disabled, since
     * disabling it discards the cached bitmap.
     */
    private File captureDrawingForGallery() {
        if (this.paintingId <= 0) {
            this.drawGuessWordView.setVisibility(0);
            this.badgeContainer.setVisibility(0);
            this.helpImageView.setAlpha(0.0f);
        }
        this.drawingContainer.setDrawingCacheEnabled(true);
        Bitmap drawingCache = Bitmap.createBitmap(this.drawingContainer.getDrawingCache());
        this.drawingContainer.setDrawingCacheEnabled(false);
        if (this.paintingId <= 0) {
            this.badgeContainer.setVisibility(4);
            this.helpImageView.setAlpha(0.0f);
            this.drawGuessWordView.setVisibility(4);
        }
        return saveBitmapToPictures(drawingCache);
    }

    /**
     * Captures and saves when either storage permission is reported granted; otherwise asks for
     * both with request code 25782, which onRequestPermissionsResult matches to run the save.
     */
    public void saveDrawingToGallery() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            AppLogger.info("DB", "PERMISSION GRANTED");
            scanSavedFile(captureDrawingForGallery());
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 25782);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saves only when both results exist and are granted; a denial is dropped without a
        // message. Other request codes go to the superclass.
        if (requestCode == 25782) {
            if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
                scanSavedFile(captureDrawingForGallery());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Writes a JPEG at quality 100 into the public Pictures directory under boom, named Image-
     * plus a random number from 0 to 99999. A file with the same name is deleted first, so a
     * repeated number replaces the earlier image. Returns the file, or null after showing a
     * failure toast.
     */
    private File saveBitmapToPictures(Bitmap drawingBitmap) {
        File imagePath = null;
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File dir = new File(path + "/boom");
            dir.mkdirs();
            String fileName = "Image-" + new Random().nextInt(100000) + ".jpg";
            imagePath = new File(dir, fileName);
            if (imagePath.exists()) {
                imagePath.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(imagePath);
                drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                try {
                    ToastUtil.showMessageWithColor(this, getString(R.string.save_drawing_success_toast), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    ToastUtil.showMessageWithColor(this, getString(R.string.save_drawing_fail_toast), 1);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return null;
            }
        } catch (Exception e4) {
            e4.printStackTrace();
            try {
                ToastUtil.showMessageWithColor(this, getString(R.string.save_drawing_fail_toast), 1);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            return null;
        }
        return imagePath;
    }

    /**
     * Asks the media scanner to index the saved file by its file URI. On API 19 and later the
     * file-specific scan broadcast is used; below
     * that, the broadcast for a mounted volume is sent. A null file ends up in the catch block.
     */
    private void scanSavedFile(File imagePath) {
        try {
            Uri contentUri = Uri.fromFile(imagePath);
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                return;
            }
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", contentUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures as the gallery save does, then writes a JPEG at quality 75 to boom.jpeg in the
     * cache directory, replacing the previous share, and hands a FileProvider URI to the share
     * helper. The authority is the package name plus .provider and has to match the provider the
     * app declares.
     */
    private void shareDrawing() {
        if (this.paintingId <= 0) {
            this.drawGuessWordView.setVisibility(0);
            this.badgeContainer.setVisibility(0);
            this.helpImageView.setAlpha(0.0f);
        }
        this.drawingContainer.setDrawingCacheEnabled(true);
        Bitmap drawingCache = Bitmap.createBitmap(this.drawingContainer.getDrawingCache());
        this.drawingContainer.setDrawingCacheEnabled(false);
        if (this.paintingId <= 0) {
            this.badgeContainer.setVisibility(4);
            this.helpImageView.setAlpha(0.0f);
            this.drawGuessWordView.setVisibility(4);
        }
        try {
            File imagePathFile = new File(getCacheDir(), "boom.jpeg");
            FileOutputStream fos = new FileOutputStream(imagePathFile);
            drawingCache.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            fos.flush();
            fos.close();
            imagePathFile.setReadable(true, false);
            ActivityNavigator.share(this, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imagePathFile), "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ToastUtil.showMessageWithColor(this, getString(R.string.save_drawing_fail_toast), 1);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Same capture as for the gallery, but the bitmap goes to a cache file for upload.
     */
    private File captureDrawingForSend() {
        if (this.paintingId <= 0) {
            this.drawGuessWordView.setVisibility(0);
            this.badgeContainer.setVisibility(0);
            this.helpImageView.setAlpha(0.0f);
        }
        this.drawingContainer.setDrawingCacheEnabled(true);
        Bitmap drawingCache = Bitmap.createBitmap(this.drawingContainer.getDrawingCache());
        this.drawingContainer.setDrawingCacheEnabled(false);
        if (this.paintingId <= 0) {
            this.badgeContainer.setVisibility(4);
            this.helpImageView.setAlpha(0.0f);
            this.drawGuessWordView.setVisibility(4);
        }
        return saveBitmapToCache(drawingCache);
    }

    /**
     * Names the file boom_ plus the current time in milliseconds so each capture gets its own
     * file; sendDrawing deletes it after a successful upload. Returns null if writing fails.
     */
    private File saveBitmapToCache(Bitmap drawingBitmap) {
        File imagePathFile;
        try {
            imagePathFile = new File(getCacheDir(), "boom_" + System.currentTimeMillis() + ".jpeg");
            FileOutputStream fos = new FileOutputStream(imagePathFile);
            drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            fos.flush();
            fos.close();
            imagePathFile.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
            imagePathFile = null;
        }
        return imagePathFile;
    }

    /**
     * Shows a loading dialog and asks the server about an entry for this topic or painting. Both
     * outcomes dismiss the dialog; an entry already sent leads to the timeout dialog, otherwise
     * the offer with cost and prizes is shown.
     */
    private void startCompetitionEntry() {
        showProgressDialog();
        BoomApiClient.getMainInstance().checkCompetitionDrawing(this.topicId, this.paintingId, new Callback<DrawCompetitionResponse>() {
            @Override
            public void success(DrawCompetitionResponse drawCompetitionResponse, Response response) {
                DrawingActivity.this.dismissDialog(DrawingActivity.this.progressDialog);
                if (drawCompetitionResponse.isAlreadySent()) {
                    DrawingActivity.this.showCompetitionTimeout();
                } else {
                    DrawingActivity.this.showCompetitionDialog(drawCompetitionResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DrawingActivity.this.dismissDialog(DrawingActivity.this.progressDialog);
                try {
                    ToastUtil.showMessage(DrawingActivity.this, DrawingActivity.this.getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads a captured image. A null image only shows a failure toast. Drawing models are
     * attached only when neither paintingId nor topicId is positive; if none were saved,
     * exportDrawingModels yields null, gzipFile then fails inside its try and returns null, and
     * the entry is sent without models.
     */
    private void sendDrawing(File imagePath) {
        if (imagePath == null) {
            try {
                ToastUtil.showMessage(this, getString(R.string.send_drawing_failed));
                dismissDialog(this.progressDialog);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        final File modelPathFile;
        if (this.paintingId <= 0 && this.topicId <= 0) {
            modelPathFile = gzipFile(exportDrawingModels());
        } else {
            modelPathFile = null;
        }
        final File file = imagePath;
        // Elapsed countdown time is sent in whole seconds, e.g. 95,400 ms becomes 95.
        BoomApiClient.getMainInstance().sendCompetitionDrawing(imagePath, modelPathFile, this.guessWord, this.topicId, this.paintingId, 0, this.categoryId, (int) (this.countDownTimer.getElapsedTime() / 1000), new Callback<DrawCompetitionResponse>() {
            @Override
            public void success(DrawCompetitionResponse drawCompetitionResponse, Response response) {
                try {
                    // On success the new coin balances are stored, the temporary files deleted
                    // and, for an entry without topic and painting, AppPreferences records that a
                    // drawing was sent.
                    AppSession.getInstance().setCoinAndTimedCoin(drawCompetitionResponse.getCoin(), drawCompetitionResponse.getTimedCoin());
                    DrawingActivity.this.dismissDialog(DrawingActivity.this.progressDialog);
                    ToastUtil.showMessage(DrawingActivity.this, DrawingActivity.this.getString(R.string.send_drawing_successful));
                    try {
                        if (modelPathFile != null) {
                            modelPathFile.delete();
                        }
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (DrawingActivity.this.paintingId == 0 && DrawingActivity.this.topicId == 0) {
                        AppPreferences.markDrawingSent(DrawingActivity.this);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DrawingActivity.this.dismissDialog(DrawingActivity.this.progressDialog);
                try {
                    // A conflict is shown as the competition timeout, payment required as the
                    // need-more-coins flow, and anything else as a generic failure toast.
                    if (RetrofitErrorHandler.isConflict(error)) {
                        DrawingActivity.this.showCompetitionTimeout();
                    } else if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        DrawingActivity.this.showNeedMoreCoin();
                    } else {
                        ToastUtil.showMessage(DrawingActivity.this, DrawingActivity.this.getString(R.string.send_drawing_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serialises every stored DrawingModel as one JSON array, or returns null when there are none.
     */
    private File exportDrawingModels() {
        File jsonPathFile = null;
        List<DrawingModel> drawings = AppSession.getInstance().getDrawings();
        if (drawings != null && drawings.size() > 0) {
            jsonPathFile = saveJsonToCache(new Gson().toJson(drawings));
        }
        return jsonPathFile;
    }

    /**
     * The file name combines the category name, when the category is found, with the guess word:
     * category Animals and word cat give boom_Animals_cat.txt, and without a category
     * boom_cat.txt. An existing file of that name is overwritten; any write error returns null.
     */
    private File saveJsonToCache(String json) {
        File fileImagePath;
        try {
            Category category = AppSession.getInstance().getCategoryById(this.categoryId);
            String fileName2 = category != null ? "boom_" + category.getName() + "_" + this.guessWord + ".txt" : "boom_" + this.guessWord + ".txt";
            fileImagePath = new File(getCacheDir(), fileName2);
            FileWriter fw = new FileWriter(fileImagePath);
            fw.append(json);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileImagePath = null;
        }
        return fileImagePath;
    }

    /**
     * Compresses sourceFile into a .gz in the cache directory, named like saveJsonToCache but
     * ending in .gz. It copies in 1024-byte chunks until read returns 0 or less, then finish()
     * writes the gzip trailer before close. Any exception, including a null source, returns null.
     */
    public File gzipFile(File sourceFile) {
        File targetFile;
        byte[] buffer = new byte[1024];
        try {
            Category category = AppSession.getInstance().getCategoryById(this.categoryId);
            String fileName = category != null ? "boom_" + category.getName() + "_" + this.guessWord + ".gz" : "boom_" + this.guessWord + ".gz";
            targetFile = new File(getCacheDir(), fileName);
            GZIPOutputStream gzipOS = new GZIPOutputStream(new FileOutputStream(targetFile));
            FileInputStream in = new FileInputStream(sourceFile);
            while (true) {
                int len = in.read(buffer);
                if (len <= 0) {
                    break;
                }
                gzipOS.write(buffer, 0, len);
            }
            in.close();
            gzipOS.finish();
            gzipOS.close();
        } catch (Exception e) {
            e.printStackTrace();
            targetFile = null;
        }
        return targetFile;
    }

    /**
     * Builds the offer text from cost and prizes: the general text uses four prizes including
     * getTopsPrize, while topic and painting entries use a three-prize text. Confirming captures
     * the drawing and sends it.
     */
    private void showCompetitionDialog(DrawCompetitionResponse response) {
        try {
            String description = getString(R.string.involve_in_competition_description, new Object[]{NumberFormatter.format(response.getCost()), NumberFormatter.format(response.getFirstPrize()), NumberFormatter.format(response.getSecondPrize()), NumberFormatter.format(response.getThirdPrize()), NumberFormatter.format(response.getTopsPrize())});
            if (this.topicId > 0) {
                description = getString(R.string.involve_in_topic_competition_description, new Object[]{NumberFormatter.format(response.getCost()), NumberFormatter.format(response.getFirstPrize()), NumberFormatter.format(response.getSecondPrize()), NumberFormatter.format(response.getThirdPrize())});
            } else if (this.paintingId > 0) {
                description = getString(R.string.involve_in_painting_competition_description, new Object[]{NumberFormatter.format(response.getCost()), NumberFormatter.format(response.getFirstPrize()), NumberFormatter.format(response.getSecondPrize()), NumberFormatter.format(response.getThirdPrize())});
            }
            DialogFactory.createTextDialogWithCode(getSupportFragmentManager(), getString(R.string.involve_in_competition), description, getString(R.string.icon_cartooni_competition), response.getCost(), getString(R.string.send), true, new DialogCallback() {
                @Override
                public void onConfirm() {
                    DrawingActivity.this.sendDrawing(DrawingActivity.this.captureDrawingForSend());
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user the entry cannot be made, choosing the topic or painting text when those ids
     * are set; it offers only OK.
     */
    private void showCompetitionTimeout() {
        try {
            String timeoutDescription = getString(R.string.involve_in_competition_time_out_description);
            if (this.topicId > 0) {
                timeoutDescription = getString(R.string.involve_in_topic_competition_time_out_description);
            } else if (this.paintingId > 0) {
                timeoutDescription = getString(R.string.involve_in_painting_competition_time_out_description);
            }
            DialogFactory.createDialogWithTitle(getSupportFragmentManager(), Integer.valueOf(R.string.involve_in_competition), timeoutDescription, getString(R.string.icon_cartooni_competition), Integer.valueOf(R.string.ok), null, false, false, new DialogCallback() {
                @Override
                public void onConfirm() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts first, then opens the coin packages 500 ms later.
     */
    private void showNeedMoreCoin() {
        try {
            ToastUtil.showMessageWithColor(this, getString(R.string.youNeedMoreCoin), 1);
            new Handler().postDelayed(() -> showStorePackages(), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses cached coin packages when there are any; an empty cache or any exception falls back to
     * loading them from the server.
     */
    public void showStorePackages() {
        try {
            List<CoinPackage> cachedPackages = LastDrawsCache.getInstance().getCoinPackages(this);
            if (cachedPackages == null || cachedPackages.size() == 0) {
                loadStoreItems();
            } else {
                DialogFactory.showCoinPackages(getSupportFragmentManager(), cachedPackages);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadStoreItems();
        }
    }

    /**
     * Loads packages behind a loading dialog, caches them with the application context and shows
     * them; on failure it dismisses the dialog and shows a toast.
     */
    private void loadStoreItems() {
        this.progressDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
        BoomApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    DrawingActivity.this.dismissDialog(DrawingActivity.this.progressDialog);
                    LastDrawsCache.getInstance().saveCoinPackages(BoomApp.getAppContext(), storeItemsResponse.getZarrabkhune());
                    DialogFactory.showCoinPackages(DrawingActivity.this.getSupportFragmentManager(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    DrawingActivity.this.dismissDialog(DrawingActivity.this.progressDialog);
                    ToastUtil.showMessage(DrawingActivity.this, DrawingActivity.this.getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the dialog so the server callbacks can dismiss it.
     */
    private void showProgressDialog() {
        try {
            this.progressDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe dismiss; a failure is only printed.
     */
    private void dismissDialog(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only events stamped at or after this activity's start, so dialogs lost by earlier
     * screens are not replayed here; a newer event replaces an older one.
     */
    @Subscribe
    public void onDialogLost(DialogTagEvent event) {
        AppLogger.debug("DrawingActivity", "dilog time : " + event.getTimeStamp() + " | activity time : " + this.activityStartTime);
        if (event.getTimeStamp() >= this.activityStartTime) {
            AppLogger.debug("MainActivity", "set dialog lost event");
            this.pendingDialogEvent = event;
        }
    }

    /**
     * Only a CoinDialog is shown again, followed by a DialogRestoredEvent and a coin label
     * refresh; any other dialog is dropped. If showing throws, the event stays pending and is
     * tried again on the next resume.
     */
    private void handlePendingDialog() {
        if (this.pendingDialogEvent != null) {
            try {
                if (this.pendingDialogEvent.getDialog() instanceof CoinDialog) {
                    this.pendingDialogEvent.getDialog().show(getSupportFragmentManager(), this.pendingDialogEvent.getTag());
                    EventBus.getDefault().post(new DialogRestoredEvent());
                    this.coinCountView.setText(NumberFormatter.format(AppSession.getInstance().getCoin2()));
                }
                this.pendingDialogEvent = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
