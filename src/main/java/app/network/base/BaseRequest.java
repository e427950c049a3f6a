/*
 * Holds the per-request state shared by every request subclass: a cancel flag, a weakly held
 * activity and the result listener. The setters return the same object, so a request can be
 * configured in one chain before execute runs it.
 */
package app.network.base;

import app.common.ActivityUtils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 基础网络请求类
 * 
 * 提供请求管理的基础功能
 * - 请求取消
 * - Activity生命周期管理
 * - 回调监听
 * 
 * @param <T> 响应数据类型
 */
public abstract class BaseRequest<T> {

    /** 是否已取消 */
    public boolean cancelled;
    /** 关联的Activity弱引用 */
    public WeakReference<Activity> activityRef;
    /** 请求回调监听器 */
    public RequestCallback<T> listener;

    /**
     * 检查关联的Activity状态，返回true时请求不再继续处理
     */
    public boolean isActivityAlive() {
        // Returns true only when an activity was set, is still referenced and
        // ActivityUtils.isInvalid reports it. A missing or collected activity lets the request go
        // on.
        return this.activityRef != null 
            && this.activityRef.get() != null
            && ActivityUtils.isInvalid(this.activityRef.get());
    }

    /**
     * 执行请求（由子类实现）
     */
    public abstract void execute();

    /**
     * 设置取消标志
     */
    public BaseRequest setCancel(boolean cancel) {
        this.cancelled = cancel;
        return this;
    }

    /**
     * 设置关联的Activity
     */
    public BaseRequest setActivity(Activity activity) {
        // A weak reference means a pending request does not keep the activity reachable.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    /**
     * 设置回调监听器
     */
    public BaseRequest setListener(RequestCallback<T> callback) {
        this.listener = callback;
        return this;
    }
}
