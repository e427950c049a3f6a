/*
 * Builds the feedback dialog page: a bold centred title, a tips block, a separator line and a
 * button. The tips text, the button label and the email address all come from ConfigHelper's
 * config bean. The tips are rendered as HTML and take the spare height, which keeps the button at
 * the bottom. Tapping the button copies the configured feedback email to the clipboard and
 * confirms with a toast. The title bar is built here in full instead of through the base version,
 * and no presenter is created.
 */
package com.norvarix.plugin.core.widget.dlg.layout.feedback;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.RoundTextView;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.presenter.up.UploadedPresenter;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.ToastUtils;

public class DlgFeedBackLayout extends DlgBaseLayout<UploadedPresenter> {
    public DlgFeedBackLayout(Context context) {
        super(context);
        // Stacks the page's children vertically.
        setOrientation(VERTICAL);
    }

    @Override
    protected UploadedPresenter buildIPresenter() {
        return null;
    }

    @Override
    protected String getTitle() {
        return StringUtils.getIns().getLanguageBean().mTextFeedBack;
    }

    @Override
    protected void addContentItem(Context context, LinearLayout baseLayout) {
        super.addContentItem(context, baseLayout);

        // Call order sets the top-to-bottom order: tips, separator, then the copy button.
        addFeedBackContentLayout(context, baseLayout);
        addLineView(baseLayout);
        addFeedBackEmailLayout(context, baseLayout);
    }

    @Override
    protected void addTitleLayout(Context context) {
        // Replaces the base title bar rather than calling super, storing the new frame in the
        // shared mTitleLayout field.
        mTitleLayout = new CustomFrameLayout(context);
        // Top padding of 15 against 12 on the other sides gives the title a little more space
        // above it.
        mTitleLayout.setPadding(PaddingUtils.PADDING_12, PaddingUtils.PADDING_15, PaddingUtils.PADDING_12, PaddingUtils.PADDING_12);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        mDlgMaxContentLayout.addView(mTitleLayout, layoutParams);

        mTitleView = new TitleView(context);
        // Title text comes from getTitle, so it follows the current language bean.
        mTitleView.setText(getTitle());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xff333333);
        mTitleView.setTypeface(null, Typeface.BOLD);
        // CENTER gravity in the frame keeps the title centred horizontally, with no side buttons.
        mTitleLayout.addView(mTitleView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void addFeedBackContentLayout(Context context, LinearLayout baseLayout) {
        TextView contentView = new RoundTextView(context);
        contentView.setTextSize(14);
        contentView.setGravity(Gravity.START);
        contentView.setTextColor(0xff525252);
        contentView.setPadding(PaddingUtils.PADDING_16, PaddingUtils.PADDING_14, PaddingUtils.PADDING_16, PaddingUtils.PADDING_14);
        String tips = ConfigHelper.getIns().getConfigBean().archiveFeedbackTips;
        // The config string is parsed as HTML, so markup in it is shown as formatted text rather
        // than literal tags.
        contentView.setText(Html.fromHtml(tips));
        // Height 0 with weight 1 makes the tips fill the leftover height, keeping the button
        // pinned below the separator.
        baseLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void addFeedBackEmailLayout(Context context, LinearLayout baseLayout) {
        TextView contentView = new RLTTextView(context);
        // The button label is read from config once, when the page is built.
        contentView.setText(ConfigHelper.getIns().getConfigBean().archiveClaimButtonName);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(13);
        contentView.setTextColor(ColorStateListImpl.commonColorStateList);
        BackgroundGradientDrawable backgroundGradientDrawable = BackgroundGradientDrawable.buildCommonButtonBackground(100, false);
        contentView.setBackground(backgroundGradientDrawable);

        contentView.setPadding(PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9);
        // The email is read from config at tap time, so the copied value follows the config as it
        // stands when tapped, not when the page was built.
        contentView.setOnClickListener(view -> {
            AppManager.getIns().copyText(ConfigHelper.getIns().getConfigBean().feedbackEmail);
            ToastUtils.getIns().showShortToast("复制成功，快来联系我们吧~");
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Insets the button 20px from both sides, with 6px above and 10px below.
        layoutParams.rightMargin = layoutParams.leftMargin = PaddingUtils.PADDING_20;
        layoutParams.bottomMargin = PaddingUtils.PADDING_10;
        layoutParams.topMargin = PaddingUtils.PADDING_6;

        baseLayout.addView(contentView, layoutParams);
    }


    public static DlgFeedBackLayout newInstance(Context context) {
        return new DlgFeedBackLayout(context);
    }
}
