/*
 * Builds a fixed 65dp square preview tile with two layers. A RatioImageView with a 65:65 ratio
 * fills the whole frame, and a delete icon sits at the top end corner above it. The delete icon
 * starts hidden. Callers reach both children through the public fields to set the picture and to
 * show or hide the delete icon.
 */
package com.norvarix.plugin.core.widget.dlg.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarix.plugin.core.widget.icon.RatioImageView;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.utils.DisplayUtils;

/**
 * Android插件化注入抽屉缩略图片预览ItemView显示框架, 图片缩略图采用定比率缩放策略
 */
public class DlgImageItemLayout extends FrameLayout {

    /**
     * 抽屉图片预览项目相框
     */
    public RatioImageView ratioImageView;
    /**
     * 关闭删除按钮
     */
    public ImageView closeView;

    /**
     * 构造方法
     */
    public DlgImageItemLayout(Context context) {
        super(context);
        addContentLayout(context);
        // The same dip value sets both width and height, so the tile is square. A parent that adds
        // this view with its own params replaces these.
        final int ratio = DisplayUtils.getIns().dip2px(65);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ratio, ratio);
        setLayoutParams(layoutParams);
    }

    /**
     * 1.添加预览小图片
     * 2.添加关闭按钮
     */
    private void addContentLayout(Context context) {
        ratioImageView = new RatioImageView(context);
        // Equal x and y ratios keep the image square, matching the square tile.
        ratioImageView.setRatio_x(65);
        ratioImageView.setRatio_y(65);
        // The image fills the whole item.
        addView(ratioImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The close view is added after the image, so it draws on top of it. It stays GONE until a
        // caller makes it visible, and with Gravity.END alone it sits at the top end corner.
        closeView = new ImageView(context);
        closeView.setBackground(BitmapUtils.getIns().getIconDel());
        closeView.setVisibility(View.GONE);
        addView(closeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    /**
     * Only delegates to FrameLayout, so measuring behaves like a plain FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取灵活控制图片大小的自定义策略ItemView
     */
    public static DlgImageItemLayout newInstance(Context context) {
        return new DlgImageItemLayout(context);
    }

}
