/*
 * Builds a white rounded card that stacks a title, a notice text and a themed ProgressBarView.
 * setNotice returns the card so calls can be chained, and setProgress passes the current and
 * maximum values on to the bar, which redraws its fill and percentage.
 */
package app.ui.detail;

import app.common.ScreenMetrics;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitledProgressView extends StatusOverlayView {
    private TextView noticeView;
    public TextView titleView;
    public ProgressBarView progressBar;

    public TitledProgressView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackground(new RoundRectDrawable(0xFFFFFFFF).setRadius(ScreenMetrics.getInstance().dpToPx(8.0F)));
        int horizontalPadding = ScreenMetrics.getInstance().dpToPx(18.0F);
        // Padding has to be set before buildTitle runs, because the title reuses this 22dp bottom
        // padding as its top margin; building title then notice stacks title, notice, bar.
        setPaddingRelative(horizontalPadding, 0, horizontalPadding, ScreenMetrics.getInstance().dpToPx(22.0F));
        buildTitle(context);
        buildNotice(context);
    }

    private void buildNotice(Context context) {
        noticeView = new DirectionTextView(context);
        noticeView.setTextSize(14);
        noticeView.setTextColor(0xFF333333);
        noticeView.setPadding(0, Dimens.DP_20, 0, Dimens.DP_20);
        addView(noticeView, new LinearLayout.LayoutParams(-1, -2));
        progressBar = new ProgressBarView(context);
        progressBar.applyTheme();
        // The bar is 16 units tall, the same value applyTheme uses as the radius of its rounded
        // background.
        addView(progressBar, new LinearLayout.LayoutParams(-1, Dimens.DP_16));
    }

    private void buildTitle(Context context) {
        titleView = new DirectionTextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(LanguageManager.getInstance().getStrings().mTextDlgTitle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = getPaddingBottom();
        addView(titleView, params);
    }

    public TitledProgressView setNotice(String s) {
        if (noticeView != null) {
            noticeView.setText(s);
        }
        return this;
    }

    public void setProgress(long nIndex, long max) {
        if (progressBar != null) {
            progressBar.setProgress(nIndex, max);
        }
    }
}
