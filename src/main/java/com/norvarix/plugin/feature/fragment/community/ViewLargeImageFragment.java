/*
 * Large-image preview that is launched for a result. The launcher stores the photo list statically
 * in ViewLargeImagePresenter and passes the limits, the start position and the request code
 * through the Intent. The fragment forwards the Intent's extras to ViewLargeImageLayout and then
 * asks it to load. The extras reach the layout either in setIntentBean, when the view already
 * exists, or in loadData.
 */
package com.norvarix.plugin.feature.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.feature.fragment.community.layout.ViewLargeImageLayout;
import com.norvarix.plugin.feature.presenter.photo.ViewLargeImagePresenter;

import java.util.ArrayList;

/**
 * @Description: 类描述:查看大图
 */
public class ViewLargeImageFragment extends BaseFragment<ViewLargeImageLayout> {
    private ViewLargeImageLayout viewLargeImageLayout;

    @Override
    public ViewLargeImageLayout createView(Activity pActivity, LayoutInflater pLayoutInflater) {
        viewLargeImageLayout = ViewLargeImageLayout.newInstance(pActivity);
        return viewLargeImageLayout;
    }

    @Override
    public void loadData() {
        super.loadData();
        // setBundle runs before loadData so that the layout's load sees the current extras.
        if (viewLargeImageLayout != null) {
            viewLargeImageLayout.setBundle(mIntentBean.data.getExtras());
            viewLargeImageLayout.loadData();
        }
    }

    @Override
    public void setIntentBean(IntentBean pIntentBean) {
        super.setIntentBean(pIntentBean);
        if (viewLargeImageLayout != null) {
            viewLargeImageLayout.setBundle(pIntentBean.data.getExtras());
        }
    }

    /**
     * 查看大图
     *
     * @param pActivity      activity
     * @param pList          所有数据集合
     * @param pMaxNumLimit   最大数量限制
     * @param pPosition      选中的索引位置
     * @param pSelectMaxNum  最大选中数量
     * @param pMaxSize       图片大小限制
     * @param pRequestCode   请求码
     */
    public static void startViewLargeImageActivity(Activity pActivity, ArrayList<PhotoBean> pList, int pMaxNumLimit, int pPosition, int pSelectMaxNum, long pMaxSize, int pRequestCode) {
        Intent mIntent = new Intent();
        mIntent.putExtra("has_title", false);
        // 'f_translucent' is 1 here, whereas PictureFragment and ChoicePhotoFragment put 0.
        mIntent.putExtra("f_translucent", 1);
        mIntent.putExtra("position", pPosition);
        mIntent.putExtra("num", pSelectMaxNum);
        mIntent.putExtra("max_num", pMaxNumLimit);
        mIntent.putExtra("max_size", pMaxSize);
        // Only the list bypasses the Intent: it is stored through ViewLargeImagePresenter's static
        // setter before the launch.
        ViewLargeImagePresenter.setAllPhotoList(pList);
        IntentBean mIntentBean = new IntentBean();
        mIntentBean.fragmentCls = ViewLargeImageFragment.class.getName();
        mIntentBean.data = mIntent;
        // The request code travels in resultCode; ChoicePhotoLayout passes CODE_VIEW_LARGE_IMAGE
        // here and matches on it in its onActivityResult.
        mIntentBean.resultCode = pRequestCode;
        startActivityForResult(pActivity, mIntentBean);
    }

}
