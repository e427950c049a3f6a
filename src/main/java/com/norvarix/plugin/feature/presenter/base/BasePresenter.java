/*
 * Holds the state that a screen's presenter shares with its Activity: the Activity itself, the
 * incoming Bundle, a Handler and the model callback object. It also gives empty lifecycle hooks
 * for subclasses to override. The owner supplies these through the setters; getString and finish
 * dereference mContext, so setContext must come before them. Posting goes through HandlerUtils
 * with the current handler, and onDestroy drops the handler and marks the presenter destroyed.
 * Static helpers check response beans for null or empty data.
 */
package com.norvarix.plugin.feature.presenter.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.base.IModel;
import com.norvarix.plugin.utils.HandlerUtils;

import java.util.List;

/**
 * <p>基本包含最基本接口</p>
 */
public class BasePresenter<IModelImp extends IModel> {
    /**
     * <p>当前界面</p>
     */
    protected Activity mContext = null;
    /**
     * <p>是否已销毁</p>
     */
    protected boolean mDestroy;
    /**
     * 业务逻辑接口
     */
    protected IModelImp mIModelImp = null;
    /**
     * <p>获取界面传递过来的参数</p>
     */
    protected Bundle mBundle = null;
    /**
     * <p>handler for all class</p>
     */
    protected Handler mHandler = null;

    /**
     * <p>设置 handler</p>
     *
     * @param handler handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * <p>Bundle</p>
     *
     * @param bundle bundle
     */
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
        // Sets the presenter's own class loader on the bundle so that Parcelable values of plugin
        // classes can be unmarshalled when read; a null bundle throws here.
        mBundle.setClassLoader(getClass().getClassLoader());
    }

    /**
     * <p>是通过handler异步节点， 防止内存泄漏</p>
     *
     * @param action 任务
     */
    public void post(Runnable action) {
        // Passes the current handler, which is null after onDestroy; what a null handler leads to
        // depends on HandlerUtils.
        HandlerUtils.post(mHandler, action);
    }

    /*
     * <p>延迟运行线程,防止内存泄漏</p>.
     *
     * @param action 线程
     * @param delayTime long
     */
    public void postDelayed(Runnable action, long delayTime) {
        HandlerUtils.postDelayed(mHandler, action, delayTime);
    }

    /**
     * <p>remove 线程,防止内存泄漏</p>
     *
     * @param action 线程
     */
    public void removeCallbacks(Runnable action) {
        HandlerUtils.removeCallbacks(mHandler, action);
    }

    /**
     * <p>设置业务逻辑接口</p>
     *
     * @param iModelImp 业务逻辑接口
     */
    public void setIModelImp(IModelImp iModelImp) {
        mIModelImp = iModelImp;
    }

    /**
     * <p>设置界面</p>
     *
     * @param context Activity
     */
    public void setContext(Activity context) {
        mContext = context;
    }

    /**
     * <p>初始化数据</p>
     */
    public void initData() {

    }

    public void loadData() {
        // The test stub runs only when a subclass makes hasTest return true; otherwise the base
        // loadData does nothing.
        if (hasTest()) {
            test();
        }
    }

    public void getNextData() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // After this, post, postDelayed and removeCallbacks pass a null handler to HandlerUtils,
        // and subclasses can read mDestroy to see that the presenter has ended.
        mHandler = null;
        mDestroy = true;
    }

    /**
     * <p>activity返回结果</p>
     */
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
          int[] grantResults) {
    }

    public String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * <p>新的intent事件</p>
     */
    public void onNewIntent(Bundle extras) {
    }

    protected boolean hasTest() {
        return false;
    }

    protected void test() {
    }

    protected void finish() {
        mContext.finish();
    }

    /**
     * <p>检查数据</p>
     *
     * @param bean ResponseBean<ArrayDataBean<T>>
     */
    public static <T extends BaseBean> boolean checkArrayDataBeanNull(ResponseBean<ArrayDataBean<T>> bean) {
        // True only when the response, its data and its list are all present and the list has at
        // least one item; for example, an empty list gives false.
        return bean != null && bean.data != null && bean.data.list != null && !bean.data.list.isEmpty();
    }

    public static <T extends BaseBean> boolean checkListNull(ResponseBean<List<T>> bean) {
        // This is the same test for responses whose data is a bare list; a null or empty list
        // gives false.
        return bean != null && bean.data != null && !bean.data.isEmpty();
    }

    public static <T> boolean checkListNotNull(List<T> bean) {
        return bean != null && !bean.isEmpty();
    }

    public static <T> boolean checkNotNull(ResponseBean<T> bean) {
        return bean != null && bean.data != null;
    }
}
