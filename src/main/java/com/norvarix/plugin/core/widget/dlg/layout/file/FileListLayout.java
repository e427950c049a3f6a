/*
 * A scrolling list of FileBean rows, each a SolidTextView bound by FileListHolder and loaded by
 * this layout's own ChoiceFilePresenter. Loading starts in the constructor. After each request
 * finishes, the footer is switched off and hidden, so the list shows no footer row. Every divider
 * is hidden and an empty decoration adapter is used. selectAll and getBeans let the owning dialog
 * set and read the selection on the same bean list the adapter shows.
 */
package com.norvarix.plugin.core.widget.dlg.layout.file;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.file.ChoiceFileModel;
import com.norvarix.plugin.core.widget.dlg.list.DlgBaseListLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgModuleListLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.core.widget.recycler.itemDecoration.BaseItemDecorationAdapter;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.feature.adapter.file.FileListHolder;
import com.norvarix.plugin.feature.presenter.file.ChoiceFilePresenter;

import java.util.List;

public class FileListLayout extends DlgModuleListLayout<ChoiceFilePresenter, FileBean> implements ChoiceFileModel {
    public FileListLayout(Context context) {
        super(context);
        // Set before lazyLoad, so the setting is in place when the first load starts.
        setDividerHeight(8);
        // Starts loading as soon as the layout is created, not when it is first shown.
        lazyLoad();
    }

    @Override
    protected ChoiceFilePresenter buildIPresenter() {
        return new ChoiceFilePresenter();
    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<FileBean>> responseBean) {
        super.onRequestFinish(responseBean);

        // Clearing mNeedFoot as well as hiding the view keeps the footer from reappearing once the
        // base has handled the response.
        mNeedFoot = false;
        hideFooterView();
    }


    @Override
    protected View getItemLayout(Context context, int viewType) {
        return new SolidTextView(context);
    }

    @Override
    protected BaseNewHolder getItemBaseHolder(View itemView, int viewType) {
        return new FileListHolder(itemView);
    }

    @Override
    public boolean shouldHideDivider(int groupPosition, RecyclerView parent) {
        // Returns true for every position, so no divider is drawn anywhere.
        return true;
    }

    @Override
    public void onResult(int archiveSize, String filePath) {
    }

    @Override
    protected BaseItemDecorationAdapter getItemDecorationAdapter() {
        return new DlgBaseListLayout.EmptyItemDecorationAdapter();
    }

    public void selectAll(boolean isSelected) {
        try {
            // Any exception here, such as from a null mBeans, is rethrown wrapped in a
            // RuntimeException.
            for (FileBean fileBean : mBeans) {
                fileBean.setSelected(isSelected);
            }
            // Full refresh so every visible row redraws its selection state.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public List<FileBean> getBeans() {
        // Returns the adapter's backing list itself, so callers see and can change live data.
        return mBeans;
    }
}
