/*
 * Shows the pictures passed in the intent in a full-screen swipeable pager, starting at a given
 * position, with a counter, top and bottom bars that tap hides or shows, and a paid save-to-device
 * action. onCreate reads the position, the drawing-report flag and the list, then setupViews wires
 * the adapter, page transformer and listeners and shows or hides controls by mode. Saving runs
 * showSaveDialog, then checkCoinsAndSave, then payAndSave, then downloadPicture, each step
 * starting the next only on success. currentPosition, kept up to date by the page listener, tells
 * payAndSave which picture to save. The window is marked secure while the screen is open.
 */
package ir.talbetro.boom.ui.activity;

import android.support.v4.content.LocalBroadcastManager;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.view.PagerAdapter;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.ui.customui.photoview.PhotoView;
import ir.talbetro.boom.ui.customui.photoview.PhotoViewPager;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.BillingManager;
import unnamed.BoomApiClient;
import unnamed.BoomDatabase;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.AvatarLoader;
import unnamed.LoadingDialog;
import unnamed.NumberFormatter;
import unnamed.NumberWordCodec;
import unnamed.PushBroadcastReceiver;
import unnamed.SlideShowClickListener1;
import unnamed.SlideShowClickListener2;
import unnamed.SlideShowPageTransformer;
import unnamed.SlideShowTouchCallback;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;
import unnamed.ToggleCallback;
import unnamed.AppUtils;

public class GallerySlideShowActivity extends BaseAppCompatActivity {

    private Uri imageUri;
    private View topBar;
    private View bottomBar;
    private PhotoViewPager slideShowPager;
    private SlideShowAdapter pagerAdapter;
    private List<UserPicture> pictures;
    private TextView downloadButton;
    private TextView counter;
    private TextView pickPictureCheck;
    private LoadingDialog progressDialog;
    /**
     * Starts from the intent and then follows every page selection; payAndSave reads it to pick
     * the picture to download.
     */
    private int currentPosition;
    private PushBroadcastReceiver receiver;
    private TextView reportedDrawingDate;
    /**
     * The bars start visible. toggleControls flips this after starting the matching animation.
     */
    private boolean controlsVisible = true;
    private boolean drawingReport = false;
    /**
     * The counter is updated before the position is stored. If updateCounter throws, the exception
     * is logged and the position is still recorded.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                updateCounter(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Built at field initialization with this activity, and attached only outside drawing-report
     * mode.
     */
    private View.OnClickListener downloadClickListener = SlideShowClickListener1.create(this);

