/*
 * Shows the archive's local file entries as a spaced vertical list of toggleable text rows, loaded
 * lazily through a ZipFilePresenter. The owning panel reads the backing list to find checked
 * entries, and it can check or uncheck all of them at once.
 */
package app.archive.choosefile;

import app.ui.archive.list.ArchiveListView;
import app.clean.rules.LocalFileItem;
import app.gallery.adapter.BeanViewHolder;
import app.page.ApiResult;
import app.page.PageResult;
import app.photo.zip.ZipFilePresenter;
import app.recycler.divider.decoration.DefaultDividerProvider;
import app.toggle.ToggleHolder;
import app.ui.list.LinearItemList;
import app.ui.list.FullSpanDecoration;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ChoiceFileListView extends LinearItemList<ZipFilePresenter, LocalFileItem> implements ArchiveListView {
    public ChoiceFileListView(Context context) {
        super(context);
        setItemSpacing(8f);
        lazyLoad();
    }

    @Override
    public boolean shouldInterceptItem(int position, RecyclerView parent) {
        return true;
    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<LocalFileItem>> result) {
        super.onLoadFailure(result);
        // After the base failure handling, paging stops: hasMore is cleared and the footer is
        // hidden so no loading row stays on screen.
        hasMore = false;
        hideFooter();
    }

    @Override
    public ZipFilePresenter createPresenter() {
        return new ZipFilePresenter();
    }

    @Override
    public BeanViewHolder createViewHolder(View view, int type) {
        return new ToggleHolder(view);
    }

    @Override
    public DefaultDividerProvider createLayoutHelper() {
        return new FullSpanDecoration();
    }

    @Override
    public View createItemView(Context context, int viewType) {
        return new ShapedTextView(context);
    }

    public List<LocalFileItem> getFiles() {
        // Returns the list's own beans field rather than a new list, so the caller sees each
        // item's current selected flag.
        return beans;
    }

    public void setAllSelected(boolean toggled) {
        try {
            // Every item gets the same flag, then one full rebind refreshes all rows; any
            // exception in either step is rethrown unchecked.
            for (LocalFileItem beansItem : beans) {
                beansItem.setSelected(toggled);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onArchiveInfo(int archiveSize, String firstFileName) {

    }
}
