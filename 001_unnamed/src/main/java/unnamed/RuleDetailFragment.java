/*
 * Shows one rule's title and HTML body. The caller sets the title and content first; onCreateView
 * then fills the title view and renders the content in a VideoEnabledWebView. loadHtml wraps the
 * body in a right-to-left page that uses an asset font and styles that keep images and videos
 * within the width. Load errors only raise a toast.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.BlockActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.VideoEnabledWebView;

public class RuleDetailFragment extends TitledFragment {

    private VideoEnabledWebView webView;
    private String title;

    /**
     * Must be called before onCreateView, which reads content once; later calls do not reload the
     * page.
     */
    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rule_item, container, false);

        // The toolbar is adjusted by host type: BlockActivity shows a back icon, MainActivity
        // shows its toolbar and back label, and any other host is left as is.
        if (getActivity() instanceof BlockActivity) {
            ((BlockActivity) getActivity()).showBackIcon();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).setBackLabel();
        }

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(title);

        webView = (VideoEnabledWebView) rootView.findViewById(R.id.webView);

        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(0x00000000);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Large screens get a default font size of 16 and others get 14. The page CSS sets text to
        // 100%, so this size carries through to paragraphs, spans and links.
        if (ViewUtils.isLargeScreen(getActivity()))
            webView.getSettings().setDefaultFontSize(16);
        else webView.getSettings().setDefaultFontSize(14);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.clearCache(true);

        webView.setScrollbarFadingEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    // getString throws when the fragment is no longer attached, so the toast sits
                    // inside a try and any failure is only printed.
                    ToastUtil.showMessageWithColor(getActivity(), getString(R.string.problemInLoadingPage), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        loadHtml(content);

        return rootView;
    }

    private void loadHtml(String description) {
        // The description is inserted raw between the body tags, so any HTML it contains is
        // rendered as markup. The @font-face rule loads iran_sans.ttf from the app's assets
        // folder.
        String html = "<!doctype html><html><head><meta charset=\"utf-8\">" +
                "<style>" +
                "@font-face { " +
                "    font-family: MyFont; " +
                "    src: url('file:///android_asset/fonts/iran_sans.ttf') " +
                "} " +
                "body {font-family: MyFont; width:98%; direction:rtl;} " +
                "body p, body a, body span{font-size: 100% !important; text-align:justify;  line-height:2; margin;0; padding:0;}" +
                "img, video{ width:99% !important; height:auto !important; margin:0 auto;}" +
                " a{ color: #337ab7; text-decoration: none;}" +
                " </style>" +
                "</head><body>" + description + "</body>\n" +
                "</html>";

        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public int getTitleResId() {
        return R.string.descriptions;
    }

    /**
     * Runs the parent's i() first, then hides MainActivity's back button. With any other host the
     * cast throws, and the exception is only printed.
     */
    @Override
    public void i() {
        super.i();
        try {
            ((MainActivity) getActivity()).hideBackButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
