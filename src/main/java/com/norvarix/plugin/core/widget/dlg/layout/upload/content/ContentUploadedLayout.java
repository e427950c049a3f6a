/*
 * Builds the post upload page: a container holding two stacked list views, one for published posts
 * and one for other statuses, with one shown at a time. The config constructor stores the post
 * config and builds both lists, starting on draft status with the passing tab selected. Tab
 * switches come through showAndSearchNow, which picks the list by status. A fetch at setup toggles
 * the not-passed badge, and both lists read the shared config bean through overridden getters.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.layout.upload.UploadedLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgContentListLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgUnPassContentListLayout;
import com.norvarix.plugin.helper.config.ConfigHelper;

import java.util.Objects;

/**
 * 帖子上传界面
 *
 */
public class ContentUploadedLayout extends UploadedLayout {

    /**
     * Both lists read this through their getContentConfigBean overrides on each call, so a bean
     * set later with setContentConfigBean reaches them.
     */
    private ContentConfigBean mContentConfigBean;
    /**
     * 已发布列表界面
     */
    protected DlgContentListLayout mContentListLayout;

    /**
     * 未通过列表界面
     */
    protected DlgUnPassContentListLayout mUnPassContentListLayout;


    public ContentUploadedLayout(Context context) {
        super(context);
    }

    public ContentUploadedLayout(Context context, ContentConfigBean contentConfigBean) {
        super(context);
        this.mContentConfigBean = contentConfigBean;
        //添加搜索栏目列表
        addContentLayout1(getContext(), this, "draft", passing);
    }

    public void setContentConfigBean(ContentConfigBean contentConfigBean) {
        mContentConfigBean = contentConfigBean;
    }

    /**
     * Left empty; here the lists are built by addContentLayout1, which the config constructor
     * calls after storing the bean.
     */
    @Override
    protected void addContentLayout(Context context, ViewGroup vertical, String status, View targetView) {

    }


    /**
     * 添加搜索栏目列表
     *
     * @param context    上下文
     * @param linearLayout      要添加的容器
     * @param targetView 默认显示的view
     */
    protected void addContentLayout1(Context context, ViewGroup linearLayout, String status, View targetView) {
        FrameLayout listContainer = new CustomFrameLayout(context);
        // Height 0 with weight 1 fills the space left in a vertical LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        linearLayout.addView(listContainer, layoutParams);

        //添加列表界面
        mUnPassContentListLayout = new DlgUnPassContentListLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return ContentUploadedLayout.this.mContentConfigBean;
            }
        };
        mUnPassContentListLayout.setSearch(false);
        mUnPassContentListLayout.setIsMine(true);
        mUnPassContentListLayout.setStatus(status);
        //默认有padding
        mUnPassContentListLayout.setPaddingHorizontal(0);
        // Marks the default tab; the constructor passes passing with status draft.
        targetView.setSelected(true);
        // Only this list loads now, as it is the one shown first.
        mUnPassContentListLayout.lazyLoad();
        listContainer.addView(mUnPassContentListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 已发布
        mContentListLayout = new DlgContentListLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return ContentUploadedLayout.this.mContentConfigBean;
            }
        };
        mContentListLayout.setSearch(false);
        mContentListLayout.setIsMine(true);
        mContentListLayout.setStatus(status);
        //默认有padding
        mContentListLayout.setPaddingHorizontal(0);
        // Starts GONE so the not-passed list alone fills the frame until the published status is
        // chosen.
        mContentListLayout.setVisibility(View.GONE);
        listContainer.addView(mContentListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge shows only when the fetch reports true.
        ConfigHelper.getIns().fetchUserHasUnPassContent(mContentConfigBean.toolId, result -> {
            // post queues the visibility change on this view's UI thread.
            post(() -> {
                unPassBadge.setVisibility(result ? VISIBLE : View.GONE);
            });
        });
    }

    @Override
    protected void showAndSearchNow(View target, String status) {
        // Exactly one tab ends selected, the one equal to target; for target pass, pass becomes
        // true and passing and unPass false.
        passing.setSelected(passing.equals(target));
        pass.setSelected(pass.equals(target));
        unPass.setSelected(unPass.equals(target));
        // Only published goes to the published list; any other status, null included, goes to the
        // other list.
        if (Objects.equals(status, "published")) {
            if (mContentListLayout != null) {
                mContentListLayout.setStatus(status);
                mContentListLayout.setCategory(null);
                mContentListLayout.setVisibility(View.VISIBLE);
                // INVISIBLE hides the other list but keeps its layout space in the frame.
                mUnPassContentListLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mUnPassContentListLayout != null) {
                mUnPassContentListLayout.setStatus(status);
                mUnPassContentListLayout.setCategory(null);
                mUnPassContentListLayout.setVisibility(View.VISIBLE);
                mContentListLayout.setVisibility(View.INVISIBLE);
            }
            // Runs each time a non-published status is shown.
            ConfigHelper.getIns().cancelUserContentUnPass(mContentConfigBean.toolId);
        }
    }
}
