/*
 * Base for content lists that chooses between a grid and single-line rows from the config's
 * contentItemLayoutSingle flag. The grid uses three columns, blank divider drawables and spacing
 * of 5 in both directions. Single-line rows use one column and a divider height of 4. A subclass
 * can override isSingleItem to force single-line rows regardless of the config.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.view.View;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentItemLayout;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentSingleItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.adapter.content.ContentItemHolder;
import com.norvarix.plugin.feature.adapter.content.ContentSingleItemHolder;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.resource.BackgroundDrawable;

public abstract class DlgBaseContentList<Presenter extends RecyclePagerPresenter> extends DlgModuleListLayout<Presenter, EntityArchiveBean> implements IRecyclePagerModel<EntityArchiveBean> {

    public static final int TYPE_MULTI_LINE = 1;
    private static final int TYPE_SINGLE_LINE = 0;

    public DlgBaseContentList(Context context) {
        super(context);
        // The config is read straight after the super constructor, so it must already be available
        // at that point.
        if (!contentConfigBean.contentItemLayoutSingle()) {
            setHorizontalDrawable(new BackgroundDrawable(0));
            setVerticalDrawable(new BackgroundDrawable(0));
            setDividerHeight(5);
            mRecyclerView.setDrawCenter(true);
            mRecyclerView.setDividerWidth(5);
        } else {
            setDividerHeight(4);
        }
    }

    public void setCategory(EntityCategoryBean cate) {
        loadData();
    }

    @Override
    protected int getItemViewType(int position) {
        // If isSingleItem is true, rows are always single-line; otherwise the config decides: a
        // grid config gives the multi-line type and a single config gives the single-line type.
        if (isSingleItem()) {
            return TYPE_SINGLE_LINE;
        }
        if (!contentConfigBean.contentItemLayoutSingle() && !isSingleItem()) {
            return TYPE_MULTI_LINE;
        }
        return TYPE_SINGLE_LINE;
    }

    protected boolean isSingleItem() {
        return false;
    }

    @Override
    protected View getItemLayout(Context context, int viewType) {
        if (viewType == TYPE_SINGLE_LINE) {
            return new DlgContentSingleItemLayout(context, contentConfigBean);
        } else if (viewType == TYPE_MULTI_LINE) {
            return new DlgContentItemLayout(context, contentConfigBean);
        }
        // Any type other than the two above also falls back to the multi-line layout.
        return new DlgContentItemLayout(context, contentConfigBean);
    }

    @Override
    protected BaseNewHolder getItemBaseHolder(View layout, int viewType) {
        // The holder choice matches the layout: the single-line type gets ContentSingleItemHolder
        // and every other type gets ContentItemHolder.
        if (viewType == TYPE_SINGLE_LINE) {
            return new ContentSingleItemHolder(layout).setContentConfigBean(contentConfigBean);
        }
        return new ContentItemHolder(layout).setContentConfigBean(contentConfigBean);
    }

    @Override
    protected int getSpanCount() {
        // For example, with isSingleItem false and a grid config, the list lays out three columns;
        // either single-line case gives one.
        if (isSingleItem()) {
            return 1;
        }
        if (contentConfigBean.contentItemLayoutSingle()) {
            return 1;
        }
        return 3;
    }

}
