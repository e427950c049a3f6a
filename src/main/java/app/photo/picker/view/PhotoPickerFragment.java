/*
 * Shows the photo list as a three-span grid whose cells call back into this class through
 * PhotoGridView. A tap at position 0 with camera support goes through camera permission to the
 * camera. Other taps toggle selection in PhotoPickerPage, and selectPhoto opens AlbumPage to
 * preview. Results come back through onActivityResult, which the host must forward; release
 * confirms the selection.
 */
package app.photo.picker.view;

import app.photo.PhotoChoiceHolder;
import app.photo.picker.PhotoPickerPage;
import app.permission.ui.CameraPermissionActivity;
import app.gallery.adapter.BeanViewHolder;
import app.ui.base.PagedPresenter;
import app.ui.list.LinearItemList;
import app.ui.listener.PermissionResultAdapter;
import app.ui.photo.grid.PhotoGridView;

import a.a.a.i.community.AlbumPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;

/**
 * 照片选择列表，首位可作为拍照入口
 */
public class PhotoPickerFragment extends LinearItemList<PhotoPickerPage, PhotoBean> implements PhotoGridView {

   /**
    * Request code for the AlbumPage preview; its result carries the selected beans under
    * "data_selected".
    */
   public static final int REQUEST_CODE_PREVIEW = 1111;

    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_CAPTURE_DONE = 11;

    private Activity activity;

    @Override
    public View createItemView(Context context, int viewType) {
        return new PhotoGridItem(context);
    }

    @Override
    public int getSpanCount() {
        return 3;
    }


    @Override
    public boolean shouldDecorateItem(int position, RecyclerView parent) {
        return true;
    }


    public PhotoPickerFragment(Activity context) {
        super(context);
        activity = context;
        // The presenter is wired in order: model, handler, attach to the activity, then told the
        // activity is ready.
        presenter = new PhotoPickerPage();
        presenter.setModel(this);
        presenter.setHandler(handler);
        presenter.attach(context);
        presenter.onActivityReady();
    }


    @Override
    public void lazyLoad() {
        super.lazyLoad();
        presenter.lazyLoad();
    }

    @Override
    public void refreshPhotos() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removePhoto(final int position) {
        /** 首位为拍照入口时先申请相机权限 */
        if (position == 0 && presenter.isSupportCamera()) {
            // The camera starts only once permission is granted, and its result returns with
            // REQUEST_CODE_CAMERA.
            CameraPermissionActivity.requestCameraPermission(context, new PermissionResultAdapter() {
                @Override
                public void onPermissionSuc() {
                    super.onPermissionSuc();
                    ((PhotoPickerPage) presenter).startCamera(REQUEST_CODE_CAMERA);
                }
            });
        } else {
            // 点击勾选
            presenter.toggleSelection(position);
        }
    }

    @Override
    public void selectPhoto(int position) {
        // With the camera entry at index 0, the preview list drops it and shifts the index down by
        // one.
        if (presenter.isSupportCamera() && position > 0) {
            ArrayList<PhotoBean> beans = new ArrayList<>();
            // 第一个为拍照开始，去掉第一个与 position对应
            if (this.beans != null && this.beans.size() > 1) {
                // Example: beans [camera, p1, p2, p3] and position 2 give the list [p1, p2, p3]
                // opened at index 1, which is p2.
                for (int i = 1; i < this.beans.size(); ++i) {
                    beans.add(this.beans.get(i));
                }
                AlbumPage.openAlbum(activity, beans, presenter.getMaxNum(), position - 1, presenter.getMinNum(),presenter.getMaxSize(),REQUEST_CODE_PREVIEW);
            }
        } else {
            // Without a camera entry, the whole list is copied and opened at the same position; an
            // empty or null list opens nothing.
            if (beans != null && beans.size() > 0) {
                ArrayList<PhotoBean> beans = new ArrayList<>(this.beans);

                AlbumPage.openAlbum(activity, beans, presenter.getMaxNum(), position, presenter.getMinNum(),presenter.getMaxSize(),REQUEST_CODE_PREVIEW);
            }
        }
    }

    @Override
    public void checkEmpty() {
        hideLoading();
    }

    @Override
    public PhotoPickerPage createPresenter() {
        return new PhotoPickerPage();
    }

    @Override
    public BeanViewHolder createHolder(View itemView, int viewType) {
        // Holders get the camera flag and this fragment as their choice model.
        return new PhotoChoiceHolder(itemView).setSupportCamera(presenter.isSupportCamera()).setChoiceModel(this);
    }

    public static PhotoPickerFragment newInstance(Activity context) {
        PhotoPickerFragment fragment = new PhotoPickerFragment(context);
        return fragment;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; other result codes leave the state as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // After a capture, the presenter's loadAndScan runs with
                    // REQUEST_CODE_CAPTURE_DONE, whose own result reaches onCameraResult.
                    presenter.loadAndScan(REQUEST_CODE_CAPTURE_DONE);
                    break;

                case REQUEST_CODE_CAPTURE_DONE:
                    presenter.onCameraResult();
                    break;
                case REQUEST_CODE_PREVIEW:
                    ArrayList<PhotoBean> photoBeans = data.getParcelableArrayListExtra("data_selected");
                    ((PhotoPickerPage) presenter).setSelectedBeans(photoBeans);
                    break;

            }
        }
    }

    public void release() {
        presenter.confirmSelection();
    }

    public static PagedPresenter getPresenter(PhotoPickerFragment fragment) {
        return fragment.presenter;
    }

    public void restoreState(Bundle savedInstanceState) {
        // State is restored into the presenter before lazyLoad reloads the list.
        presenter.restoreState(savedInstanceState);
        lazyLoad();
    }
}
