/*
 * Builds a list-row variant of the archive item: a rounded 48dp thumbnail sits left of a vertical
 * info column that holds the title, a line with release time, a dot and size, then the author, the
 * download button and the reject-reason area. init replaces the base layout by creating the row
 * and column and then calling the base class's add hooks in a fixed order. setGameArchiveItemBean
 * lets the base class fill the text and then loads the first picture's thumbnail with Glide. A tap
 * on the thumbnail opens the picture viewer.
 */
package com.norvarix.plugin.core.widget.dlg.layout.archive;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.glide.GlideDisplayImageOptionsUtils;
import com.norvarix.plugin.core.widget.icon.RoundedImageView;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.feature.fragment.community.PictureFragment;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class DlgArchiveItemImageLayout extends DlgArchiveItemLayout {

    public DlgArchiveItemImageLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The row keeps LinearLayout's default horizontal orientation, so the image and the info
        // column sit side by side, with a minimum height of 27dp.
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setMinimumHeight(DisplayUtils.getIns().dip2px(27f));
        addView(contentLayout, new LinearLayout.LayoutParams(-1, -2, 1f));

        //文本信息
        archiveInfoLayout = new LinearLayout(context);
        archiveInfoLayout.setOrientation(LinearLayout.VERTICAL);
        archiveInfoLayout.setMinimumHeight(DisplayUtils.getIns().dip2px(27f));

        //设置图片
        addArchiveImageView(context);

        // Weight 1f lets the info column take the row's width left over beside the 48dp image.
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(-2, -2, 1f);
        infoLayoutParams.leftMargin = PaddingUtils.PADDING_10;
        contentLayout.addView(archiveInfoLayout, infoLayoutParams);

        //标题
        addTitleView(context);

        //添加日期和大小
        addTimeAndVersionInfoView(context);

        //作者
        addAuthorLayout(context);

        //下载
        addDownloadBtn(context);

        //不通过原因
        addUnPassReasonLayout(context);

        // Each later add hook appends to archiveInfoLayout, so their call order sets the vertical
        // order of title, time and size, author, button and reason.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    }


    /**
     * 添加存档文件图片
     */
    @Override
    protected void addArchiveImageView(Context context) {
        mArchiveImg = new RoundedImageView(context);
        mArchiveImg.setRadius(DisplayUtils.getIns().dip2px(8));
        mArchiveImg.setImageDrawable(BitmapUtils.getIns().getIconNoPicture());
        mArchiveImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int imgSize = DisplayUtils.getIns().dip2px(48);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgSize, imgSize);
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(mArchiveImg, imgParams);
    }

    @Override
    protected void addTimeAndVersionInfoView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(-1, -2);
        frameParams.topMargin = PaddingUtils.PADDING_2;
        archiveInfoLayout.addView(frameLayout, frameParams);

        LinearLayout ajustTopLayout = new LinearLayout(context);
        ajustTopLayout.setGravity(Gravity.CENTER_VERTICAL);

        frameLayout.addView(ajustTopLayout, new LinearLayout.LayoutParams(-1, -2, Gravity.START));

        mReleaseTime = new RLTTextView(context);
        mReleaseTime.setTextColor(0xFF999999);
        mReleaseTime.setTextSize(10f);
        mReleaseTime.setMaxLines(1);
        mReleaseTime.setGravity(Gravity.CENTER);
        ajustTopLayout.addView(mReleaseTime);

        View point = new View(context);
        point.setBackground(new BackgroundDrawable(0xFF999999).setRadius(100));
        // The 6-by-6 dot is sized in raw pixels, not dp, and a radius of 100 is larger than half
        // its side, so it draws as a circle.
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(6, 6);
        pointParams.leftMargin = pointParams.rightMargin = PaddingUtils.PADDING_4;
        ajustTopLayout.addView(point, pointParams);

        mArchiveSize = new RLTTextView(context);
        mArchiveSize.setTextColor(0xFF999999);
        mArchiveSize.setTextSize(10f);
        mArchiveSize.setMaxLines(1);
        mArchiveSize.setGravity(Gravity.CENTER);
        ajustTopLayout.addView(mArchiveSize);
    }

    @Override
    public void setGameArchiveItemBean(EntityArchiveBean bean, boolean isDownloaded, boolean isUnPass) {
        super.setGameArchiveItemBean(bean, isDownloaded, isUnPass);

        String thumbnail;
        // With no pictures the thumbnail is an empty string rather than null. Otherwise only the
        // first picture's thumbnail is loaded.
        if (bean.archivePicList.isEmpty()) {
            thumbnail = "";
        } else {
            thumbnail = bean.archivePicList.get(0).thumbnail;
        }

        mArchiveImg.setVisibility(VISIBLE);

        // The no-picture icon and the radius of 8 are passed as Glide display options alongside
        // the target view.
        GlideDisplayImageOptionsUtils.displayImage(
                thumbnail,
                mArchiveImg,
                GlideDisplayImageOptionsUtils.getDisplayImageOptions(
                        BitmapUtils.getIns().getIconNoPicture(),
                        8)
        );
        // The view's context is cast to Activity, so this row must be hosted in an Activity
        // context. The viewer receives the full picture list, starting at index 0.
        mArchiveImg.setOnClickListener(v -> PictureFragment.startViewPictureActivity((Activity) getContext(), bean.archivePicList, 0));
    }
}
