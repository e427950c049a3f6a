/*
 * Feeds a list-based AdapterView from a list of PhotoBean, choosing the row kind from each bean's
 * type. Type 0 rows are recycled DlgImageItemLayout views whose holder, kept in the view tag, gets
 * the photo, a click callback and an optional delete button. Every other type yields a fresh
 * ChooseFileView that reports its position on tap. Deleting removes the bean from the list given
 * to the constructor, so the caller's list shrinks too.
 */
package com.norvarix.plugin.feature.adapter.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.glide.GlideDisplayImageOptionsUtils;
import com.norvarix.plugin.core.widget.dlg.layout.DlgImageItemLayout;
import com.norvarix.plugin.core.widget.image.ChooseFileView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private final List<PhotoBean> mPhotoBeans;
    private final ImageAction mAction;
    private final Context mContext;

    /**
     * Read in bindView, so changing it shows or hides delete buttons only when rows are bound
     * again, for example after notifyDataSetChanged.
     */
    private boolean enableDelete;

    public ImageAdapter(Context context, List<PhotoBean> beans, ImageAction action) {
        mContext = context;
        mAction = action;
        mPhotoBeans = beans;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    @Override
    public int getCount() {
        return mPhotoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each bean's type must be in 0..2, because an AdapterView requires getItemViewType to
        // stay below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mPhotoBeans.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (type == 0) {
            // The tag holder is created only for a new view; a recycled type-0 view already
            // carries one from an earlier call.
            if (convertView == null) {
                DlgImageItemLayout dlgImageItemLayout = DlgImageItemLayout.newInstance(mContext);
                convertView = dlgImageItemLayout;
                ViewHolder holder = new ViewHolder();
                holder.imageView = dlgImageItemLayout.ratioImageView;
                holder.delView = dlgImageItemLayout.closeView;

                convertView.setTag(holder);
            }
            bindView(position, convertView);
        } else {
            // For non-zero types, convertView is replaced rather than reused.
            convertView = new ChooseFileView(mContext, "上传图片");
            convertView.setOnClickListener(view -> {
                if (null != mAction) {
                    mAction.onItemClick(position);
                }
            });
        }

        return convertView;
    }

    private void bindView(final int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PhotoBean bean = mPhotoBeans.get(position);
        GlideDisplayImageOptionsUtils.displayImage(bean.filePath, holder.imageView, GlideDisplayImageOptionsUtils.getRoundCorners());
        convertView.setOnClickListener(view -> {
            if (null != mAction) {
                mAction.onItemClick(position);
            }
        });

        holder.delView.setVisibility(enableDelete ? View.VISIBLE : View.GONE);
        holder.delView.setOnClickListener(view -> {
            // Skips the removal when the captured position is past the current end, for example
            // position 3 after the list has shrunk to 3 items.
            if (position < mPhotoBeans.size()) {
                mPhotoBeans.remove(position);
                notifyDataSetChanged();
            }
        });


    }


    class ViewHolder {
        ImageView imageView;
        View delView;
    }


    public interface ImageAction {
        void onItemClick(int index);
    }

}
