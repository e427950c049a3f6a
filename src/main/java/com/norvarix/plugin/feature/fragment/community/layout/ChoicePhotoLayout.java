/*
 * Grid of selectable photos backed by ChoicePhotoPresenter. The layout supplies item views,
 * holders and a three-column span to the base list, and it also acts as the presenter's model,
 * receiving item clicks, preview requests and refresh calls. Tapping the first cell when the
 * camera is supported asks for camera permission and then opens the camera; other taps go to the
 * presenter. Results come back through onActivityResult in two camera steps and one preview step,
 * each keyed by a request code defined here.
 */
package com.norvarix.plugin.feature.fragment.community.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.model.photo.ChoicePhotoModel;
import com.norvarix.plugin.core.widget.dlg.list.DlgModuleListLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.adapter.photo.ChoicePhotoHolder;
import com.norvarix.plugin.feature.fragment.community.ViewLargeImageFragment;
import com.norvarix.plugin.feature.fragment.permission.RequestCameraFragment;
import com.norvarix.plugin.feature.presenter.photo.ChoicePhotoPresenter;

import java.util.ArrayList;

/**
 * @Description: 类描述:选择照片
 */
public class ChoicePhotoLayout extends DlgModuleListLayout<ChoicePhotoPresenter, PhotoBean> implements ChoicePhotoModel {
    /**
     * Public request code for the large-image preview; onActivityResult matches on it to apply the
     * selection the preview returns.
     */
    public static final int CODE_VIEW_LARGE_IMAGE = 1111; //大图预览
    /**
     * CAMERA_CODE is used to open the camera; CAMERA_SURE is the code handed to resetAndWait once
     * the camera has returned.
     */
    private static final int CAMERA_CODE = 10; //拍照code
    private static final int CAMERA_SURE = 11; //确认拍照code

    private Activity mActivity;

    public ChoicePhotoLayout(Activity pActivity) {
        super(pActivity);
        mActivity = pActivity;
        // The presenter is linked to this layout as its model, given the base handler and the
        // activity, and initialised, all before any Bundle arrives.
        mIPresenterImp = new ChoicePhotoPresenter();
        mIPresenterImp.setIModelImp(this);
        mIPresenterImp.setHandler(mHandler);
        mIPresenterImp.setContext(pActivity);
        mIPresenterImp.initData();
    }

    @Override
    public void lazyLoad() {
        // Runs the base lazy load, then asks the presenter to load the photos.
        super.lazyLoad();
        mIPresenterImp.loadData();
    }

    public void setBundle(Bundle pBundle) {
        // The Bundle goes to the presenter first, so the load that follows reads the new extras.
        mIPresenterImp.setBundle(pBundle);
        lazyLoad();
    }

    @Override
    protected ChoicePhotoPresenter buildIPresenter() {
        return new ChoicePhotoPresenter();
    }

    @Override
    protected View getItemLayout(Context pContext, int pViewType) {
        return new ChoicePhotoItemLayout(pContext);
    }

    @Override
    protected BaseNewHolder getItemBaseHolder(View pItemView, int pViewType) {
        // The holder receives the presenter's camera flag and this layout as its ChoicePhotoModel.
        return new ChoicePhotoHolder(pItemView).setSupportCamera(mIPresenterImp.isSupportCamera()).setChoicePhotoModel(this);
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    public boolean shouldHideDivider(int pPosition, RecyclerView pParent) {
        return true;
    }

    @Override
    public void onItemClick(int pPosition) {
        // Only position 0 with camera support is the camera cell. For example, with camera
        // support, position 3 is the third photo and goes to the presenter.
        if (pPosition == 0 && mIPresenterImp.isSupportCamera()) {
            RequestCameraFragment.startRequestCameraActivity(mContext, new SimpleOnRequestPermissionsResultCallback() {
                @Override
                public void onPermissionSuc() {
                    super.onPermissionSuc();
                    // The camera opens only after permission is granted, and with CAMERA_CODE so
                    // that its result comes back to onActivityResult.
                    mIPresenterImp.openCamera(CAMERA_CODE);
                }
            });
            return;
        }
        mIPresenterImp.onItemClick(pPosition);
    }

    @Override
    public void onViewLargeImage(int pPosition) {
        // With camera support and a photo chosen (position above 0), index 0 is dropped from the
        // copy and the start index shifts down by one. For example, grid position 4 opens list
        // index 3. If mBeans holds only one entry, nothing is launched.
        if (mIPresenterImp.isSupportCamera() && pPosition > 0) {
            ArrayList<PhotoBean> mPhotoBeans = new ArrayList<>();
            if (mBeans != null && mBeans.size() > 1) {
                for (int i = 1; i < mBeans.size(); i++) {
                    mPhotoBeans.add(mBeans.get(i));
                }
                // The presenter's getMaxNum fills the pMaxNumLimit parameter and getMaxNumLimit
                // fills pSelectMaxNum; ViewLargeImageFragment writes these under 'max_num' and
                // 'num'.
                ViewLargeImageFragment.startViewLargeImageActivity(mActivity, mPhotoBeans, mIPresenterImp.getMaxNum(), pPosition - 1, mIPresenterImp.getMaxNumLimit(), mIPresenterImp.getMaxSize(), CODE_VIEW_LARGE_IMAGE);
            }

        } else {
            // Without a camera cell, or for position 0, the whole list is copied and the position
            // is used unchanged; a null or empty list launches nothing.
            if (mBeans != null && mBeans.size() > 0) {
                ArrayList<PhotoBean> mPhotoBeans = new ArrayList<>(mBeans);
                ViewLargeImageFragment.startViewLargeImageActivity(mActivity, mPhotoBeans, mIPresenterImp.getMaxNum(), pPosition, mIPresenterImp.getMaxNumLimit(), mIPresenterImp.getMaxSize(), CODE_VIEW_LARGE_IMAGE);
            }

        }
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoDataOrHide() {
        // With no data the loading view is just hidden; no empty-state view is shown here.
        hideLoadingLayout();
    }

    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        // Results other than RESULT_OK are ignored for every request code.
        if (pResultCode == Activity.RESULT_OK) {
            switch (pRequestCode) {
                case CAMERA_CODE:
                    // First camera step: the camera returned, and the presenter is given
                    // CAMERA_SURE, the code whose result arrives next.
                    mIPresenterImp.resetAndWait(CAMERA_SURE);
                    break;
                case CAMERA_SURE:
                    // Second camera step: the CAMERA_SURE request came back OK.
                    mIPresenterImp.onCameraPicSure();
                    break;
                case CODE_VIEW_LARGE_IMAGE:
                    // The preview returns its selection under 'data_selected', the same key
                    // ChoicePhotoFragment uses for the starting selection.
                    mIPresenterImp.onReviewBack(pData.getParcelableArrayListExtra("data_selected"));
                    break;
            }
        }
    }

    /**
     * Called by the toolbar menu click in ChoicePhotoFragment.
     */
    public void onConfirm() {
        mIPresenterImp.confirm();
    }

    public static ChoicePhotoLayout newInstance(Activity pActivity) {
        ChoicePhotoLayout mChoicePhotoLayout = new ChoicePhotoLayout(pActivity);
        return mChoicePhotoLayout;
    }
}
