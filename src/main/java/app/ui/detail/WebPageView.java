/*
 * Shows a help-center page: a header row with an icon and a bold title, then a WebView with the
 * base layout's progress and error views layered over it. loadUrl and retry show the loading view,
 * and the WebViewClient hides it when a page finishes. The WebView is configured once in
 * setupWebView, logs page and console events, and is torn down in onDestroy. No presenter is
 * created.
 */
package app.ui.detail;

import app.channel.page.PresenterLayout;
import app.common.Logger;
import app.common.ScreenMetrics;
import app.ui.download.DownloadPresenter;
import app.ui.image.IconView;
import app.ui.image.RefreshImageView;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.StyledButtonText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class WebPageView extends PresenterLayout<DownloadPresenter> {
    public WebSettings webSettings;
    public TextView titleView;
    public RefreshImageView headerIcon;
    /**
     * Log tag for every debug line, read through tagName().
     */
    private static final String TAG = WebPageView.class.getSimpleName();
    public WebView webView;

    /**
     * Private, so instances come from create.
     */
    private WebPageView(Context context) {
        super(context);
    }

    /**
     * Static bridge used by the anonymous WebViewClient to hide the loading view on the outer
     * page.
     */
    public static void onPageLoaded(WebPageView page) {
        page.hideLoading();
    }

    public static String tagName() {
        return TAG;
    }

    private void buildHelpView(Context context) {
        FrameLayout frameLayout;
        frameLayout = new RtlFrameLayout(context);
        int i = Dimens.DP_12;
        // 12 on the sides and bottom, 15 on top.
        frameLayout.setPadding(i, Dimens.DP_15, i, i);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Added to contentLayout before initContentLayout runs, so the header sits above the web
        // area.
        contentLayout.addView(frameLayout, layoutParams);
        headerIcon = IconView.createAndAttach(context, frameLayout);
        titleView = new StyledButtonText(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(LanguageManager.getInstance().getStrings().helpCenter);
        // The title fills the whole frame and centers its text, so the icon attached earlier
        // overlaps its start edge.
        frameLayout.addView(titleView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    private void setupWebView(Context context, ViewGroup parent) {
        webView = new WebView(context);
        webView.setBackgroundColor(0xFFFFFFFF);
        parent.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // Software rendering for this WebView instead of a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            // Content and file URLs may load, but on Jelly Bean and later pages loaded from file
            // URLs cannot reach other files or other origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (sdk >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        // Pages may run scripts, use DOM storage and open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, pages are laid out at a wide viewport and zoomed out to fit
        // the width.
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logger.debug(tagName(), "onLoadResource---url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view once a page reports finished.
                onPageLoaded(WebPageView.this);
                Logger.debug(tagName(), "onPageFinished:" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(tagName(), "onPageStarted:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug(tagName(), "onReceivedError---errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returns the default, so the WebView handles each navigation itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Only logs console output, prompts and custom views, then defers to the default behavior.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.debug(tagName(), "consoleMessage:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.debug(tagName(), "message:" + message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                Logger.debug(tagName(), "onShowCustomView");
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logger.debug(tagName(), "message:" + message);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
    }

    private void onRetryClick(View view) {
        showLoading();
        // Shows the loading view first so onPageFinished has something to hide after the reload.
        webView.reload();
    }

    public static WebPageView create(Context context) {
        return new WebPageView(context);
    }

    private void initContentLayout(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setPadding(0, ScreenMetrics.getInstance().dpToPx(5.0F), 0, 0);
        // The WebView is added first and the progress and error views after it, so in the frame
        // they draw on top of the page.
        contentLayout.addView(root, new LinearLayout.LayoutParams(-1, -1));
        setupWebView(context, root);
        addProgressView(context, root);
        addErrorView(context, root);
        setRetryListener(view -> onRetryClick(view));
    }

    /**
     * From KitKat the script runs through evaluateJavascript and its result goes to valueCallback;
     * otherwise it is handed to loadUrl and the callback is not used. Any exception is printed and
     * swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void evaluateScript(String script, ValueCallback valueCallback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, valueCallback);
            } else {
                webView.loadUrl(script);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadUrl(String url) {
        // Shows the loading view before starting, and onPageFinished hides it.
        showLoading();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the page, drops child views, stops loading and destroys the WebView; it must not
        // be used after this.
        if (webView != null) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        // Header first, then the web area, which fixes their vertical order.
        drawBackground = false;
        buildHelpView(context);
        initContentLayout(context);
    }

    @Override
    public DownloadPresenter createPresenter() {
        return null;
    }
}
