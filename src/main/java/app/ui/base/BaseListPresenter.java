/*
 * Adds loading flags, view options restored from a Bundle, and request tracking to the base
 * presenter. Requests sent through sendRequest are bound to the attached activity and kept in a
 * list. That list lets cancelAllRequests flag all of them when the presenter is destroyed.
 */
package app.ui.base;

import app.network.base.BaseRequest;
import app.network.base.RequestCallback;
import app.ui.mvp.base.LoadableMarker;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class BaseListPresenter<IModelImp extends LoadableMarker> extends BasePresenter<IModelImp> implements LoadableMarker {

    public static final int REQUEST_PREVIEW = 1;
    public static final int REQUEST_ALBUM = 3;
    public static final int REQUEST_CAMERA = 16;
    public static final int REQUEST_CROP = 32;
    public static final int REQUEST_PERMISSION = 64;
    public static final int MAX_SELECT_COUNT = 8;
    public static final String CAMERA_TAG = "picture_camera";

    /**
     * Plain public flags that subclasses and views read directly; the getters below only return
     * them.
     */
    public boolean canRefresh = false;
    public boolean loading = false;
    public boolean hasTitleBar = false;
    public boolean showLoadingView = false;
    public boolean hasTitle = true;
    public boolean titleLinear = true;
    public boolean isSelectMode = false;
    public boolean hasLoading = true;

    public List<BaseRequest> requests = new ArrayList<>();


    public boolean isSelectModeOn() {
        return isSelectMode;
    }

    public boolean hasLoadingView() {
        return hasLoading;
    }

    public boolean hasTitleLinear() {
        return titleLinear;
    }


    public boolean isLoading() {
        return loading;
    }


    /**
     * Sets loading before calling lazyLoad, so a subclass load started from here already sees
     * loading as true.
     */
    public void startLoading() {
        loading = true;
        lazyLoad();
    }


    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);

        // The title stays only if it was enabled before and the arguments ask for it
        hasTitle = hasTitle && state.getBoolean("has_title", false);
        // Missing keys default to true, so an empty bundle turns on both the linear title and the
        // loading view.
        titleLinear = state.getBoolean("title_linear", true);
        hasLoading = state.getBoolean("has_loading", true);
    }

    /**
     * The request is tracked before execute(), so cancelAllRequests can reach it. Finished
     * requests are not removed here; they stay in the list until it is cleared.
     */
    public void sendRequest(BaseRequest request, RequestCallback callback) {
        request.setActivity(activity);
        request.setListener(callback);
        requests.add(request);
        request.execute();

    }

    /**
     * Flags every tracked request as cancelled, then empties the list so the same requests are not
     * flagged again.
     */
    public void cancelAllRequests() {
        if (requests != null)
            for (BaseRequest request : requests) {
                request.setCancel(true);
            }

        if (requests != null)
            requests.clear();
    }


    public void onHandleMessage(Message message) {

    }


    public Resources getResources() {
        return activity.getResources();
    }

    /**
     * Runs the base teardown first, which nulls the handler and sets detached, and then cancels
     * the tracked requests.
     */
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequests();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setHasLoading(boolean hasLoading) {
        this.hasLoading = hasLoading;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }
}
