/*
 * AndroidX Fragment base that builds its content view once and reuses it when the view is
 * recreated, loads data lazily, tracks pause and resume, and reports page start and end to the
 * application. On the first onCreateView it calls createView, then initView, then initViews; later
 * calls only detach the cached view from its old parent. loadData runs only when a view exists and
 * lazy loading has been requested, which is checked in onActivityCreated and in the lazy-load
 * methods. Transactions are committed through a chain of fallbacks.
 */
package com.norvarix.plugin.feature.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.core.model.base.IModel;
import com.norvarix.plugin.interfaces.ACTIVITY_STATUS;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.IMMUtils;

public abstract class BaseNewFragment<V extends View> extends Fragment implements IModel {
    protected View mContentView = null;
    protected LayoutInflater mInflater;
    protected Bundle mBundle;
    protected boolean mLazyLoad = false;
    protected Activity mContext = null;
    /**
     * Bound to the main looper when the fragment is constructed; its pending callbacks are cleared
     * in onDestroy.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as IDE and switches to RESUME or PAUSE in onResume and onPause, so only a resume that
     * follows a pause triggers runResumeAfterPause.
     */
    protected ACTIVITY_STATUS mACTIVITY_status = ACTIVITY_STATUS.IDE;

    public BaseNewFragment() {
        // Guarantees an arguments Bundle, so onCreate stores a non-null bundle and onNewIntent has
        // a bundle to merge extras into.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    public void setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    public void showFragment(Fragment fragment) {
        // mContext is set in onAttach, so calling this before the fragment is attached throws
        // NullPointerException.
        if (!mContext.isFinishing()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(fragment);
            commit(ft);
        }
    }

    public void addFragment(int id, Fragment fragment) {
        // Skips null fragments, fragments already added and finishing activities, so adding the
        // same fragment twice does not make the transaction throw.
        if (fragment != null && !fragment.isAdded() && !mContext.isFinishing()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(id, fragment);
            commit(ft);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        try {
            if (mContentView != null) {
                // A view can have only one parent, and the returned view is attached again, so the
                // cached view must first leave its old container.
                ViewGroup parent = (ViewGroup) mContentView.getParent();
                if (parent != null) {
                    parent.removeView(mContentView);
                }
            } else {
                // createView receives getLayoutInflater(), while initView receives the inflater
                // passed to this method.
                mContentView = createView(mContext, getLayoutInflater());
                initView(inflater, mContentView);
                initViews((V) mContentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the cache is cleared and null is returned, so the fragment shows no
            // view and the next onCreateView tries again.
            mContentView = null;
        }
        return mContentView;
    }

    /**
     * call in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * after {@link #createView(Activity, LayoutInflater)}.
     */
    protected void initView(LayoutInflater inflater, View convertView) {

    }

    /**
     * call in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * after {@link #initView(LayoutInflater, View)}
     */
    protected void initViews(V contentView) {
    }

    public abstract V createView(Activity activity, LayoutInflater inflater);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads here only if lazyLoad was called before the activity was created; otherwise
        // loading waits for a later lazy call.
        checkLoadData();
    }

    protected void checkLoadData() {
        // Both conditions are needed. For example, lazyLoad called before the view exists only
        // sets the flag, and loadData then runs from onActivityCreated.
        if (mContentView != null && mLazyLoad) {
            loadData();
        }
    }

    public void lazyLoad() {
        // Only the first call can trigger a load; lazyLoadNow below checks on every call and so
        // can load again.
        if (!mLazyLoad) {
            mLazyLoad = true;
            checkLoadData();
        }
    }

    public void lazyLoadNow() {
        if (!mLazyLoad) {
            mLazyLoad = true;
        }
        checkLoadData();
    }

    protected void loadData() {

    }

    protected <TView extends View> TView findViewById(int id) {
        // Throws NullPointerException if called before the content view exists or after its
        // creation failed.
        return mContentView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtils.removeCallbacksAndMessages(this.mHandler);
    }

    public void onNewIntent(Intent intent) {
        try {
            // onCreate stores the arguments as mBundle, so merged extras are visible through
            // mBundle unless setBundle has replaced it.
            if (intent != null && intent.getExtras() != null && getArguments() != null) {
                getArguments().putAll(intent.getExtras());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old status is read before it is overwritten, so the first resume, which comes from
        // IDE, does not run runResumeAfterPause.
        boolean isFromPause = ACTIVITY_STATUS.PAUSE.equals(mACTIVITY_status);
        mACTIVITY_status = ACTIVITY_STATUS.RESUME;
        if (isFromPause) {
            checkActivityStatusAndRun();
        }

        PluginApplication.mApplication.onPageStart(getName());
    }

    /**
     * 检测Activity是否在Resume并执行Runnable
     */
    protected final void checkActivityStatusAndRun() {
        // Subclasses may call this at any time; it does nothing unless the fragment is currently
        // resumed.
        if (ACTIVITY_STATUS.RESUME.equals(mACTIVITY_status)) {
            runResumeAfterPause();
        }
    }

    /**
     * call in {@link #checkActivityStatusAndRun()}
     */
    protected void runResumeAfterPause() {
    }

    @Override
    public void onPause() {
        super.onPause();
        mACTIVITY_status = ACTIVITY_STATUS.PAUSE;

        // Hides the soft keyboard whenever the fragment pauses.
        IMMUtils.getIns().hideSoftInput(mContext);

        PluginApplication.mApplication.onPageEnd(getName());
    }

    protected boolean isPause() {
        return ACTIVITY_STATUS.PAUSE.equals(mACTIVITY_status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public abstract String getName();

    public void scrollToTop() {
    }

    /**
     * Fallback chain: commit, then commitAllowingStateLoss on exception, then
     * commitNowAllowingStateLoss; an exception at the last step is only printed.
     */
    public static void commit(FragmentTransaction ft) {
        try {
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
            commitAllowingStateLoss(ft);
        }
    }

    public static void commitAllowingStateLoss(FragmentTransaction ft) {
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            commitNowAllowingStateLoss(ft);
        }
    }

    public static void commitNowAllowingStateLoss(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(fragment);
            // Hiding commits synchronously with state loss allowed, so the fragment is hidden
            // before this method returns.
            commitNowAllowingStateLoss(ft);
        }
    }

    protected void runOnMainThread(Runnable runnable) {
        HandlerUtils.runOnMainThread(mHandler, runnable);
    }

    /**
     * 子类按键
     *
     * @return 是否消费按键
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void finish() {
        // Finishes the hosting Activity and not only this fragment.
        this.mContext.finish();
    }

    public void hideSoftInput() {
        IMMUtils.getIns().hideSoftInput(this.mContext);
    }
}
