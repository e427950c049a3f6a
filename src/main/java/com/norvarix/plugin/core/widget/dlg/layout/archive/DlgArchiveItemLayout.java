/*
 * Builds one row of an archive list. The row is a vertical container: first a horizontal row
 * holding the title, the time/version/size line and the author stacked on the left, then an image
 * and a download control. Below that row sit a dashed divider and a reason line, both starting
 * hidden. The constructor sets padding and calls init, which builds each part through protected
 * add methods that subclasses may override and stores the views in fields. setGameArchiveItemBean
 * later fills those fields from one EntityArchiveBean and uses the unpassed flag to choose between
 * showing the download control and the reason line.
 */
package com.norvarix.plugin.core.widget.dlg.layout.archive;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgDownLayout;
import com.norvarix.plugin.core.widget.icon.RoundedImageView;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.helper.Storage;
import com.norvarix.plugin.helper.TimeHelper;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.Objects;

/*
* 资料列表 item
* */
public class DlgArchiveItemLayout extends CustomLinearLayout {


    /**
     * Horizontal row holding the info column, then the image, then the download control, in that
     * order.
     */
    public LinearLayout contentLayout;//最大框
    /**
     * Vertical column inside contentLayout; weight 1 with wrapped width makes it take whatever
     * width the image and download control leave over.
     */
    public LinearLayout archiveInfoLayout;//参数框

    public RoundedImageView mArchiveImg;//资料图片
    public DlgDownLayout mDownloadLayout;//下载会使用
    protected TextView mReleaseTime;//时间
    protected TextView mVersion;//版本号
    protected TextView mArchiveSize;//资料大小
    protected TextView mArchiveTitle;//标题
    protected TextView mArchiveAuthor;//作者

    /**
     * Both this and unPassReasonDash start GONE and are shown only by setGameArchiveItemBean for
     * an unpassed item with a non-empty reason.
     */
    public TextView unPassReason;//不通过原因
    public View unPassReasonDash;//虚线

    public DlgArchiveItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dip2px converts dp to pixels for the current display, so the padding scales with screen
        // density.
        int dp10 = DisplayUtils.getIns().dip2px(10);
        int dp7 = DisplayUtils.getIns().dip2px(7);
        setPadding(dp10, dp7, dp10, dp7);//左右 10 上下 7 内边距

