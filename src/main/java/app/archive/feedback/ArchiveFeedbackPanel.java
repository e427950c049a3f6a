/*
 * Shows a feedback panel with a bold centered title, a block of tips rendered from HTML in the
 * config, a divider, and a button that copies the configured feedback email to the clipboard.
 * initTitleLayout replaces the base title setup entirely: it builds its own title frame and text
 * view and adds them to contentLayout. No presenter is created, so the panel only reads the
 * ConfigManager config and uses the clipboard and toast helpers.
 */
package app.archive.feedback;

import app.channel.page.BaseToolPanel;
import app.helper.SystemUtils;
import app.module.upload.ModuleUploadFragment;
import app.plugin.config.ConfigManager;
import app.common.ToastUtil;
import app.ui.style.BackgroundDrawable;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.ColorStateTextView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.PaddedTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArchiveFeedbackPanel extends BaseToolPanel<ModuleUploadFragment> {
    public ArchiveFeedbackPanel(Context context) {
        super(context);
        // Children of the panel itself stack vertically.
        setOrientation(VERTICAL);
    }

    private void addTipsView(Context context, LinearLayout contentLayout) {
        TextView tvTips = new ColorStateTextView(context);
        tvTips.setTextSize(14);
        tvTips.setGravity(Gravity.START);
        tvTips.setTextColor(0xFF525252);
        tvTips.setPadding(Dimens.DP_16, Dimens.DP_14, Dimens.DP_16, Dimens.DP_14);
        // Html.fromHtml turns the configured tips string into styled text, so markup in the config
        // shows as formatting.
        tvTips.setText(Html.fromHtml(ConfigManager.getInstance().getConfig().archiveFeedbackTips));
        // Height 0 with weight 1 lets the tips take all spare height and pushes the divider and
        // button to the bottom.
        contentLayout.addView(tvTips, new LinearLayout.LayoutParams(-1, 0, 1f));
    }

    private void addCopyButton(Context context, LinearLayout contentLayout) {
        TextView tvCopy = new DirectionTextView(context);
        tvCopy.setText(ConfigManager.getInstance().getConfig().archiveClaimButtonName);
        tvCopy.setGravity(Gravity.CENTER);
        tvCopy.setTextSize(13);
        tvCopy.setTextColor(ColorStateLists.TINT_LIST);
        tvCopy.setBackground(BackgroundDrawable.createRadiusBackground(100, false));
        int btnPadding = Dimens.DP_9;
        tvCopy.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        tvCopy.setOnClickListener(v -> {
            // Each tap copies the current feedbackEmail value, read from the config at click time,
            // then confirms the copy with a toast.
            SystemUtils.getInstance().copyToClipboard(ConfigManager.getInstance().getConfig().feedbackEmail);
            ToastUtil.getInstance().showToast("复制成功，快来联系我们吧~");
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // The button spans the width inside 20dp side margins, 6dp below the divider and 10dp
        // above the bottom edge.
        layoutParams.leftMargin = layoutParams.rightMargin = Dimens.DP_20;
        layoutParams.bottomMargin = Dimens.DP_10;
        layoutParams.topMargin = Dimens.DP_6;
        contentLayout.addView(tvCopy, layoutParams);
    }

    public static ArchiveFeedbackPanel create(Context context) {
        return new ArchiveFeedbackPanel(context);
    }

    @Override
    public ModuleUploadFragment createPresenter() {
        return null;
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        super.initContent(context, contentLayout);
        addTipsView(context, contentLayout);
        addDividerLine(contentLayout);
        addCopyButton(context, contentLayout);
    }

    @Override
    public void initTitleLayout(Context context) {
        // The base initTitleLayout is not called; this method creates titleLayout and titleView
        // itself and assigns both inherited fields.
        titleLayout = new RtlFrameLayout(context);
        titleLayout.setPadding(Dimens.DP_12, Dimens.DP_15, Dimens.DP_12, Dimens.DP_12);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The title frame is added to the contentLayout field, not to a parameter, so that field
        // must already exist when this runs.
        contentLayout.addView(titleLayout, contentLayoutParams);

        titleView = new PaddedTextView(context);
        // The title text comes from getToolName, the localized feedback label.
        titleView.setText(getToolName());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTypeface(null, Typeface.BOLD);
        titleLayout.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextFeedBack;
    }
}