    /**
     * This variant adds no "drawingReport" extra, so the flag stays false in the new screen.
     */
    public static Intent createIntent(Context starter, int position, List<UserPicture> pictures) {
        Intent intent = new Intent(starter, GallerySlideShowActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("pictures", (Serializable) pictures);
        return intent;
    }

    public static Intent createIntent(Context starter, int position, boolean drawingReport, List<UserPicture> pictures) {
        Intent intent = new Intent(starter, GallerySlideShowActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("drawingReport", drawingReport);
        intent.putExtra("pictures", (Serializable) pictures);
        return intent;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_slide_show);
        // An exit animation of 0 leaves the previous screen still while this one slides up.
        overridePendingTransition(R.anim.slide_in_from_bottom,0);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Only a present and true extra sets the flag; absent or false leaves the default.
        if (getIntent().getExtras().containsKey("drawingReport"))
            if (getIntent().getExtras().getBoolean("drawingReport"))
                drawingReport = true;

        currentPosition = getIntent().getIntExtra("position", 0);

        try {
            // A failed cast is logged and leaves pictures null; the adapter then reports zero
            // pages.
            pictures = (List<UserPicture>) getIntent().getSerializableExtra("pictures");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews();
    }

    private void setupViews() {

        topBar = findViewById(R.id.topBar);
        bottomBar = findViewById(R.id.bottomBar);
        LinearLayout likeAndWarning = (LinearLayout) findViewById(R.id.likeAndWarning);
        TextView reportButton = (TextView) findViewById(R.id.reportBtn);
        pickPictureCheck = (TextView) findViewById(R.id.checkPickPicture);
        RelativeLayout parentSetPicture = (RelativeLayout) findViewById(R.id.parentSetPicture);
        slideShowPager = (PhotoViewPager) findViewById(R.id.slideShowPager);
        counter = (TextView) findViewById(R.id.counter);
        downloadButton = (TextView) findViewById(R.id.downloadBtn);
        if (!drawingReport) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(downloadClickListener);
        }
        LinearLayout reportedDrawingDateContainer = (LinearLayout) findViewById(R.id.reportedDrawingDateContainer);
        reportedDrawingDate = (TextView) findViewById(R.id.reportedDrawingDate);

        // The adapter must be set before setCurrentItem, or the pager has no pages to move to.
        pagerAdapter = new SlideShowAdapter(this);
        slideShowPager.setAdapter(pagerAdapter);
        slideShowPager.setPageTransformer(false, SlideShowPageTransformer.get());
        slideShowPager.setOnPageChangeListener(pageChangeListener);

        findViewById(R.id.closeBtn).setOnClickListener(SlideShowClickListener2.create(this));

        // A position above zero moves the pager, which reports the selection to pageChangeListener
        // and updates the counter there. At zero no move happens, so the counter is filled
        // directly.
        if (currentPosition > 0)
            slideShowPager.setCurrentItem(currentPosition);
        else
            updateCounter(currentPosition);
        // The set-picture and report controls are hidden in both modes.
        parentSetPicture.setVisibility(View.GONE);
        reportButton.setVisibility(View.GONE);

        // Report mode swaps the like, download and set-picture controls for the report-date row.
        if (drawingReport) {
            likeAndWarning.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            parentSetPicture.setVisibility(View.INVISIBLE);
            reportedDrawingDateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Alpha is 1 - |position| with a floor of 0.7, and scale uses the same value with a floor of
     * 0.92. At 0.2, alpha and scale are both 0.8 before the floors, giving alpha 0.8 and scale
     * 0.92. At 0, both are 1. At -0.5, alpha is 0.7 and scale is 0.92.
     */
    private static void fadeAndScale(View view, float position) {
        try {
            float alpha = 1 - Math.abs(position);
            view.setAlpha((alpha > 0.7f ? alpha : 0.7f));

            alpha = alpha > 0.92f ? alpha : 0.92f;
            view.setScaleX(alpha);
            view.setScaleY(alpha);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * finish also releases sounds. The override afterwards replaces the exit animation with the
     * slide down.
     */
    private void onCloseClicked(View v) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_back_to_bottom);
    }

    /**
     * Reads the flag before flipping it, so each tap alternates between hide and show.
     */
    private void toggleControls() {
        if (controlsVisible)
            hideControls();
        else
            showControls();
        controlsVisible = !controlsVisible;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("imageUri"))
            imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_back_to_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The listener is attached again on every resume.
            if (slideShowPager != null && pageChangeListener != null)
                slideShowPager.setOnPageChangeListener(pageChangeListener);
            // A new receiver per resume, which onPause unregisters.
            receiver = new PushBroadcastReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                    new IntentFilter("showMsgBannerAction"));
            // The secure flag is applied again on every resume; onDestroy clears it.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SlideShowAdapter extends PagerAdapter {

        private Context context;
        private int screenWidth;

        public SlideShowAdapter(Context context) {
            this.context = context;
            // The screen width is passed to the loader as the minimum image width.
            screenWidth = GallerySlideShowActivity.this.getWindowManager().getDefaultDisplay().getWidth();
        }

        @Override
        public int getCount() {
            return pictures != null ? pictures.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so the view doubles as the page key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_slide_show_gallery, container, false);
            final PhotoView image = (PhotoView) view.findViewById(R.id.image);

            // When the loader calls onHide and the list holds a single picture, the screen closes.
            // With two or more pictures, the page just stays as it is.
            AvatarLoader.loadImageWithMinWidth(context, image, getPicture(position).getUrl(), screenWidth, new ToggleCallback() {
                @Override
                public void onShow() {}

                @Override
                public void onHide() {
                    try {
                        if (getCount() == 1)
                            finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The listener is built with this adapter; onViewTap is private and reached only
            // through handleViewTap.
            image.setOnViewTapListener(SlideShowTouchCallback.create(this));

            // The page must be added to the container here, and the returned view is the key that
            // destroyItem later removes.
            container.addView(view);
            return view;
        }

        private void onViewTap(View view, float x, float y) {
            toggleControls();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public UserPicture getPicture(int position) {
            return pictures.get(position);
        }

    }

    // Entry point used by the generated tap listener class
    public static void handleViewTap(SlideShowAdapter adapter, View view, float x, float y) {
        adapter.onViewTap(view, x, y);
    }

    /**
     * Shows a 1-based position: index 2 of 5 pictures becomes "3/5", which is then passed through
     * NumberFormatter. With one picture, the counter is hidden.
     */
    private void updateCounter(int currentIndex) {
        if (pictures.size() > 1) {
            String countString = (currentIndex + 1) + "/" + pictures.size();
            counter.setText(NumberFormatter.format(countString));
        } else
            counter.setVisibility(View.GONE);
        // The pick check is hidden again on every page change.
        pickPictureCheck.setVisibility(View.INVISIBLE);
        // the report date is shown six hours earlier than stored
        if (drawingReport)
            reportedDrawingDate.setText(getString(R.string.reported_date, NumberFormatter.format(AppUtils.formatDateTime((pictures.get(currentIndex).getDate() - (1000 * 60 * 60 * 6))))));
    }

    /**
     * Moves the top bar up by its own height plus the status bar height, so it clears the status
     * area. For example, a 168px bar and a 72px status bar give -240. The bottom bar moves down by
     * its own height, and both animations run together over 600 ms.
     */
    private void hideControls() {
        int statusBarHeight = this.getResources().getDimensionPixelSize(R.dimen.statusbar_height);
        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(600);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.playTogether(ObjectAnimator.ofFloat(topBar, "translationY", -(statusBarHeight + topBar.getHeight())),
                ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight()));
        anim.start();
    }

    /**
     * Returns both bars to their layout positions with the same timing as hideControls.
     */
    private void showControls() {
        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(600);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.playTogether(ObjectAnimator.ofFloat(topBar, "translationY", 0),
                ObjectAnimator.ofFloat(bottomBar, "translationY", 0));
        anim.start();
    }

    private void onDownloadClicked(View view) {
        showSaveDialog();
    }

    /**
     * The dialog shows the same NumberWordCodec value that the coin checks compare against.
     * Confirming starts checkCoinsAndSave.
     */
    private void showSaveDialog() {
        DialogFactory.createTextDialogWithCode(f(),
                getString(R.string.save_photo),
                getString(R.string.wantToSavePhoto),
                getString(R.string.icon_cartooni_save),
                NumberWordCodec.decodeNumber("wFyP#jFgA#Gwle"),
                getString(R.string.save_photo), true, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        checkCoinsAndSave();
                    }
                });
    }

    /**
     * Two checks must both pass with an amount strictly greater than the decoded value: first the
     * locally stored coin count, then the amount fetched from the server. An equal amount fails.
     */
    private void checkCoinsAndSave() {
        if (BoomDatabase.getInstance().getCoin2() > NumberWordCodec.decodeNumber("wFyP#jFgA#Gwle")) {
            // The loading dialog stays up until dismissProgress runs in a failure, not-enough or
            // payAndSave callback.
            progressDialog = DialogFactory.createLoadingDialog(f());
            BoomApiClient.getMainInstance().getUserCoin(new Callback<CoinResponse>() {
                @SuppressWarnings("unchecked")
                @Override
                public void failure(RetrofitError arg0) {
                    try {
                        dismissProgress();
                        ToastUtil.showMessage(GallerySlideShowActivity.this,
                                getString(R.string.coinUpdateFailed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(CoinResponse coinResponse, Response response) {
                    // The amount is read only when the coin field is a Double.
                    if (coinResponse.coin instanceof Double)
                        try {
                            double coins = BillingManager.getCoinAmount(coinResponse);
                            if (coins > NumberWordCodec.decodeNumber("wFyP#jFgA#Gwle")) {
                                // The progress dialog stays open through payAndSave, whose
                                // callbacks dismiss it.
                                payAndSave();
                                SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            } else {
                                dismissProgress();
                                ToastUtil.showMessage(GallerySlideShowActivity.this, getString(R.string.notEnoughCoinOnly));
                                // Not enough coins: the main screen opens with the "showStore"
                                // action, and this screen closes.
                                Intent intent = new Intent(GallerySlideShowActivity.this, MainActivity.class);
                                intent.setAction("showStore");
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            });
        } else {
            // When the local count is already too low, no network call is made.
            try {
                ToastUtil.showMessage(this, getString(R.string.notEnoughCoinOnly));
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction("showStore");
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void payAndSave() {
        BoomApiClient.getMainInstance().addUserCoin("wFyP#jFgA#Gwle", false, new Callback<CoinResponse>() {
            @SuppressWarnings("unchecked")
            @Override
            public void failure(RetrofitError arg0) {
                try {
                    dismissProgress();
                    ToastUtil.showMessage(GallerySlideShowActivity.this,
                            getString(R.string.coinUpdateFailed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(CoinResponse coinResponse, Response response) {
                // The dialog is dismissed first, whatever the response holds.
                dismissProgress();
                if (coinResponse.coin instanceof Double) {
                    // The local balances are replaced with the server's values before the download
                    // starts.
                    BoomDatabase.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse),
                            coinResponse.getTimedCoin());
                    try {
                        // Uses currentPosition at response time, so if the user swiped during the
                        // request, the picture now on screen is saved. The download uses
                        // getUserPicture, while the pager displays getUrl.
                        downloadPicture(pagerAdapter.getPicture(currentPosition).getUserPicture());
                        SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void dismissProgress() {
        // progressDialog stays null until the first server check, so the guard is needed before
        // dismissing.
        if (progressDialog != null)
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void downloadPicture(String url) {
        try {
            // Relative paths get UserPicture.PREFIX prepended; anything starting with "http" is
            // used unchanged.
            if (url != null && !url.startsWith("http"))
                url = UserPicture.PREFIX + url;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription(getString(R.string.downloadingPhoto));
            request.setTitle(getString(R.string.saved_photo_of));
            // The scanning and notification calls are guarded behind the Honeycomb API level.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The name is "boom_" plus the current millisecond count, which keeps repeated saves
            // from colliding in the public DCIM folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "boom_" + System.currentTimeMillis() + ".png");

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or enqueuing the request shows a toast, itself guarded so
            // that a toast error is only logged.
            try {
                ToastUtil.showMessage(this, getString(R.string.downloadingPhotoFailed));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // Every close path (close button, back, out of coins, single-picture hide) passes through
        // here, so sounds are always released.
        SoundPlayer.getInstance().releaseAll();
        super.finish();
    }

    // Entry points used by the generated transformer and listener classes
    public static void applyPageTransform(View view, float position) {
        fadeAndScale(view, position);
    }

    public static void handleDownloadClick(GallerySlideShowActivity activity, View v) {
        activity.onDownloadClicked(v);
    }

    public static void handleCloseClick(GallerySlideShowActivity activity, View v) {
        activity.onCloseClicked(v);
    }
}
