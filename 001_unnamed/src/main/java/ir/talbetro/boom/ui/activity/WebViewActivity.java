/*
 * Shows one web page in a video-capable WebView under a toolbar with a title, a back button and a
 * refresh button. A caller builds the launch Intent with newIntent, and onCreate reads its extras
 * into url, pageTitle and comeFrom before setting up the WebView and then the toolbar. comeFrom is
 * checked twice: at setup, where 12 gives the page a black background, and on exit, where it picks
 * the closing animation. The static invoke methods forward to the private handlers, so other
 * classes holding an instance can trigger them.
 */
package ir.talbetro.boom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.customui.VideoEnabledWebView;

import unnamed.AppUtils;
import unnamed.DelayedMessageTask;
import unnamed.ToastUtil;
import unnamed.ToggleSource;
import unnamed.WebViewClickListener;
import unnamed.WebViewRefreshListener;
import unnamed.WebViewToggleListener;
import unnamed.AppPreferences;

public class WebViewActivity extends BaseAppCompatActivity {

    private TextView titleView;
    private VideoEnabledWebView webView;
    /**
     * Chrome client built with the normal and video layouts; its fullscreen toggle callback is set
     * in initWebView.
     */
    private ToggleSource chromeClient;
    private TextView backButton;
    private TextView refreshButton;
    private String url;
    private String pageTitle;
    /**
     * Checked in initWebView and finish; any value other than 12 gets the default background and
     * exit animation.
     */
    private int comeFrom = 0; //0 for default activityEnter, 12 from bottom

    /**
     * The extra keys here must match the ones readIntentExtras reads, and comeFrom is stored as an
     * int so that getInt finds it.
     */
    public static Intent newIntent(Context context, String pageTitle, String url, int comeFrom) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("url", url);
        intent.putExtra("comeFrom", comeFrom);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Extras must be read first, because initWebView loads url and checks comeFrom.
        readIntentExtras(getIntent());

        // A failure in either setup step is only printed, so the activity stays open with a partly
        // built screen.
        try {
            initWebView();
            initToolbar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            url = extras.getString("url");

            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) url = "http://" + url;

            pageTitle = extras.getString("pageTitle");

            // Without this key, comeFrom keeps its default of 0.
            if (extras.containsKey("comeFrom")) {
                comeFrom = extras.getInt("comeFrom");
            }

        }
    }

    private void initWebView() {
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(VideoEnabledWebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The anonymous subclass overrides onProgressChanged with an empty body, so progress
        // updates get no handling here.
        chromeClient = new ToggleSource(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        // Fullscreen toggles are routed to a listener built around this activity.
        chromeClient.setOnToggledFullscreen(WebViewToggleListener.create(this));
        webView.setWebChromeClient(chromeClient);
        // Installed before loadUrl, so the first navigation already goes through
        // CustomWebViewClient.
        webView.setWebViewClient(new CustomWebViewClient());

        if (comeFrom == 12) {
            webView.setBackgroundColor(getResources().getColor(R.color.black));
        }

        webView.loadUrl(url);

        try {
            // One second after setup, a colored loading toast is shown whether or not the page has
            // finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtil.showMessageWithColor(WebViewActivity.this, getString(R.string.loadingPage), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Entering sets both the fullscreen and keep-screen-on flags, and leaving clears the same two
     * flags so the window returns to normal; the system UI visibility is changed only on API 14
     * and up.
     */
    private void setFullscreen(boolean iS_FULLSCREEN) {
        try {
            if (iS_FULLSCREEN) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                if (Build.VERSION.SDK_INT >= 14) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            } else {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                if (Build.VERSION.SDK_INT >= 14) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleView = (TextView) toolbar.findViewById(R.id.activityTitle);
        backButton = (TextView) toolbar.findViewById(R.id.backBtn);
        refreshButton = (TextView) toolbar.findViewById(R.id.refreshBtn);
        backButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(null);
        titleView.setText(pageTitle);
        backButton.setOnClickListener(WebViewClickListener.create(this));
        refreshButton.setOnClickListener(WebViewRefreshListener.create(this));
    }

    /**
     * Uses the same path as the hardware back key, including the splash check.
     */
    private void goBack(View v) {
        onBackPressed();
    }

    private void reloadPage(View v) {
        // Reloads only when a url was given.
        if (!TextUtils.isEmpty(url)) {
            webView.reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Passes the pause on to the WebView; onResume undoes it.
            webView.onPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            webView.onResume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is destroyed after super.onDestroy, and any error here is only printed.
            webView.destroy();
            webView.destroyDrawingCache();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // If the splash flag is not yet set, back opens SplashActivity before closing; otherwise
        // the flag is set to true and the activity simply closes.
        if (!AppPreferences.isSplashViewed(this)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();

        } else {
            try {
                AppPreferences.setSplashViewed(this, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // With comeFrom 12 the screen underneath gets no enter animation, and with other values it
        // fades in; in both cases this screen slides out toward the bottom.
        if (comeFrom == 12) overridePendingTransition(0, R.anim.slide_out_back_to_bottom);
        else
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
    }

    /**
     * Keeps every link inside this WebView and reports load errors through delayed messages.
     */
    class CustomWebViewClient extends WebViewClient {
        private CustomWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the WebView the navigation was handled here, since loadUrl has
            // already started it.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                // Picks the message by connectivity: with no network the user is asked to check
                // the connection, otherwise a generic loading problem is reported.
                if (!AppUtils.isNetworkAvailable(WebViewActivity.this))
                    showMessageDelayed(getString(R.string.checkInternetConnectionAndRetry));
                else showMessageDelayed(getString(R.string.problemInLoadingPage));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap image) {
            super.onPageStarted(view, url, image);

        }

    }

    private void showMessageDelayed(String message) {
        try {
            // The message task runs two seconds later on a Handler created on the calling thread.
            new Handler().postDelayed(DelayedMessageTask.create(this, message), 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen and then shows a toast; the transition set here is the same one finish
     * applies.
     */
    private void finishWithMessage(String message) {
        try {
            finish();
            if (comeFrom == 12) overridePendingTransition(0, R.anim.slide_out_back_to_bottom);
            else overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            ToastUtil.showMessage(WebViewActivity.this, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static bridges let helper classes reach the private goBack, setFullscreen, reloadPage
     * and finishWithMessage methods on a given instance.
     */
    public static void invokeGoBack(WebViewActivity instance, View param0) {
        instance.goBack(param0);
    }

    public static void invokeFullscreen(WebViewActivity instance, boolean param0) {
        instance.setFullscreen(param0);
    }

    public static void invokeReloadPage(WebViewActivity instance, View param0) {
        instance.reloadPage(param0);
    }

    public static void invokeFinishWithMessage(WebViewActivity instance, String param0) {
        instance.finishWithMessage(param0);
    }
}
