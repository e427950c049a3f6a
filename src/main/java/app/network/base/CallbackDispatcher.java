/*
 * Delivers request events to a RequestCallback, by default on the main looper. In each static
 * pair, the short form forces the main-looper path, while the OnLooper form can run the callbacks
 * inline instead. On the main looper the callbacks run at once; on any other thread they are
 * posted through the application object. Failure results go out as onSuccess then onFinish, and
 * success results as onCached then onFinish. The class also implements RequestCallback itself with
 * empty hooks, recording only the start time, so a listener can extend it and override just what
 * it needs.
 */
package app.network.base;

import app.page.ApiResult;

import android.os.Looper;

import com.norvarix.plugin.application.PluginApplication;

/**
 * 回调分派器基类
 * 
 * 负责在指定的Looper线程上分派请求回调
 * 
 * @param <T> 响应数据类型
 */
public class CallbackDispatcher<T> implements RequestCallback<T> {
    /** 请求开始时间戳 */
    public long startTime;

    /**
     * 在主线程分派 onSuccess 与 onFinish 回调（用于失败结果）
     * 
     * @param callback 回调接口
     * @param data API响应数据
     */
    public static <T> void notifySuccess(final RequestCallback<T> callback, final ApiResult<T> data) {
        notifySuccessOnLooper(callback, data, true);
    }

    /**
     * 分派 onSuccess 与 onFinish 回调（用于失败结果）
     * 
     * @param callback 回调接口
     * @param data API响应数据
     * @param useMainLooper 是否使用主线程
     */
    public static <T> void notifySuccessOnLooper(final RequestCallback<T> callback, final ApiResult<T> data, boolean useMainLooper) {
        // When no thread switch is asked for, both callbacks run synchronously on the current
        // thread, with onSuccess before onFinish.
        if (!useMainLooper) {
            // 直接在当前线程执行
            if (callback != null) {
                callback.onSuccess(data);
                callback.onFinish(data);
            }
            return;
        }
        
        // Already on the main looper, the callbacks run directly. Otherwise they are handed to the
        // application's post so the listener is not called from the request's worker thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 当前已在主线程
            if (callback != null) {
                callback.onSuccess(data);
                callback.onFinish(data);
            }
        } else {
            // 切换到主线程执行
            PluginApplication.mApplication.post(() -> {
                // The null check sits inside the posted task, so a null listener makes that task
                // do nothing.
                if (callback != null) {
                    callback.onSuccess(data);
                    callback.onFinish(data);
                }
            });
        }
    }

    /**
     * 在主线程分派开始回调
     * 
     * @param callback 回调接口
     */
    public static <T> void notifyStart(final RequestCallback<T> callback) {
        notifyStartOnLooper(callback, true);
    }

    /**
     * 分派开始回调
     * 
     * @param callback 回调接口
     * @param useMainLooper 是否使用主线程
     */
    public static <T> void notifyStartOnLooper(final RequestCallback<T> callback, boolean useMainLooper) {
        // With no thread switch, onStart runs synchronously on the caller's thread.
        if (!useMainLooper) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onStart();
            }
        } else {
            PluginApplication.mApplication.post(() -> {
                if (callback != null) {
                    callback.onStart();
                }
            });
        }
    }

    /**
     * 在主线程分派 onCached 与 onFinish 回调（用于成功结果）
     * 
     * @param callback 回调接口
     * @param data API响应数据
     */
    public static <T> void notifyCached(final RequestCallback<T> callback, final ApiResult<T> data) {
        notifyCachedOnLooper(callback, data, true);
    }

    /**
     * 分派 onCached 与 onFinish 回调（用于成功结果）
     * 
     * @param callback 回调接口
     * @param data API响应数据
     * @param useMainLooper 是否使用主线程
     */
    public static <T> void notifyCachedOnLooper(final RequestCallback<T> callback, final ApiResult<T> data, boolean useMainLooper) {
        if (!useMainLooper) {
            if (callback != null) {
                callback.onCached(data);
                callback.onFinish(data);
            }
            return;
        }
        
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 当前已在主线程
            if (callback != null) {
                callback.onCached(data);
                callback.onFinish(data);
            }
        } else {
            // 切换到主线程执行
            PluginApplication.mApplication.post(() -> {
                if (callback != null) {
                    // Only this posted path guards the listener. If onCached or onFinish throws,
                    // the listener is then told of a CODE_ERROR failure through onSuccess and
                    // onFinish, so onFinish can run twice when it was onFinish that threw.
                    try {
                        callback.onCached(data);
                        callback.onFinish(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiResult<T> result = new ApiResult<>();
                        result.code = ApiConstants.ErrorCodes.CODE_ERROR;
                        result.msg = ApiConstants.ErrorMessages.MESSAGE_1;
                        CallbackDispatcher.notifySuccess(callback, result);
                    }
                }
            });
        }
    }

    // ========== RequestCallback 接口默认实现 ==========
    
    /**
     * 默认实现：记录开始时间
     */
    @Override
    public void onStart() {
        // Records wall-clock milliseconds when dispatch calls onStart. A subclass that overrides
        // onStart without calling super leaves startTime at 0.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * The remaining hooks do nothing, so a subclass overrides only the events it needs.
     */
    @Override
    public void onSuccess(ApiResult<T> object) {
    }

    @Override
    public void onFinish(ApiResult<T> api) {
    }

    @Override
    public void onCached(ApiResult<T> api) {
    }
}
