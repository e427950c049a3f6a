/*
 * Builds and fills an archive detail dialog. The body is a scrolling column with a status banner,
 * title, publish info and author, an optional HTML notice, a category grid, an optional position
 * row, the description and images; a divider and a download button sit below the scroll view.
 * setEntityData fills these views, so it needs the views that addContentItem creates. A click on
 * the button checks ownership and the current download or use state, then asks the presenter to
 * download or use the archive. Each download or use callback recomputes the button from the last
 * bean that was passed in.
 */
package com.norvarix.plugin.core.widget.dlg.layout.archive;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgArchiveDownloadTextView;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.image.ArchiveDetailImageLayout;
import com.norvarix.plugin.core.widget.tags.CategoryCheckGridView;
import com.norvarix.plugin.core.widget.tags.ImageGridView;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.feature.observer.archive.ArchiveDownRefreshById;
import com.norvarix.plugin.feature.presenter.archive.ArchiveDetailPresenter;
import com.norvarix.plugin.helper.TimeHelper;
import com.norvarix.plugin.helper.archive.action.down.NormalArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Archive detail dialog with a scrollable body and a fixed download/use button. It registers for
 * download and use callbacks when attached to the window and unregisters when detached.
 */
public class DlgArchiveDetailLayout extends DlgBaseLayout<ArchiveDetailPresenter> implements OnArchiveDownUseListener {

    private ArchiveDetailImageLayout imageListLayout;
    private SolidTextView status;
    private RLTTextView title, author, archiveInfo, desc;
    /**
     * archivePosition and mPositionInGameImgGV stay null when the standby switch is off at build
     * time. setEntityData tests archivePosition for null to skip the whole position section.
     */
    private RLTTextView archivePosition;
    private CategoryCheckGridView categoryCheckGridView;
    private ImageGridView mPositionInGameImgGV;

    private DlgArchiveDownloadTextView download;

    /**
     * This is the bean from the latest setEntityData call. The progress and success callbacks
     * reuse it, and it is null until that call, in which case setDownloadBtnStatus returns early.
     */
    private EntityArchiveBean mArchiveBean;
    /**
     * This spacer is held in a field so setEntityData can hide it together with the position row
     * when the archive has no position data.
     */
    private View archivePositionMargin;


    public DlgArchiveDetailLayout(Context context) {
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
    protected void addContentItem(Context context, LinearLayout linearLayout) {
        // The scroll body is added first, then the divider, then the button, all into the same
        // container. This order keeps the button outside the scroll view and below it.
        super.addContentItem(context, linearLayout);
        addContentLayout(context);

        addLineView(linearLayout);

        addArchiveDownloadLayout(context);
    }

    private void addContentLayout(Context context) {
        ScrollView maxScrollView = new ScrollView(context);
        maxScrollView.setVerticalScrollBarEnabled(false);
        // A weight of 1f lets the scroll view take the container's free space, while the button
        // added after it keeps its wrap-content height.
        mDlgMaxContentLayout.addView(maxScrollView, new LinearLayout.LayoutParams(-1, -1, 1f));

        LinearLayout linearLayout = new CustomLinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 0, 0, PaddingUtils.PADDING_13);
        maxScrollView.addView(linearLayout, new LinearLayout.LayoutParams(-1, -1));

        // Children are stacked in this order, and margin views separate the groups. The notice and
        // position helpers may add nothing, depending on config.
        addArchiveStatusLayout(context, linearLayout);

        addArchiveTitleLayout(context, linearLayout);

        addMarginView(context, linearLayout);

        addArchiveUpInfo(context, linearLayout);

        addNoticeLayout(context, linearLayout);
        addMarginView(context, linearLayout);

        addArchiveCategoryLayout(context, linearLayout);
        addArchivePositionLayout(context, linearLayout);
        addMarginView(context, linearLayout);

        addArchiveDesc(context, linearLayout);
        addMarginView(context, linearLayout);
        addImageLayout(context, linearLayout);
    }

