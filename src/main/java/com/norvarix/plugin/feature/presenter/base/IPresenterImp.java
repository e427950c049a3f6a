/*
 * Adds request tracking, refresh state and display flags read from the launch Bundle to the base
 * presenter. Each request started through postRequest is bound to the Activity and the listener
 * and then stored in mProtocolBaseList, so cancelProtocol can flag them all cancelled; onDestroy
 * does this after the base cleanup. doOnRefresh marks the load as a refresh and then calls
 * loadData. The static constants hold the request codes, directory name and grid column count for
 * picking photos and using the camera.
 */
package com.norvarix.plugin.feature.presenter.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;

import com.norvarix.plugin.core.model.base.IModel;
import com.norvarix.plugin.core.network.base.IProtocolListener;
import com.norvarix.plugin.core.network.base.ProtocolBase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>返回请求结果基类 包含相机照片请求</p>
 */
public class IPresenterImp<IModelImp extends IModel> extends BasePresenter<IModelImp> implements
      IModel {

    /**
     * <p>用户信息图片数量</p>
     */
    public static final int USER_INFO_IMAGE_COUNT = 1;

    /**
     * <p>本地选择图片的回调</p>
     */
    public static final int REQUEST_CHOICE_LOCAL_PHOTO = 0X20;
    /**
     * <p>跳转到相机的回调</p>
     */
    public static final int CAMERA_CODE = 0X8;
    /**
     * <p>激活相机 </p>
     */
    public static final int CAMERA_SURE = 0X10;

    /**
     * <p>相机权限请求回调</p>
     */
    public static final int REQUEST_CAMERA_PERMISSION = 0x40;
    /**
     * <p> 相机存储位置</p>
     */
    public static final String CAMERA_DIR = "picture_camera";
    /**
     * <p>图片选择列数</p>
     */
    public static final int PICTURE_SELECT_SPAN_COUNT = 3;

    /**
     * <p>是否是刷新</p>
     */
    protected boolean mRefresh = false;
    /**
     * <p>当前界面是否能刷新, 默认是false</p>
     */
    protected boolean mCanRefresh = false;
    /**
     * <p>接口处理集合</p>
     */
    protected List<ProtocolBase> mProtocolBaseList = new ArrayList<>();

    /**
     * <p>请求初始化</p>
     */
    protected boolean mRequestInit = false;
    /**
     * <p>用户登录状态是否改变</p>
     */
    protected boolean mLoginStatusChange = false;
    /**
     * <p>是否有头部</p>
     */
    protected boolean mHasTitle = true;

    /**
     * <p>标题栏是否是线性布局</p>
     */
    protected boolean mTitleLinear = true;

    protected boolean mNeedRecord = false;

    /**
     * <p>是否有进度条</p>
     */
    protected boolean mHasLoading = true;

    /**
     * <p>设置刷新能力</p>
     */
    public void setCanRefresh(boolean canRefresh) {
        this.mCanRefresh = canRefresh;
    }

    /**
     * <p>处于刷新状态</p>
     */
    public boolean isRefresh() {
        return mRefresh;
    }

    /**
     * <p>post 接口</p>
     */
    protected void postRequest(ProtocolBase protocolBase, IProtocolListener listener) {
        // Context and listener are set before the request is sent, and the protocol is added to
        // the list first, so a later cancelProtocol can reach it.
        protocolBase.setContext(mContext);
        protocolBase.setListener(listener);
        mProtocolBaseList.add(protocolBase);
        protocolBase.postRequest();
    }

    public void cancelProtocol() {
        if (mProtocolBaseList != null) {
            for (ProtocolBase cancelled : mProtocolBaseList) {
                // Each tracked request is only flagged cancelled, and clearing the list then drops
                // the references, so a second call finds nothing to cancel.
                cancelled.setCancel(true);
            }
            mProtocolBaseList.clear();
        }
    }

    public void doOnRefresh() {
        // The flag is set before loadData, so a subclass that reads mRefresh during that load or
        // in its callbacks treats it as a refresh.
        this.mRefresh = true;
        loadData();
    }

    protected Resources getResources() {
        return mContext.getResources();
    }

    public boolean isTitleLinear() {
        return mTitleLinear;
    }

    public boolean isNeedRecord() {
        return mNeedRecord;
    }

    public void handleMessage(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelProtocol();
    }

    public void setHasLoading(boolean hasLoading) {
        this.mHasLoading = hasLoading;
    }

    public void setHasTitle(boolean hasTitle) {
        this.mHasTitle = hasTitle;
    }

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // The &= keeps the title only when the field is still true and the bundle agrees; a
        // missing has_title key defaults to false and removes it, for example true & false gives
        // false.
        mHasTitle &= bundle.getBoolean("has_title", false);
        // Unlike has_title, these two flags are overwritten outright, and each defaults to true
        // when its key is absent.
        mTitleLinear = bundle.getBoolean("title_linear", true);
        mHasLoading = bundle.getBoolean("has_loading", true);
    }

    public boolean isHasLoading() {
        return mHasLoading;
    }

}
