/*
 * Builds the camera-photo preview as a LinearLayout: the constructor adds a toolbar first and an
 * image view second. setImageUri then loads a picture into that image view through GlideUtils.
 * Only the toolbar's back click is passed on to the caller's listener; the menu click does
 * nothing.
 */
package com.norvarix.plugin.feature.fragment.community.layout;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.menu.MenuItemBean;
import com.norvarix.plugin.core.listener.OnToolbarListener;
import com.norvarix.plugin.core.listener.SimpleOnToolbarListener;
import com.norvarix.plugin.core.widget.toolbar.ToolbarLayout;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.ConfigUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.GlideUtils;

/**
 * @Description: 类描述:拍照后预览
 */
public class ChoiceCameraPhotoLayout extends LinearLayout {
    private ImageView mImageView;

    public ChoiceCameraPhotoLayout(Context pContext, OnToolbarListener pToolbarListener) {
        super(pContext);
        // The call order sets the children: the toolbar comes first and the image view after it.
        addTitleBar(pContext, pToolbarListener);
        addImageLayout(pContext);
    }

    private void addTitleBar(Context pContext, OnToolbarListener pToolbarListener) {
        ToolbarLayout.attachToolbarLayout(this, BitmapUtils.getIns().getIconBackWhite(), StringUtils.getIns().getLanguageBean().mTextMyVideo, ConfigUtils.getMenuItemBeanList(), false, new SimpleOnToolbarListener() {
            @Override
            public void onBackClick() {
                // The null check allows a null listener to be passed in; ChoiceCameraPhotoFragment
                // passes a SimpleOnToolbarListener with no overrides.
                if (pToolbarListener != null) pToolbarListener.onBackClick();
            }

            @Override
            public void onMenuItemClick(MenuItemBean pMenuItemBean) {
            }
        });
    }


    private void addImageLayout(Context pContext) {
        mImageView = new ImageView(pContext);
        // PADDING_10 on every side keeps the picture off the layout's edges.
        mImageView.setPadding(PaddingUtils.PADDING_10, PaddingUtils.PADDING_10, PaddingUtils.PADDING_10, PaddingUtils.PADDING_10);
        addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Relies on mImageView, which the constructor creates; the URI string is passed as the Glide
     * model and loaded with this view's context.
     */
    public void setImageUri(String pImageUri) {
        new GlideUtils.Builder()
                .setObject(getContext())
                .setModel(pImageUri)
                .setImageView(mImageView)
                .build();
    }

    /**
     * Factory used by ChoiceCameraPhotoFragment.createView; all it does is call the constructor.
     */
    public static ChoiceCameraPhotoLayout attachChoiceCameraPhotoFragment(Activity pActivity, OnToolbarListener pToolbarListener) {
        ChoiceCameraPhotoLayout mChoiceCameraPhotoLayout = new ChoiceCameraPhotoLayout(pActivity, pToolbarListener);
        return mChoiceCameraPhotoLayout;
    }
}
