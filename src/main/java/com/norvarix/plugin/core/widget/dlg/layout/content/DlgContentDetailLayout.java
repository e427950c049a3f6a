/*
 * Builds the body of the archive detail dialog on top of DlgBaseLayout: a scrolling column with a
 * warning status line, a bold centered title, a description and an image list, followed by a
 * divider and an optional copy button below the scroll area. The overridden base hooks supply the
 * presenter and title, and addContentItem assembles the views into fields. setEntityData fills
 * those fields from one EntityArchiveBean, keeps that bean and wires the copy click. While the
 * layout is attached it is registered with ArchiveDownRefreshById, and each download or use
 * callback passes the stored bean to setDownloadBtnStatus.
 */
package com.norvarix.plugin.core.widget.dlg.layout.content;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgArchiveDownloadTextView;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.image.ArchiveDetailImageLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.feature.observer.archive.ArchiveDownRefreshById;
import com.norvarix.plugin.feature.presenter.archive.ArchiveDetailPresenter;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;

public class DlgContentDetailLayout extends DlgBaseLayout<ArchiveDetailPresenter>
        implements OnArchiveDownUseListener {
    private RLTTextView title, desc;
    private SolidTextView status;
    private ArchiveDetailImageLayout imageListLayout;
    /**
     * Null when the content config has no copy button; each later use checks for that.
     */
    private DlgArchiveDownloadTextView copyTV;

    /**
     * Bean from the last setEntityData call, read by the listener callbacks; null until data has
     * been set.
     */
    private EntityArchiveBean mArchiveBean;

    public DlgContentDetailLayout(Context context) {
        super(context);
        mShow = false;
    }


    @Override
    protected ArchiveDetailPresenter buildIPresenter() {
        return new ArchiveDetailPresenter();
    }

    @Override
    protected String getTitle() {
        return StringUtils.getIns().getLanguageBean().mTextArchiveDetails;
    }

    @Override
    protected void addContentItem(Context context, LinearLayout contentLayout) {
        // The base content is added first, and then the scroll area, the divider and the copy
        // button are appended after it in that order.
        super.addContentItem(context, contentLayout);
        addContentLayout(context);
        addLineView(contentLayout);
        addContentCopyLayout(context);
    }

    private void addContentLayout(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Weight 1 lets the scroll area take the space left in mDlgMaxContentLayout, so the copy
        // button added after it stays outside the scrolling part.
        mDlgMaxContentLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        CustomLinearLayout contentLayout = new CustomLinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom padding leaves a gap after the image list at the end of the scroll.
        contentLayout.setPadding(0, 0, 0, PaddingUtils.PADDING_13);
        scrollView.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //状态(审核通过异常)
        addContentStatusLayout(context, contentLayout);
        //标题
        addContentTitleLayout(context, contentLayout);
        //首行间距
        addMarginView(context, contentLayout);
        //描述
        addContentDesc(context, contentLayout);
        //描述 就 图片之间的间距
        addMarginView(context, contentLayout);
        //图片布局
        addImageLayout(context, contentLayout);
    }

    private void addContentStatusLayout(Context context, ViewGroup contentLayout) {
        status = new SolidTextView(context);
        // Pale tint of the same red as the text, with a warning icon at the start; the text shows
        // up to two lines before ellipsizing.
        status.setBackground(new BackgroundDrawable(0x14ff4763));
        status.setTextSize(11);
        status.setTextColor(0xffff4763);
        status.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.getIns().getIconWarm(), null, null, null);
        status.setCompoundDrawablePadding(PaddingUtils.PADDING_3);
        status.setMaxLines(2);
        status.setEllipsize(TextUtils.TruncateAt.END);
        status.setPadding(PaddingUtils.PADDING_8, PaddingUtils.PADDING_4, PaddingUtils.PADDING_8, PaddingUtils.PADDING_4);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(status, lp);
    }

    private void addContentTitleLayout(Context context, ViewGroup contentLayout) {
        title = new RLTTextView(context);
        title.setTextSize(15);
        title.setTextColor(0xff333333);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setGravity(Gravity.CENTER);
        title.setPadding(PaddingUtils.PADDING_14, PaddingUtils.PADDING_12, PaddingUtils.PADDING_14, 0);
        contentLayout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addContentDesc(Context context, ViewGroup contentLayout) {
        desc = new RLTTextView(context);
        desc.setTextSize(14);
        desc.setTextColor(0xff525252);
        desc.setPadding(PaddingUtils.PADDING_14, 0, PaddingUtils.PADDING_14, 0);
        contentLayout.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addImageLayout(Context context, ViewGroup contentLayout) {
        imageListLayout = new ArchiveDetailImageLayout(context);
        contentLayout.addView(imageListLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addContentCopyLayout(Context context) {
        // With no copy button in the config, copyTV stays null and nothing is added.
        if (!contentConfigBean.contentHasCopyBtn()) return;
        copyTV = new DlgArchiveDownloadTextView(context);
        copyTV.setText(StringUtils.getIns().getLanguageBean().mTextCopy);
        copyTV.setGravity(Gravity.CENTER);
        copyTV.setTextSize(13);
        copyTV.setPadding(PaddingUtils.PADDING_9, PaddingUtils.PADDING_9,
                PaddingUtils.PADDING_9, PaddingUtils.PADDING_9);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = PaddingUtils.PADDING_20;
        layoutParams.bottomMargin = PaddingUtils.PADDING_10;
        layoutParams.topMargin = PaddingUtils.PADDING_6;
        mDlgMaxContentLayout.addView(copyTV, layoutParams);
    }

    public void setEntityData(EntityArchiveBean detailBean) {
        mArchiveBean = detailBean;
        // The status line shows only when the bean is forbidden and has a non-empty reason. Status
        // "rejected" gets the not-passed prefix and any other status gets the taken-down prefix.
        // Otherwise the line is hidden, so binding again clears an old reason.
        if (!TextUtils.isEmpty(detailBean.rejectReason) && detailBean.isForbid()) {
            if (detailBean.status.equals("rejected")) {
                status.setText(String.format("不通过原因：%s", detailBean.rejectReason));
            } else {
                status.setText(String.format("下架原因：%s", detailBean.rejectReason));
            }
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
        title.setText(detailBean.title);
        desc.setText(detailBean.moduleDescription);
        imageListLayout.setEntityData(detailBean.archivePicList);
        if (copyTV != null) {
            // The lambda captures this detailBean and the config's toolId, so each call replaces
            // the listener and a click copies the id and code of the most recently bound bean.
            copyTV.setOnClickListener(v -> ConfigHelper.getIns().copy(mContext, detailBean.id, detailBean.code, contentConfigBean.toolId));
        }
        setDownloadBtnStatus(detailBean);

    }


    @Override
    public void onArchiveDownProgress(String archivePrimaryKey, long usePercent, long size) {
        setDownloadBtnStatus(mArchiveBean);
    }

    @Override
    public void onArchiveDownSuccess(String archivePrimaryKey) {
        setDownloadBtnStatus(mArchiveBean);
    }

    @Override
    public void onArchiveUseProgress(String archivePrimaryKey) {
        setDownloadBtnStatus(mArchiveBean);
    }

    @Override
    public void onArchiveUseSuccess(String archivePrimaryKey) {
        setDownloadBtnStatus(mArchiveBean);
    }

    public void setDownloadBtnStatus(EntityArchiveBean itemBean) {
        // A callback can arrive before setEntityData while mArchiveBean is still null, and without
        // a copy button there is nothing to update; both cases return at once.
        if (itemBean == null) return;
        if (copyTV == null) return;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window: added on attach and removed on detach, so callbacks
        // reach this layout only while it is attached.
        ArchiveDownRefreshById.getIns().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownRefreshById.getIns().removeListener(this);
    }


    /**
     * The anonymous subclass returns the captured configBean from getContentConfigBean, the same
     * reference on every call.
     */
    public static DlgContentDetailLayout newInstance(Context context, ContentConfigBean configBean) {
        return new DlgContentDetailLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return configBean;
            }
        };
    }
}
