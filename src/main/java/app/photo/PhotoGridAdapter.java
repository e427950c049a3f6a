/*
 * Feeds a grid from a PhotoBean list owned by the caller. Entries of type 0 show a thumbnail with
 * an optional delete badge, and any other type shows an upload label. A tap on a photo and a tap
 * on the upload cell both report the position to the same listener. The delete badge removes the
 * entry from the shared list in place and refreshes the grid. setDeleteEnabled affects only rows
 * bound after it is called.
 */
package app.photo;

import app.main.core.ui.loader.ImageLoader;
import app.ui.detail.ProgressThumbnail;
import app.gallery.view.LoadingLabel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.List;

/**
 * Photo grid; items that are not photos show an upload cell.
 */
public class PhotoGridAdapter extends BaseAdapter {


    private final Context context;
    private final List<PhotoBean> photos;
    private final OnPhotoClickListener listener;
    private boolean deleteEnabled;

    public interface OnPhotoClickListener {

        /**
         * on photo clicked
         *
         * @param position clicked item position
         */
        void onPhotoClicked(int position);

    }

    public PhotoGridAdapter(Context context, List<PhotoBean> photoBeans, OnPhotoClickListener action) {
        this.context = context;
        this.listener = action;
        this.photos = photoBeans;
    }


    /**
     * The ViewHolder was stored as the tag in getView. Click listeners are set again on each bind,
     * so they capture this position and not one left over from a recycled row.
     */
    private void bindView(final int position, final View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoader.display(photos.get(position).filePath, holder.image, ImageLoader.gridOptions());

        convertView.setOnClickListener(v -> onPhotoClick(position, v));
        holder.deleteButton.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
    }

    private void onPhotoClick(int position, View view) {
        if (listener != null) {
            listener.onPhotoClicked(position);
        }
    }

    private void onDeleteClick(int position, View view) {
        // Ignores a stale position. With [a, b, c], deleting b leaves two items, and a tap on c's
        // old badge at position 2 before the rebind does nothing.
        if (position < photos.size()) {
            // This changes the very list that was passed to the constructor, so the caller's list
            // loses the item too.
            photos.remove(position);
            notifyDataSetChanged();
        }
    }

    private void onAddClick(int position, View view) {
        if (listener != null) {
            listener.onPhotoClicked(position);
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used as the view type. It must stay in 0..2 to agree with
        // getViewTypeCount, because BaseAdapter requires types below that count.
        return photos.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only photo cells reuse convertView. The upload cell is built new on each call, and any
        // convertView is ignored.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                ProgressThumbnail progressView = ProgressThumbnail.create(context);
                convertView = progressView;
                final ViewHolder holder = new ViewHolder();
                holder.image = progressView.progressView;
                holder.deleteButton = progressView.badge;
                convertView.setTag(holder);
            }
            bindView(position, convertView);
        } else {
            LoadingLabel label = new LoadingLabel(context, "上传图片");
            convertView = label;
            convertView.setOnClickListener(v -> onAddClick(position, v));
        }
        return convertView;
    }

    public void setDeleteEnabled(boolean enableDelete) {
        this.deleteEnabled = enableDelete;
    }

    /**
     * Holds the image and badge taken from a ProgressThumbnail, so bindView needs no view lookups.
     */
    public class ViewHolder {

        public ImageView image;
        public View deleteButton;

    }
}
