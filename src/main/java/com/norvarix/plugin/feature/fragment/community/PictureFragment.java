/*
 * Full-screen picture viewer. The launcher puts a PhotoBean list and a start position into an
 * Intent, setIntentBean unpacks them into fields, and initData passes them on to PictureLayout. A
 * tap on the picture finishes the activity. Order matters here: initData fills the layout only if
 * setIntentBean has already stored a list.
 */
package com.norvarix.plugin.feature.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.feature.fragment.community.layout.PictureLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 类描述:查看大图
 */
public class PictureFragment extends BaseFragment<PictureLayout> {
    private PictureLayout mPictureLayout;
    private List<PhotoBean> list;
    private int mPosition;

    @Override
    public PictureLayout createView(Activity pActivity, LayoutInflater pLayoutInflater) {
        mPictureLayout = PictureLayout.attachPictureFragment(pActivity);
        // Any tap on the picture closes the hosting activity.
        mPictureLayout.setmPictureClick(pView -> mContext.finish());
        return mPictureLayout;
    }

    @Override
    public void initData() {
        super.initData();
        // Skipped when no list was delivered, which leaves the layout empty.
        if (list != null) mPictureLayout.setEntityData(list, mPosition);
    }

    @Override
    public void loadData() {
        super.loadData();

    }

    @Override
    public void setIntentBean(IntentBean pIntentBean) {
        super.setIntentBean(pIntentBean);
        Bundle mBundle = pIntentBean.data.getExtras();
        // Setting this fragment's class loader lets the Bundle unparcel the PhotoBean objects. A
        // missing 'position' falls back to index 0.
        mBundle.setClassLoader(getClass().getClassLoader());
        list = mBundle.getParcelableArrayList("data");
        mPosition = mBundle.getInt("position", 0);
    }

    /**
     * 预览图片
     *
     * @param pActivity
     * @param pList     PhotoBean集合  图片信息
     * @param pPosition 图片所在列表中的位置
     */
    public static void startViewPictureActivity(Activity pActivity, ArrayList<PhotoBean> pList, int pPosition) {
        // Shown without a title ('has_title' false); the position is the index in pList of the
        // picture shown first.
        Intent mIntent = new Intent();
        mIntent.putParcelableArrayListExtra("data", pList);
        mIntent.putExtra("position", pPosition);
        mIntent.putExtra("has_title", false);
        mIntent.putExtra("f_translucent", 0);
        IntentBean mIntentBean = new IntentBean();
        mIntentBean.fragmentCls = PictureFragment.class.getName();
        mIntentBean.data = mIntent;
        startActivity(pActivity, mIntentBean);
    }
}
