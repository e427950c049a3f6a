/*
 * Drawer panel that hosts a help-center page: a title bar with a back icon and a marquee title
 * sits above a WebView covered by a loading overlay. The base class hook addContentItem builds
 * both parts into mDlgMaxContentLayout, and the constructor is private, so instances come from
 * newInstance. loadUrl shows the loading overlay and then loads the page. The WebViewClient hides
 * the overlay in onPageFinished, and tapping the loading view shows it again and reloads the page.
 * onDestroy clears the WebView and then destroys it.
 */
package com.norvarix.plugin.core.widget.dlg.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgLinearLayout;
import com.norvarix.plugin.core.widget.icon.BackIconView;
import com.norvarix.plugin.core.widget.icon.RatioColorFilterImageView;
import com.norvarix.plugin.core.widget.text.MarqueeTextView;
import com.norvarix.plugin.feature.presenter.archive.ArchiveDetailPresenter;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.LoggerUtils;

/**
 * 抽屉视图webView容器
 */
public class DlgWebViewLayout extends DlgLinearLayout<ArchiveDetailPresenter> {

    /**
     * 日志标志
     */
    private static final String TAG = DlgWebViewLayout.class.getSimpleName();

    /**
     * 默认返回图标
     */
    public RatioColorFilterImageView mBackIcon;
    /**
     * 标题
     */
    public TextView mTitleView;

    /**
     * webView
     */
    public WebView mWebView;

    /**
     * webSettings
     */
    public WebSettings mWebSettings;

    /**
     * 构造方法初始化
     */
    private DlgWebViewLayout(Context context) {
        super(context);
    }

    @Override
    protected ArchiveDetailPresenter buildIPresenter() {
        // Returns null, so this layout works without a presenter.
        return null;
    }

    /**
     * The title bar is built before the content container, so it comes first inside
     * mDlgMaxContentLayout.
     */
    @Override
    protected void addContentItem(Context context, LinearLayout linearLayout) {
        // 1.展示控制
        mShow = false;
        // 2.帮助中心标题添加
        addTitleLayout(context);
        // 3.内容webview添加
        addContentLayout(context);
    }

