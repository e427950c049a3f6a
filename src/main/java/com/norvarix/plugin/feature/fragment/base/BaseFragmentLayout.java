/*
 * A FrameLayout that owns its presenter. The constructor builds the presenter, links it back to
 * this view, gives it a main-looper Handler and the Activity, and then calls initData. loadData
 * later forwards to the presenter.
 */
package com.norvarix.plugin.feature.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norvarix.plugin.core.model.photo.LargeImageModel;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;

public abstract class BaseFragmentLayout<Presenter extends IPresenterImp> extends FrameLayout implements LargeImageModel {
    protected Handler mHandler;
    protected Context mContext;
    protected Presenter mIPresenterImp;

    public BaseFragmentLayout(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mIPresenterImp = buildIPresenter();
        mIPresenterImp.setIModelImp(this);
        mIPresenterImp.setHandler(mHandler);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException while the view is being constructed.
        mIPresenterImp.setContext((Activity) context);
        mIPresenterImp.initData();
    }

    /**
     * This runs inside the superclass constructor, before a subclass's own fields are initialised,
     * so implementations must not depend on those fields.
     */
    protected abstract Presenter buildIPresenter();

    public void loadData() {
        mIPresenterImp.loadData();
    }
}