    private void addArchiveStatusLayout(Context context, ViewGroup parentGroup) {
        status = new SolidTextView(context);
        // The background uses the same red as the text with an alpha of 0x14 (about 8%), which
        // gives a faint tint behind the warning icon and text.
        status.setBackground(new BackgroundDrawable(0x14FF4763));
        status.setTextSize(11);
        status.setTextColor(0xFFFF4763);
        status.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.getIns().getIconWarm(), null, null, null);
        status.setCompoundDrawablePadding(PaddingUtils.PADDING_3);
        // Reject reasons longer than two lines are cut with an ellipsis at the end.
        status.setMaxLines(2);
        status.setEllipsize(TextUtils.TruncateAt.END);
        status.setPadding(PaddingUtils.PADDING_8, PaddingUtils.PADDING_4, PaddingUtils.PADDING_8, PaddingUtils.PADDING_4);

        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
        parentGroup.addView(status, statusParams);
    }

    private void addArchiveTitleLayout(Context context, ViewGroup parentGroup) {
        title = new RLTTextView(context);
        title.setTextSize(15);
        title.setTextColor(0xFF333333);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setGravity(Gravity.CENTER);
        title.setPadding(PaddingUtils.PADDING_14, PaddingUtils.PADDING_12, PaddingUtils.PADDING_14, 0);

        parentGroup.addView(title, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addArchiveUpInfo(Context context, ViewGroup parentGroup) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The same LayoutParams instance is passed to both archiveInfo and author, so a change to
        // it affects both views.
        params.gravity = Gravity.CENTER;
        archiveInfo = new RLTTextView(context);
        archiveInfo.setTextSize(11);
        archiveInfo.setGravity(Gravity.CENTER);
        archiveInfo.setTextColor(0xFF999999);
        parentGroup.addView(archiveInfo, params);

        addMarginView(context, parentGroup, 4);

        author = new RLTTextView(context);
        author.setTextSize(11);
        author.setTextColor(0xFF999999);
        author.setGravity(Gravity.CENTER);
        parentGroup.addView(author, params);
    }

    private void addNoticeLayout(Context context, ViewGroup parentGroup) {
        // The &nbsp;-stripped copy is used only to test for emptiness. Tips made only of &nbsp;
        // add no notice and no margin, while non-empty tips are rendered from the original HTML.
        String noticeStr = mConfigBean.mArchiveDetailTips.replace("&nbsp;", "");
        if (TextUtils.isEmpty(noticeStr)) {
            return;
        }


        // The 6dp spacer is added only after the emptiness check passes, so an empty notice leaves
        // no gap.
        addMarginView(context, parentGroup, 6);
        RLTTextView notice = new RLTTextView(context);
        notice.setTextSize(11);
        notice.setGravity(Gravity.START);
        notice.setTextColor(0xFFF87216);
        notice.setText(Html.fromHtml(mConfigBean.mArchiveDetailTips));
        notice.setBackground(new BackgroundDrawable(0x14F87216).setRadius(6));
        notice.setPadding(PaddingUtils.PADDING_8, PaddingUtils.PADDING_5, PaddingUtils.PADDING_8, PaddingUtils.PADDING_5);


        LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(-1, -2);
        noticeParams.gravity = Gravity.CENTER;
        noticeParams.leftMargin = noticeParams.rightMargin = PaddingUtils.PADDING_14;
        parentGroup.addView(notice, noticeParams);

    }

    private void addArchiveCategoryLayout(Context context, ViewGroup parentGroup) {
        categoryCheckGridView = new CategoryCheckGridView(context);
        categoryCheckGridView.setHorizontalSpacing(DisplayUtils.getIns().dip2px(8));
        categoryCheckGridView.setVerticalSpacing(DisplayUtils.getIns().dip2px(8));
        categoryCheckGridView.setPadding(PaddingUtils.PADDING_14, PaddingUtils.PADDING_8, PaddingUtils.PADDING_14, 0);
        parentGroup.addView(categoryCheckGridView, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addArchivePositionLayout(Context context, ViewGroup parentGroup) {
        // The config is read once while the layout is built. If the switch turns on later, this
        // instance still has no position row.
        if (!ConfigHelper.getIns().getConfigBean().standbySwitch) {
            return;
        }
        archivePositionMargin = new View(context);
        int height = DisplayUtils.getIns().dip2px(10);
        // The spacer has zero width and a height of 10dp and only provides vertical space above
        // the position row.
        parentGroup.addView(archivePositionMargin, new LinearLayout.LayoutParams(0, height));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        archivePosition = new RLTTextView(context);
        archivePosition.setTextSize(12);
        archivePosition.setTextColor(0xFF333333);
        // The label wraps its text, and the image grid beside it fills the remaining width of the
        // row.
        linearLayout.addView(archivePosition, new LinearLayout.LayoutParams(-2, -2));

        mPositionInGameImgGV = new ImageGridView(context);
        mPositionInGameImgGV.setHorizontalSpacing(DisplayUtils.getIns().dip2px(10));
        mPositionInGameImgGV.setVerticalSpacing(DisplayUtils.getIns().dip2px(13));
        linearLayout.addView(mPositionInGameImgGV, new LinearLayout.LayoutParams(-1, -2));

        parentGroup.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addArchiveDesc(Context context, ViewGroup parentGroup) {
        desc = new RLTTextView(context);
        desc.setTextSize(14);
        desc.setTextColor(0xFF525252);
        desc.setPadding(PaddingUtils.PADDING_14, 0, PaddingUtils.PADDING_14, 0);
        parentGroup.addView(desc, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addImageLayout(Context context, ViewGroup parentGroup) {
        imageListLayout = new ArchiveDetailImageLayout(context);
        parentGroup.addView(imageListLayout, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * 添加下载布局
     */
    private void addArchiveDownloadLayout(Context context) {
        download = new DlgArchiveDownloadTextView(context);
        download.setText(StringUtils.getIns().getLanguageBean().mTextDownload);
        download.setGravity(Gravity.CENTER);
        download.setTextSize(13);
        download.setPadding(PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9);

        LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
        downloadParams.leftMargin = downloadParams.rightMargin = PaddingUtils.PADDING_20;
        downloadParams.bottomMargin = PaddingUtils.PADDING_10;
        downloadParams.topMargin = PaddingUtils.PADDING_6;

        mDlgMaxContentLayout.addView(download, downloadParams);
    }

    public void setEntityData(EntityArchiveBean bean) {
        this.mArchiveBean = bean;
        // The banner shows only when the archive is forbidden and has a non-empty reject reason. A
        // status of "rejected" selects the first prefix, and any other forbidden status selects
        // the second. For example, status "rejected" with reason "X" formats the first string with
        // "X".
        if (!TextUtils.isEmpty(bean.rejectReason) && bean.isForbid()) {
            if (bean.status.equals("rejected")) {
                status.setText(String.format("不通过原因：%s", bean.rejectReason));
            } else {
                status.setText(String.format("下架原因：%s", bean.rejectReason));
            }
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        title.setText(bean.archiveName);
        author.setText(String.format("作者：%s", bean.getUserName()));
        // updateDateTime is parsed with Long.valueOf and passed to TimeHelper, and the formatted
        // date is followed by the game version name.
        archiveInfo.setText(String.format("%s发布    游戏版本：%s", TimeHelper.formatNormalArchiveTimeYYYYMMDD(Long.valueOf(bean.updateDateTime)), bean.versionName));

        // An empty category list hides the grid; otherwise the grid receives the list.
        if (bean.categoryList.isEmpty()) {
            categoryCheckGridView.setVisibility(View.GONE);
        } else {
            categoryCheckGridView.setEntityBeans(bean.categoryList);
        }
        desc.setText(bean.moduleDescription);
        imageListLayout.setEntityData(bean.archivePicList);
        // The listener captures this call's bean, so each call to setEntityData replaces the
        // previous listener.
        download.setOnClickListener(v -> {
            if (bean == null) {
                return;
            }
            // This uses the same rule that hides the button in setDownloadBtnStatus. A forbidden
            // archive stays actionable only for the user whose id matches bean.userId.
            if (bean.isForbid() && !TextUtils.equals(bean.userId, AuthorizedHelper.getIns().getUserId())) {
                ToastUtils.getIns().showShortToast("该存档不存在或已删除");
                return;
            }
            // The runnable is built and run at once, on the same thread that handles the click.
            Runnable downRunnable = () -> {
                // A click while the archive is downloading or being used is ignored, so two
                // operations never start for the same primary key.
                if (NormalArchiveDownHelper.getIns().isDownloading(bean.getPrimaryKey())) {
                    return;
                }
                //正在使用
                if (NormalArchiveUseHelper.getIns().isUsing(bean.getPrimaryKey())) {
                    return;
                }
                ArchiveDownloadFileBean fileBean = ArchiveDownInfoDB.queryDownBean(bean.getPrimaryKey());
                //数据库不存在或未下载完成，则进行下载
                if (fileBean == null || fileBean.getProgress() < fileBean.archiveBean.archiveSize) {
                    mIPresenterImp.gotoDownload(bean);
                } else {
                    //直接使用
                    mIPresenterImp.gotoUse(bean);
                }
            };
            downRunnable.run();
        });
        // This sets the button label and selected state for the state the archive is in when the
        // data is bound.
        setDownloadBtnStatus(bean);

        //未开启定位开关时没有定位布局
        if (archivePosition == null) {
            return;
        }

        //设置设备定位图
        if (!bean.positions.isEmpty()) {
            List<String> mPositionInGameImgUrl = new ArrayList<>();
            for (PhotoBean photoBean : bean.positions) {
                mPositionInGameImgUrl.add(photoBean.filePath);
            }
            if (mPositionInGameImgUrl.isEmpty()) {
                mPositionInGameImgGV.setVisibility(View.GONE);
                archivePosition.setText(String.format("%s：%s", ConfigHelper.getIns().getConfigBean().standbyName, "未知"));
            } else {
                archivePosition.setText(String.format("%s：", ConfigHelper.getIns().getConfigBean().standbyName));
                mPositionInGameImgGV.setImageUrls(mContext, mPositionInGameImgUrl, DisplayUtils.getIns().dip2px(25), DisplayUtils.getIns().dip2px(25));
                mPositionInGameImgGV.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(bean.standbyVals)) {
                archivePosition.setText(String.format("%s：%s", ConfigHelper.getIns().getConfigBean().standbyName, bean.standbyVals));
                archivePosition.setVisibility(View.VISIBLE);
            } else {
                archivePositionMargin.setVisibility(View.GONE);
                archivePosition.setVisibility(View.GONE);
                mPositionInGameImgGV.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onArchiveDownProgress(String key, long progress, long total) {
        setDownloadBtnStatus(mArchiveBean);
    }

    @Override
    public void onArchiveDownSuccess(String key) {
        setDownloadBtnStatus(mArchiveBean);
    }

    @Override
    public void onArchiveUseProgress(String key) {
        setDownloadBtnStatus(mArchiveBean);
    }

    @Override
    public void onArchiveUseSuccess(String key) {
        setDownloadBtnStatus(mArchiveBean);
    }

    /**
     * 设置下载按钮状态
     */
    public void setDownloadBtnStatus(EntityArchiveBean bean) {
        if (bean == null) {
            return;
        }
        if (download == null) {
            return;
        }
        if (bean.isForbid() && !TextUtils.equals(bean.userId, AuthorizedHelper.getIns().getUserId())) {
            download.setVisibility(View.GONE);
        } else {
            if (NormalArchiveDownHelper.getIns().isDownloading(bean.getPrimaryKey())) {
                download.setText(StringUtils.getIns().getLanguageBean().mTextDownloading);
                download.setSelected(true);
            } else if (NormalArchiveUseHelper.getIns().isUsing(bean.getPrimaryKey())) {
                download.setText(StringUtils.getIns().getLanguageBean().mTextZipping);
                download.setSelected(true);
            } else {
                ArchiveDownloadFileBean fileBean = ArchiveDownInfoDB.queryDownBean(bean.getPrimaryKey());
                if (fileBean != null && fileBean.getProgress() >= fileBean.archiveBean.archiveSize) {
                    download.setText(StringUtils.getIns().getLanguageBean().mTextUse);
                    download.setSelected(true);
                } else {
                    download.setText(StringUtils.getIns().getLanguageBean().mTextDownload);
                    download.setSelected(false);
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening starts only while the view is attached, and onDetachedFromWindow removes it,
        // so a dismissed dialog stops receiving refresh callbacks.
        ArchiveDownRefreshById.getIns().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownRefreshById.getIns().removeListener(this);
    }

    public static DlgArchiveDetailLayout newInstance(Context context) {
        return new DlgArchiveDetailLayout(context);
    }
}
