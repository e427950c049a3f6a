/*
 * Builds one rounded grey row of a content list: a one-line title, a short date label and, when
 * the config allows copying, a pill-shaped copy button. The two-argument constructor creates the
 * child views, and bind must run afterwards to fill them from a ModuleInfo and attach the click
 * handlers. Tapping the row opens the detail dialog for the item's id. Tapping the copy button
 * passes the item's id, code and the config's toolId to ConfigManager.
 */
package app.ui.archive.detail;

import app.archive.config.ContentConfig;
import app.clean.rules.ModuleInfo;
import app.dialog.content.ContentDetailDialog;
import app.helper.TimeUtils;
import app.plugin.config.ConfigManager;
import app.common.ScreenMetrics;
import app.ui.style.BackgroundDrawable;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContentItemView extends StatusOverlayView {
    private TextView titleView;
    private TextView subtitleView;
    public ShapedTextView copyButton;
    private ContentConfig configBean;

    public ContentItemView(Context context) {
        super(context);
    }

    /**
     * Children are added in the order title, subtitle, button, which fixes their left-to-right
     * order in the horizontal row. The button is created only for copyable configs, so copyButton
     * stays null otherwise.
     */
    public ContentItemView(Context context, ContentConfig config) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Dimens.DP_10, Dimens.DP_13, Dimens.DP_10, Dimens.DP_13);
        this.configBean = config;
        addTitle(context);
        addSubtitle(context);
        if (configBean.isCopyable()) {
            addCopyButton(context);
        }
        setBackground(new RoundRectDrawable(0xFFF6F6F6)
                .setRadius(ScreenMetrics.getInstance().dpToPx(8)));
    }

    private void addTitle(Context context) {
        titleView = new DirectionTextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(13);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setMaxWidth(ScreenMetrics.getInstance().dpToPx(250));
        // Width 0 with weight 1 gives the title most of the space left after the subtitle (weight
        // 0.1) and the button (0.2) are measured. For example, 130px of spare width splits as 100,
        // 10 and 20px, and the title is still capped at 250dp by setMaxWidth.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1);
        addView(titleView, titleParams);
    }

    private void addSubtitle(Context context) {
        subtitleView = new DirectionTextView(context);
        subtitleView.setTextColor(0xFF999999);
        subtitleView.setTextSize(10);
        subtitleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-2, -2, 0.1f);
        subtitleParams.leftMargin = subtitleParams.rightMargin = Dimens.DP_5;
        addView(subtitleView, subtitleParams);
    }

    private void addCopyButton(Context context) {
        copyButton = new ShapedTextView(context);
        copyButton.setTextColor(new ColorStateList(ColorStateLists.SELECTED_STATES, new int[]{0xFFF57E50, 0xFFFFFFFF}));
        copyButton.setTextSize(12);
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setBackgroundTint(ColorStateLists.TINT_LIST);
        copyButton.setCornerRadius(ScreenMetrics.getInstance().dpToPx(100));
        copyButton.setPadding(Dimens.DP_12, Dimens.DP_6, Dimens.DP_12, Dimens.DP_6);
        copyButton.setText(LanguageManager.getInstance().getStrings().mTextCopy);
        // The background is chosen from the selected state at creation time, which is false for a
        // new view.
        copyButton.setBackground(BackgroundDrawable.createSelectableBackground(copyButton.isSelected()));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2, 0.2f);
        buttonParams.leftMargin = Dimens.DP_5;
        addView(copyButton, buttonParams);
    }

    /**
     * Each call replaces both click listeners, so a reused row always acts on the last bound item.
     * The handlers use the config passed here, not configBean.
     */
    public void bind(ModuleInfo item, ContentConfig config) {
        titleView.setText(item.title);
        subtitleView.setText(TimeUtils.formatMonthDay(item.getUpdateDateTime()));
        setOnClickListener(v -> onItemClick(item, config, v));
        // The button exists only when the config was copyable at construction.
        if (copyButton != null) {
            copyButton.setOnClickListener(v -> onCopyClick(item, config, v));
        }
    }

    private void onItemClick(ModuleInfo item, ContentConfig config, View view) {
        ContentDetailDialog.showDetail(getContext(), item.id, config);
    }

    private void onCopyClick(ModuleInfo item, ContentConfig config, View view) {
        ConfigManager.getInstance().copyContent(getContext(), item.id, item.code, config.toolId);
    }
}
