/*
 * Shows the current user's own uploaded content as two stacked lists in one frame: one for content
 * that has not passed, shown and loaded first, and one for published content, kept hidden. The
 * title bar's upload button opens DlgContentUpload and is shown only when the config allows
 * content upload. The tab badge is driven by an asynchronous ConfigHelper check. showAndSearchNow
 * switches between the two lists by status string. It relies on addContentLayout having run first,
 * since that method creates both lists.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.layout.upload.archive.DlgUploadedLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgContentListLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgUnPassContentListLayout;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.content.DlgContentUpload;
import com.norvarix.plugin.helper.config.ConfigHelper;

import java.util.Objects;

public class DlgContentUploadedLayout extends DlgUploadedLayout {

    protected DlgUnPassContentListLayout mUnPassArchiveListLayout;
    protected DlgContentListLayout mContentListLayout;

    public DlgContentUploadedLayout(Context context) {
        super(context);
    }

    @Override
    protected void addTitleLayout(Context context) {
        super.addTitleLayout(context);
        // The click opens the upload flow with the panel's config and LOCATION_MY as the entry
        // point.
        upload.setOnClickListener(view -> DlgContentUpload.checkAndShow(mContext, contentConfigBean, DlgLocation.LOCATION_MY));
        upload.setVisibility(contentConfigBean.canContentUpload() ? VISIBLE : GONE);
    }

    @Override
    protected void addContentLayout(Context context, ViewGroup rootLayout, String status, View defaultView) {
        FrameLayout contentLayout = new CustomFrameLayout(context);
        // Height 0 with weight 1 makes the frame take whatever vertical space the title row leaves
        // in the root layout.
        LinearLayout.LayoutParams frameLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        rootLayout.addView(contentLayout, frameLayoutLp);

        // The anonymous subclass hands the list this panel's config, so both lists and the panel
        // read the same ContentConfigBean.
        mUnPassArchiveListLayout = new DlgUnPassContentListLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return DlgContentUploadedLayout.this.contentConfigBean;
            }
        };
        mUnPassArchiveListLayout.setSearch(false);
        mUnPassArchiveListLayout.setIsMine(true);
        mUnPassArchiveListLayout.setStatus(status);
        // The default tab is marked selected here so the tab row matches the list that starts
        // visible.
        defaultView.setSelected(true);
        // Only this list is loaded up front; the published list is created hidden and gets its
        // status and category only when showAndSearchNow selects it.
        mUnPassArchiveListLayout.lazyLoad();
        contentLayout.addView(mUnPassArchiveListLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mContentListLayout = new DlgContentListLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return DlgContentUploadedLayout.this.contentConfigBean;
            }
        };
        mContentListLayout.setSearch(false);
        mContentListLayout.setIsMine(true);
        mContentListLayout.setStatus(status);
        // GONE at start, so the published list takes no space in the frame until a tab switch
        // makes it visible.
        mContentListLayout.setVisibility(GONE);
        contentLayout.addView(mContentListLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The result may come back later, so post queues the badge change onto the view's message
        // queue.
        ConfigHelper.getIns().fetchUserHasUnPassContent(contentConfigBean.toolId, hasUnPass -> post(() -> unPassBadge.setVisibility(hasUnPass ? VISIBLE : GONE)));
    }

    @Override
    protected void showAndSearchNow(View index, String status) {

        // Each tab is compared with the clicked view, so only the matching tab of the three stays
        // selected.
        passing.setSelected(passing.equals(index));
        pass.setSelected(pass.equals(index));
        unPass.setSelected(unPass.equals(index));

        // Only the exact string "published" picks the content list; any other status, including
        // null, goes to the list of content that has not passed.
        if (Objects.equals(status, "published")) {
            // Both lists are assigned together in addContentLayout, so checking one also covers
            // the other list dereferenced inside.
            if (mContentListLayout != null) {
                mContentListLayout.setStatus(status);
                mContentListLayout.setCategory(null);
                mContentListLayout.setVisibility(VISIBLE);
                mUnPassArchiveListLayout.setVisibility(INVISIBLE);
            }
        } else {
            if (mUnPassArchiveListLayout != null) {
                mUnPassArchiveListLayout.setStatus(status);
                mUnPassArchiveListLayout.setCategory(null);
                mUnPassArchiveListLayout.setVisibility(VISIBLE);
                mContentListLayout.setVisibility(INVISIBLE);
            }
            // Called on every switch to a status other than published, after the list change.
            ConfigHelper.getIns().cancelUserContentUnPass(contentConfigBean.toolId);
        }
    }


    /**
     * The config reaches the layout through the overridden getter instead of a constructor
     * argument.
     */
    public static DlgContentUploadedLayout newInstance(Context context, ContentConfigBean configBean) {
        return new DlgContentUploadedLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return configBean;
            }
        };
    }

}
