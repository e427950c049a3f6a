/*
 * Shows a single-item content list from a ContentModuleListPresenter, with a 4f divider height and
 * centered drawing on the RecyclerView. Its setters push the order, owner filter, keyword, status
 * and category into the presenter, and setCategory then starts the load. In search mode without a
 * keyword it shows the empty state, and getNoneText picks between the search hint and the
 * no-results text.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.network.request.ProtocolContentList;
import com.norvarix.plugin.feature.presenter.main.ContentModuleListPresenter;
import com.norvarix.plugin.resource.StringUtils;

public class DlgUnPassContentListLayout extends DlgBaseContentList<ContentModuleListPresenter> {


    private boolean isSearch;
    private String mKeyword;

    public DlgUnPassContentListLayout(Context context) {
        super(context);
        setDividerHeight(4f);
        mRecyclerView.setDrawCenter(true);
        // Reads contentConfigBean, so the parent constructor must have filled it before this line.
        mIPresenterImp.setToolId(contentConfigBean.toolId);

    }

    @Override
    protected boolean isSingleItem() {
        // Returning true reports single-item layout to the parent list.
        return true;
    }

    public void setOrder(String order) {
        mIPresenterImp.setOrder(order);

    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public void setIsMine(boolean hasUser) {
        mIPresenterImp.setIsMine(hasUser);
    }

    /**
     * The keyword is also kept locally because setCategory and getNoneText check it. It must be
     * set before setCategory for the search check to see the current value.
     */
    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
        mIPresenterImp.setKeyword(keyword);

    }

    /**
     * Only the five listed words change the presenter's status; null or any other word is ignored.
     */
    public void setStatus(String status) {
        if ("draft".equals(status)) {
            mIPresenterImp.setContentStatus(ProtocolContentList.STATUS_DRAFT);
        } else if ("published".equals(status) ) {
            mIPresenterImp.setContentStatus(ProtocolContentList.STATUS_PUBLISHED);
        } else if ("fail".equals(status)) {
            mIPresenterImp.setContentStatus(ProtocolContentList.STATUS_FAIL);
        } else if ("rejected".equals(status)) {
            mIPresenterImp.setContentStatus(ProtocolContentList.STATUS_REJECTED);
        }  else if ("unpublished".equals(status)) {
            mIPresenterImp.setContentStatus(ProtocolContentList.STATUS_UNPUBLISHED);
        }
    }


    @Override
    public void setCategory(EntityCategoryBean categoryBean) {
        // The category is stored in the presenter before the search check, so the early return
        // still keeps it for later loads.
        mIPresenterImp.setCategory(categoryBean);

        // Search mode with an empty or null keyword skips the request and shows the empty state. A
        // non-empty keyword lets the parent load run.
        if (isSearch && TextUtils.isEmpty(mKeyword)) {
            showNone();
            return;
        }
        super.setCategory(categoryBean);
    }


    @Override
    protected CharSequence getNoneText() {
        if (isSearch) {
            if (TextUtils.isEmpty(mKeyword)) {
                return StringUtils.getIns().getLanguageBean().searchHint;
            } else {
                return StringUtils.getIns().getLanguageBean().searchResultNone;
            }
        }
        return super.getNoneText();
    }


    @Override
    protected ContentModuleListPresenter buildIPresenter() {
        return new ContentModuleListPresenter();
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }


}
