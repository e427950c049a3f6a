/*
 * Drives a large-image pager over a photo list stored in a static field by setAllPhotoList, which
 * must be called before loadData because loadData reads the bean at the start position. The
 * selection is rebuilt from the beans' checked flags; onCheck toggles one bean under count and
 * byte-size limits and reports each result to the model. setResult returns the selected beans to
 * the calling activity under "data_selected" and then finishes.
 */
package com.norvarix.plugin.feature.presenter.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.photo.LargeImageModel;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.util.ArrayList;

public class ViewLargeImagePresenter extends IPresenterImp<LargeImageModel> {

    private ArrayList<PhotoBean> mPhotoListSelected;
    /**
     * A static field holding the caller's list itself, so checked flags changed here also show on
     * the beans the caller passed in.
     */
    private static ArrayList<PhotoBean> mAllPhotoList;
    private int mCanSelectMaxNumber = 0;
    private int mMaxUpperLimit = 0;
    private int mGotoPosition = 0;

    private long mMaxSize = 0;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // "num" is the count allowed here, while "max_num" is used only in the over-limit message.
        mCanSelectMaxNumber = bundle.getInt("num", 0);
        mMaxUpperLimit = bundle.getInt("max_num", 3);
        mGotoPosition = bundle.getInt("position", 0);
        mMaxSize = bundle.getLong("max_size", 1024 * 1024 * 5);
    }

    @Override
    public void loadData() {
        super.loadData();

        mPhotoListSelected = new ArrayList<>();
        if ((mAllPhotoList != null) && (!mAllPhotoList.isEmpty())) {
            for (PhotoBean photoBean : mAllPhotoList) {
                if (photoBean.checked) {
                    mPhotoListSelected.add(photoBean);
                }
            }
        }

        // mGotoPosition must be a valid index into mAllPhotoList.
        mIModelImp.updateData(mAllPhotoList, mPhotoListSelected.size(), mGotoPosition, mAllPhotoList.get(mGotoPosition).checked);
    }

    public void setResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data_selected", mPhotoListSelected);
        mContext.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onCheck(int curItem) {
        PhotoBean bean = mAllPhotoList.get(curItem);
        if (mPhotoListSelected.contains(bean)) {
            bean.checked = false;

            mPhotoListSelected.remove(bean);

            mIModelImp.onSelectChanged(mPhotoListSelected.size(), false);
            mIModelImp.notifyDataSetChanged();
        } else if (mPhotoListSelected.size() < mCanSelectMaxNumber) {
            if (bean.size > mMaxSize) {
                ToastUtils.getIns().showShortToast(String.format("图片大小不超过%s，请重新选择~", FileUtils.getLargeSize(mMaxSize)));
                mIModelImp.onSelectChanged(mPhotoListSelected.size(), false);
                return;
            }

            bean.checked = true;
            mPhotoListSelected.add(bean);

            mIModelImp.onSelectChanged(mPhotoListSelected.size(), true);
            mIModelImp.notifyDataSetChanged();
        } else {
            ToastUtils.getIns().showShortToast(String.format("所选的图片不能超过%s张~", mMaxUpperLimit));
            mIModelImp.onSelectChanged(mPhotoListSelected.size(), false);
        }
    }

    public boolean isSelected(int position) {
        PhotoBean beans = mAllPhotoList.get(position);
        // A null bean counts as not selected; an out-of-range position is not checked here.
        if ((beans == null) || (!beans.checked)) {
            return false;
        }

        return true;
    }

    public static void setAllPhotoList(ArrayList<PhotoBean> lists) {
        mAllPhotoList = lists;
    }
}
