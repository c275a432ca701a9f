/*
 * Builds its layout in code: a close label above a web view that loads the authorize page. The web
 * view client checks each navigation; one that starts with REDIRECT_URI is kept from loading and
 * handed to onRedirect, which takes the token from the URL fragment. With a token, a background
 * thread fetches and stores the user and then finishes with RESULT_OK, or RESULT_CANCELED if the
 * fetch throws. createBackListener and authorizeUrl are package-private hooks a subclass overrides
 * to change the close button and the page.
 */
package ir.talbetro.boom.instagramhelper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import unnamed.InstagramApiService;
import unnamed.InstagramNewLoginClickListener;

/**
 * Instagram login page: Instagram's authorize page in a web view. When Instagram redirects back
 * with an access token, the token owner's user is fetched and stored and the screen closes with
 * RESULT_OK; the back button or a failure closes it with RESULT_CANCELED.
 */
public class InstagramNewLoginActivity extends Activity {
    static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    /**
     * Compared as a prefix with every URL the web view is asked to load, so any path, query or
     * fragment after it still counts as the redirect.
     */
    static final String REDIRECT_URI = "http://game-server.example/instagram/redirect/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = new TextView(this);
        back.setText(R.string.close);
        back.setOnClickListener(createBackListener());
        root.addView(back);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REDIRECT_URI)) {
                    onRedirect(url);
                    // Returning true keeps the web view from loading the redirect target itself;
                    // every other URL loads normally.
                    return true;
                }
                return false;
            }
        });
        // Height 0 with weight 1 makes the web view take all the height the close label leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(authorizeUrl());
    }

    View.OnClickListener createBackListener() {
        return InstagramNewLoginClickListener.create(this);
    }

    /** The implicit-grant authorize page; the token comes back in the redirect's fragment. */
    String authorizeUrl() {
        return "https://api.instagram.com/oauth/authorize/?client_id=" + CLIENT_ID
                + "&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&response_type=token";
    }

    private void onRedirect(String url) {
        String fragment = Uri.parse(url).getFragment();
        // Example: a redirect ending in #access_token=abc gives the fragment access_token=abc and
        // the token abc; no fragment, or a fragment that starts with another key, gives null and
        // the screen closes as cancelled.
        final String token = fragment != null && fragment.startsWith("access_token=")
                ? fragment.substring("access_token=".length()) : null;
        if (token == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // fetchUser runs off the UI thread; the screen stays open until it returns or throws, and
        // only then is the result set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = RESULT_OK;
                try {
                    InstagramApiService.fetchUser(InstagramNewLoginActivity.this, token);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = RESULT_CANCELED;
                }
                setResult(result);
                finish();
            }
        }).start();
    }

    /**
     * Closing by hand reports RESULT_CANCELED, the same result as a redirect that carries no
     * token.
     */
    public static void onBackButtonClick(Activity activity, View view) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }
}
