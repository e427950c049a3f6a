/*
 * Holds the attached activity, the view model, the handler and the saved state for a screen
 * presenter. It provides lifecycle hooks with empty bodies for subclasses to override. Background
 * tasks are posted through ThreadUtil on the stored handler, which onDestroy nulls. Static helpers
 * check whether an ApiResult carries usable data.
 */
package app.ui.base;

import app.common.ThreadUtil;
import app.data.ViewItem;
import app.page.ApiResult;
import app.page.PageResult;
import app.ui.mvp.base.LoadableMarker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class BasePresenter<IModelImp extends LoadableMarker> {
    public boolean detached;

    public Activity activity = null;
    public Bundle savedState = null;
    public IModelImp model = null;
    public Handler handler = null;


    /**
     * After this call the handler field is null, so tasks posted later pass a null handler to
     * ThreadUtil.
     */
    public void onDestroy() {
        this.handler = null;
        this.detached = true;
    }

    public void postTask(Runnable task) {
        ThreadUtil.post(this.handler, task);
    }

    public void postTaskDelayed(Runnable task, long delay) {
        ThreadUtil.postDelayed(this.handler, task, delay);
    }

    public void cancelTask(Runnable task) {
        ThreadUtil.remove(this.handler, task);
    }

    /**
     * The base isLazyLoadEnabled returns false, so nothing loads unless a subclass enables it.
     */
    public void lazyLoad() {
        if (isLazyLoadEnabled()) {
            loadData();
        }
    }

    public void loadData() {

    }

    public void loadNextPage() {
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }


    public void initData(Bundle arguments) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void finish() {
        this.activity.finish();
    }

    public String getString4(int resId) {
        return this.activity.getResources().getString(resId);
    }

    public void onResumeView() {

    }

    public void onInitView() {
    }

    public void onActivityReady() {
    }

    /**
     * Setting the presenter's class loader lets the bundle unparcel the app's own classes; a null
     * state throws here.
     */
    public void restoreState(Bundle state) {
        this.savedState = state;
        this.savedState.setClassLoader(getClass().getClassLoader());
    }


    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setModel(IModelImp model) {
        this.model = model;

    }


    /**
     * The checks short-circuit from the outside in, so a missing result, page or list gives false
     * instead of throwing; an empty list also gives false.
     */
    public static <T extends ViewItem> boolean hasValidPageData(ApiResult<PageResult<T>> apiResult) {
        return apiResult != null && apiResult.data != null && apiResult.data.list != null && !apiResult.data.list.isEmpty();
    }

    public static <T extends ViewItem> boolean hasValidListData(ApiResult<List<T>> apiResult) {
        return apiResult != null && apiResult.data != null && !apiResult.data.isEmpty();
    }

    /**
     * Unlike hasValidListData, an empty list here still counts as data, because only null is
     * checked.
     */
    public static <T> boolean hasData(ApiResult<T> apiResult) {
        return apiResult != null && apiResult.data != null;
    }

    public static <T> boolean hasValidList(List<T> results) {
        return results != null && !results.isEmpty();
    }


}
