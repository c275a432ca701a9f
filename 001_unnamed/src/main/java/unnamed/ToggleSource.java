/*
 * Keeps the shown video view and its callback between onShowCustomView and onHideCustomView; show
 * swaps the normal layout for the video container, and hide swaps back, tells the WebView through
 * the callback, clears both fields and informs the listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import ir.talbetro.boom.ui.customui.VideoEnabledWebView;

/**
 * Chrome client that shows a web page's full-screen video in the activity's video layout in
 * place of its normal layout, and tells the listener of each switch. The web view argument only
 * names the view it serves.
 */
public class ToggleSource extends WebChromeClient {
    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggleWatcher.ToggleListener toggleListener;

    public ToggleSource(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                        VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggleWatcher.ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE keeps the normal layout's space, so the page keeps its layout while hidden.
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        // The listener is told after the swap, so it sees the video already shown.
        if (toggleListener != null) {
            toggleListener.onToggle(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // With no video shown, hide does nothing, so a repeated hide calls neither the callback
        // nor the listener twice.
        if (videoView == null) {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        // Clearing both fields lets the next show start fresh and makes a later hide a no-op.
        videoView = null;
        videoViewCallback = null;
        if (toggleListener != null) {
            toggleListener.onToggle(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loading view the WebChromeClient default is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