        // init runs from the constructor, so any subclass override of the add methods runs before
        // that subclass's own field initializers and must not rely on them.
        init(context);
    }

    protected void init(Context context) {
        /*最大容器框*/
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setMinimumHeight(DisplayUtils.getIns().dip2px(27));
        // The 27dp minimum height keeps a row with short text from collapsing below a fixed touch
        // height.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        /*内容框*/
        archiveInfoLayout = new LinearLayout(context);
        archiveInfoLayout.setOrientation(VERTICAL);
        archiveInfoLayout.setMinimumHeight(DisplayUtils.getIns().dip2px(27));
        contentLayout.addView(archiveInfoLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        // Call order fixes the visual order: title, info line and author stack in
        // archiveInfoLayout, image and download control follow it in contentLayout, and the
        // divider and reason line go below contentLayout in this view.
        addTitleView(context);
        addTimeAndVersionInfoView(context);
        addAuthorLayout(context);
        addArchiveImageView(context);
        addDownloadBtn(context);
        addUnPassReasonLayout(context);

        // Width fills the parent and height wraps, so each row is as tall as its content.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected void addTimeAndVersionInfoView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = PaddingUtils.PADDING_2;
        archiveInfoLayout.addView(layout, params);
        /*时间版本大小*/
        LinearLayout archiveInfo = new LinearLayout(context);
        archiveInfo.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(archiveInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START));

        //发布时间
        mReleaseTime = new RLTTextView(context);
        mReleaseTime.setTextColor(0xff999999);
        mReleaseTime.setTextSize(10);
        mReleaseTime.setMaxLines(1);
        mReleaseTime.setGravity(Gravity.CENTER);
        archiveInfo.addView(mReleaseTime);

        // Separator dot between time and version; its 6x6 size is in raw pixels, not dp, unlike
        // the padding around it.
        View dot = new View(context);
        dot.setBackground(new BackgroundDrawable(0xff999999).setRadius(100));
        LinearLayout.LayoutParams findPwdLp = new LinearLayout.LayoutParams(6, 6);
        findPwdLp.rightMargin = findPwdLp.leftMargin = PaddingUtils.PADDING_4;
        archiveInfo.addView(dot, findPwdLp);
        //资料版本
        mVersion = new RLTTextView(context);
        mVersion.setTextColor(0xff999999);
        mVersion.setTextSize(10);
        mVersion.setMaxLines(1);
        mVersion.setGravity(Gravity.CENTER);
        archiveInfo.addView(mVersion);

        View dot2 = new View(context);
        dot2.setBackground(new BackgroundDrawable(0xff999999).setRadius(100));
        LinearLayout.LayoutParams findPwdLp2 = new LinearLayout.LayoutParams(6, 6);
        findPwdLp2.rightMargin = findPwdLp2.leftMargin = PaddingUtils.PADDING_4;
        archiveInfo.addView(dot2, findPwdLp2);
        //资料大小
        mArchiveSize = new RLTTextView(context);
        mArchiveSize.setTextColor(0xff999999);
        mArchiveSize.setTextSize(10);
        mArchiveSize.setMaxLines(1);
        mArchiveSize.setGravity(Gravity.CENTER);
        archiveInfo.addView(mArchiveSize);

    }

    /*作者名字*/
    protected void addAuthorLayout(Context context) {
        mArchiveAuthor = new RLTTextView(context);
        mArchiveAuthor.setTextColor(0xff999999);
        mArchiveAuthor.setTextSize(10);
        mArchiveAuthor.setMaxLines(1);
        mArchiveAuthor.setGravity(Gravity.START);
        mArchiveAuthor.setEllipsize(TextUtils.TruncateAt.END);
        // Both limits are raw pixels, fixing the author text at 160 px wide; longer names are cut
        // with an ellipsis at the end.
        mArchiveAuthor.setMaxWidth(160);
        mArchiveAuthor.setMinWidth(160);

        archiveInfoLayout.addView(mArchiveAuthor, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START));
    }

    /*标题*/
    protected void addTitleView(Context context) {
        mArchiveTitle = new RLTTextView(context);
        mArchiveTitle.setTextColor(0xff333333);
        mArchiveTitle.setTextSize(13);
        mArchiveTitle.setMaxLines(1);
        mArchiveTitle.setEllipsize(TextUtils.TruncateAt.END);
        mArchiveTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        int dp3 = DisplayUtils.getIns().dip2px(3);
        // End padding keeps 3dp between the title text and its end edge; the relative form flips
        // to the left side in right-to-left layouts.
        mArchiveTitle.setPaddingRelative(0, 0, dp3, 0);
        archiveInfoLayout.addView(mArchiveTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    }

    /*图片*/
    protected void addArchiveImageView(Context context) {
        mArchiveImg = new RoundedImageView(context);
        int dp14 = DisplayUtils.getIns().dip2px(14);
        mArchiveImg.setPaddingRelative(dp14, 0, dp14, 0);
        // Starts with the placeholder icon, shown at its own size because of CENTER scaling;
        // nothing in this class sets another image.
        mArchiveImg.setImageDrawable(BitmapUtils.getIns().getIconPlaceHolder());
        mArchiveImg.setScaleType(ImageView.ScaleType.CENTER);

        LinearLayout.LayoutParams findPwdLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        findPwdLp.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(mArchiveImg, findPwdLp);
    }

    /*下载按钮*/
    protected void addDownloadBtn(Context context) {
        mDownloadLayout = new DlgDownLayout(context);
        contentLayout.addView(mDownloadLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /*审核不通过原因布局*/
    protected void addUnPassReasonLayout(Context context) {
        /*虚线添加*/
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(0xffc6c6c6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // The dash pattern draws 15 px on and 10 px off from phase 0; with STROKE style the
        // outline of the RectShape is drawn dashed.
        paint.setPathEffect(new DashPathEffect(new float[]{15, 10}, 0));

        unPassReasonDash = new View(context);
        unPassReasonDash.setBackground(shapeDrawable);
        // The view is only 0.5dp tall, so the stroked rectangle reads as a single dashed
        // horizontal line with 8dp of space above and below.
        LinearLayout.LayoutParams dashLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getIns().dip2px((float) 0.5));
        dashLP.topMargin = dashLP.bottomMargin = DisplayUtils.getIns().dip2px(8);
        addView(unPassReasonDash, dashLP);
        unPassReasonDash.setVisibility(View.GONE);

        unPassReason = new RLTTextView(context);
        unPassReason.setTextColor(0xffff4763);
        unPassReason.setTextSize(11);
        // Single line with an end ellipsis, so a long reason is cut rather than making the row
        // taller.
        unPassReason.setSingleLine();
        unPassReason.setEllipsize(TextUtils.TruncateAt.END);
        unPassReason.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(unPassReason, layoutParams);

    }

    /* 设置 数据 */
    public void setGameArchiveItemBean(EntityArchiveBean bean, boolean mDownloadRefresh, boolean isUnPass) {
        // The download manager is refreshed only for a normal item when the caller asks for it;
        // unpassed items skip it, since their download control is hidden further down.
        if (!isUnPass && mDownloadRefresh) {
            mDownloadLayout.setDownloadedManager();
        }
        /* 发布时间*/
        mReleaseTime.setText(TimeHelper.formatNormalArchiveTimeYYMMDD(Long.valueOf(bean.getUpdateDateTime())));//发布时间

        if (mVersion != null) {
            // Version gets a V prefix, so versionName 1.2 shows as V1.2.
            mVersion.setText(String.format("V%s", bean.versionName));          //版本号
        }

        //资料大小
        mArchiveSize.setText(Storage.formatSize(bean.archiveSize));

        //标题
        mArchiveTitle.setText(bean.archiveName);

        //0个为占位 ,不渲染
        mArchiveImg.setVisibility(bean.archivePicList.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        //坐左栏作者名
        mArchiveAuthor.setText(bean.getUserName());
        // Both views are reset before the checks so that binding a new bean to this row never
        // leaves a reason from an earlier bean visible.
        unPassReasonDash.setVisibility(View.GONE);
        unPassReason.setVisibility(View.GONE);

        if (isUnPass) {
            if (!TextUtils.isEmpty(bean.rejectReason)) {
                // Objects.equals accepts a null status: "rejected" gets the not-passed prefix, and
                // any other status, null included, gets the taken-down prefix. An unpassed item
                // with an empty reason keeps both views hidden.
                if (Objects.equals(bean.status, "rejected")) {
                    unPassReason.setText(String.format("不通过原因：%s", bean.rejectReason));
                } else {
                    unPassReason.setText(String.format("下架原因：%s", bean.rejectReason));
                }
                unPassReasonDash.setVisibility(View.VISIBLE);
                unPassReason.setVisibility(View.VISIBLE);
            }
            // GONE removes the download control from layout, so the info column widens into its
            // space; a later bind with isUnPass false makes it visible again.
            mDownloadLayout.setVisibility(View.GONE);
        } else {
            mDownloadLayout.setVisibility(View.VISIBLE);
        }

    }

}
