/*
 * Shows a titled web page loaded from a URL. The close control dismisses at once, and statusBar
 * acts as a back button. Title, URL and location come from chainable setters and are read in
 * bindView and getLocationName, so they must be set before show.
 */
package app.dialog.basic;

import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.ui.detail.WebPageView;

import android.content.Context;
import android.view.View;

public class WebViewDialog extends BaseDialog<WebPageView> {
    private String url;
    private String title;

    public WebViewDialog(Context context) {
        super(context);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Goes back through the WebView history while there is any, and dismisses only on the first
     * page or when webView is null. For example, after following two links, two taps go back and a
     * third closes the dialog.
     */
    private void onBackClick(WebPageView webPage, View v) {
        if (webPage.webView != null && webPage.webView.canGoBack()) {
            webPage.webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public WebPageView createContentView() {
        return WebPageView.create(context);
    }

    @Override
    public void bindView(WebPageView convertView) {
        convertView.setCancelClick(this::onCloseClick);
        convertView.helpText.setText(title);
        convertView.loadUrl(url);
        convertView.statusBar.setOnClickListener(v -> onBackClick(convertView, v));
    }

    public WebViewDialog setLocation(LocationType location) {
        this.location = location;
        return this;
    }

    public WebViewDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String getLocationName() {
        // Uses the location given to setLocation.
        return location.name();
    }
}