    /**
     * 添加抽屉标题view
     */
    private void addTitleLayout(Context context) {
        // Horizontal, top and bottom padding come from PaddingUtils constants, so the title bar
        // spacing follows the shared padding set.
        FrameLayout titleLayout = new CustomFrameLayout(context);
        final int paddingLeftRight = PaddingUtils.PADDING_12;
        final int paddingTop = PaddingUtils.PADDING_15;
        final int paddingBottom = PaddingUtils.PADDING_12;
        titleLayout.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mDlgMaxContentLayout.addView(titleLayout, layoutParams);
        // a.添加返回图标
        mBackIcon = BackIconView.addBackIconView(context, titleLayout);
        // b.添加绘制帮助中心标题
        mTitleView = new MarqueeTextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setTypeface(null, Typeface.BOLD);
        mTitleView.setText(StringUtils.getIns().getLanguageBean().helpCenter);
        // The title fills the whole frame with centered gravity, so it stays centered across the
        // bar whatever the back icon's width. Because it is added after the icon, it is drawn
        // above it.
        titleLayout.addView(mTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 添加抽屉渲染view容器支持页面控制
     */
    private void addContentLayout(Context context) {
        FrameLayout webViewContainer = new FrameLayout(context);
        webViewContainer.setPadding(0, DisplayUtils.getIns().dip2px(5), 0, 0);// 顶部留出5dp
        // Children go into this container in the order WebView, animation view, loading view.
        // Later children draw above the WebView, so the overlays can cover it.
        mDlgMaxContentLayout.addView(webViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 1.动态添加WebView
        addWebViewLayout(context, webViewContainer);
        // 2.动态添加LottieAnimationView
        addLottieAnimationView(context, webViewContainer);
        // 3.动态添加加载视图
        addLoadingView(context, webViewContainer);
        // 4.设置合适的loading视图click事件
        setLoadingViewClickListener(v -> {
            // 失败后，点击重试，需要展示loading
            showLoading();
            // A retry shows the loading overlay first; the next onPageFinished removes it again.
            mWebView.reload();
        });
    }

    /**
     * 渲染页面WebView初始化
     */
    private void addWebViewLayout(Context context, ViewGroup providerLayout) {
        // 1.渲染页面WebView初始化
        mWebView = new WebView(context);
        // White background so the area is not blank before the page paints.
        mWebView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        providerLayout.addView(mWebView, layoutParams);
        // 2.设置渲染层级为软件
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // 3.通用设置
        mWebSettings = mWebView.getSettings();
        // 4.允许在WebView中使用content url访问内容提供者的内容
        mWebSettings.setAllowContentAccess(true);
        // 5.允许WebView使用File协议
        mWebSettings.setAllowFileAccess(true);
        // The file-URL restrictions apply only from API 16, and safe browsing only from API 26.
        // Older devices skip these settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 6.不允许js通过File URL访问其他本地内容
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            // 7.不允许File URL中的js跨域访问
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebSettings.setSafeBrowsingEnabled(true);
        }
        // 8.启动自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        // 9.不阻止网络图片加载
        mWebSettings.setBlockNetworkImage(false);
        // 10.不阻止网络加载
        mWebSettings.setBlockNetworkLoads(false);
        // 11.启用或禁用DOM存储API
        mWebSettings.setDomStorageEnabled(true);
        // 12.设置是否支持java script功能
        mWebSettings.setJavaScriptEnabled(true);
        // Lets page scripts call window.open without a user gesture.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 13.设置WebView加载图片资源
        mWebSettings.setLoadsImagesAutomatically(true);
        // 14.是否使用预览模式加载界面
        mWebSettings.setLoadWithOverviewMode(true);
        // 15.设置支持视窗缩放并且可调节缩放
        mWebSettings.setUseWideViewPort(true);
        // 16.设置启用或禁用插件
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // 17.设置布局算法
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 18.添加WebViewClient，用于处理视图加载状态
        mWebView.setWebViewClient(new WebViewClient() {
            // onPageFinished is the only place that hides the loading overlay. The other callbacks
            // here only log or defer to super.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 1.页面加载结束, 为加载动画添加隐藏动画
                hideLoadingLayout();
                LoggerUtils.i(TAG, "onPageFinished:" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtils.i(TAG, "onPageStarted:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LoggerUtils.i(TAG, "onReceivedError---errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LoggerUtils.i(TAG, "onLoadResource---url:" + url);
            }

            // Returns the default result, so the WebView itself handles navigation inside the
            // page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
        // The chrome client logs console and prompt messages and leaves every result to the
        // default implementation.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LoggerUtils.i(TAG, "consoleMessage:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                LoggerUtils.i(TAG, "message:" + message);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LoggerUtils.i(TAG, "message:" + message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                LoggerUtils.i(TAG, "onShowCustomView");
            }
        });
    }

    /**
     * 加载帮助中心url
     */
    public void loadUrl(String url) {
        // The overlay is shown before loading starts, so the onPageFinished that follows can hide
        // it.
        showLoading(); // 显示加载动画
        mWebView.loadUrl(url);
    }

    /**
     * 退出帮助中心事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The order is: load an empty URL, remove child views, stop loading, then destroy. After
        // destroy() the WebView must not be used again, and mWebView still refers to it.
        if (mWebView != null) {
            // 1.正常关闭WebView显示, 清空其显示内容
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.stopLoading();
            // 2.调用Webview的destroy方法释放其内部资源
            mWebView.destroy();
        }
    }

    /**
     * 直接调用调用html文件中的JS,并用CallBack监听调用JS后的返回值
     * setJavaScriptEnabled需要设置成true,允许使用Js
     */
    public void evaluateJavascript(String js, ValueCallback resultCallback) {
        // Any exception is caught and printed. Below API 19 the script goes to loadUrl, so it must
        // then be a javascript: URL, and resultCallback is never called.
        try {
            // 动态执行Js脚本代码段
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(js, resultCallback);
            } else {
                mWebView.loadUrl(js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取DlgWebViewLayout视图
     */
    public static DlgWebViewLayout newInstance(Context context) {
        // The only way to create this layout, because the constructor is private.
        return new DlgWebViewLayout(context);
    }

}
