/*
 * Abstract fragment base that builds its root view once through createView and reuses that view on
 * later onCreateView calls by detaching it from its old parent. loadData runs only when both a
 * view exists and the initialized flag has been set by markVisible or onBecomeVisible. The
 * lifecycle callbacks track PAUSE and RESUME in state, so onResumed fires only on a return from
 * pause, and they report getPageName to PluginApplication on resume and pause. Child-fragment
 * helpers commit through a chain that falls back from commit to commitAllowingStateLoss to
 * commitNowAllowingStateLoss.
 */
package a.a.a.i.base;

import app.common.KeyboardUtils;
import app.common.ThreadUtil;
import a.a.a.ui.ActivityState;
import app.ui.mvp.base.LoadableMarker;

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

/**
 * 基类
 */
public abstract class BaseFragment<V extends View> extends Fragment implements LoadableMarker {
    /**
     * Cached root view; once set, onCreateView returns this same instance instead of building a
     * new one.
     */
    public View rootView = null;
    public LayoutInflater inflater;
    public Bundle args;
    /**
     * Set by markVisible or onBecomeVisible; tryLoadData does nothing until it is true.
     */
    public boolean initialized = false;
    /**
     * Assigned in onAttach; the child-fragment helpers, dismissDialog and finishActivity
     * dereference it, so they need the fragment to be attached first.
     */
    public Activity activity = null;
    /**
     * Main-looper handler used by runOnUi and by subclasses; onDestroy passes it to
     * ThreadUtil.removeAll.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as IDE and changes only in onPause and onResume; onResume reads the previous value to
     * detect a return from pause.
     */
    public ActivityState state = ActivityState.IDE;

    public BaseFragment() {
        // Guarantees an argument bundle right after construction, so mergeIntentExtras has a
        // bundle to copy into.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * Copies every extra of the intent into the argument bundle; a null intent or one without
     * extras leaves the arguments unchanged, and any exception is printed rather than thrown.
     */
    public void mergeIntentExtras(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                if (getArguments() != null) {
                    getArguments().putAll(intent.getExtras());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runOnUi(Runnable runnable) {
        ThreadUtil.runOnHandler(this.handler, runnable);
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    /**
     * The generic return lets the caller choose the view type without a cast; it needs rootView,
     * so calling it before onCreateView throws a NullPointerException.
     */
    public <TView extends View> TView findView(int id) {
        return this.rootView.findViewById(id);
    }

    public void showChildFragment(Fragment target) {
        // No transaction is started once the attached activity is finishing; target goes straight
        // to show.
        if (!this.activity.isFinishing()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.show(target);
            commitSafely(transaction);
        }
    }

    public void addChildFragment(final int containerId, Fragment target) {
        // Only a non-null fragment that is not yet added is added, and only while the activity is
        // not finishing, so repeated calls with the same fragment do nothing.
        if (target != null && !target.isAdded()) {
            if (!this.activity.isFinishing()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(containerId, target);
                commitSafely(transaction);
            }
        }
    }

    public void hideChildFragment(Fragment target) {
        if (target != null && target.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(target);
            // Commits synchronously through commitNowSafely rather than the queued chain, so the
            // fragment is hidden when this returns unless that commit throws.
            commitNowSafely(transaction);
        }
    }

    public void dismissDialog() {
        KeyboardUtils.getInstance().hideSoftInput(this.activity);
    }

    public boolean shouldLazyLoad() {
        return false;
    }

    public final void resumeIfPaused() {
        // onResume calls this only after leaving PAUSE, so the first resume after creation, with
        // state IDE, never reaches onResumed.
        if (ActivityState.RESUME.equals(this.state)) {
            onResumed();
        }
    }

    public void markVisible() {
        // One-shot: the first call sets the flag and tries to load, and later calls do nothing.
        if (!this.initialized) {
            this.initialized = true;
            tryLoadData();
        }
    }

    public void onBecomeVisible() {
        if (!this.initialized) {
            this.initialized = true;
        }
        // Unlike markVisible, this tries to load on every call, so loadData can run each time the
        // page becomes visible.
        tryLoadData();
    }

    public void tryLoadData() {
        // Both conditions are needed: if initialized is true but there is no view yet, loading
        // waits until onActivityCreated calls this again.
        if (this.rootView != null && this.initialized) {
            loadData();
        }
    }

    public void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives loading a second chance when initialized was set before the view existed.
        tryLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setArgs(getArguments());
    }

    public abstract V createView(Activity activity, LayoutInflater inflater);

    public void onViewInflated(LayoutInflater inflater, View rootView) {
    }

    public void onInitView(V view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        try {
            // On a repeat call the cached root is removed from its previous parent, because
            // Android refuses to add a view that still has a parent; only the first call builds
            // and initializes the view.
            if (this.rootView != null) {
                ViewGroup parent = (ViewGroup) this.rootView.getParent();
                if (parent != null) {
                    parent.removeView(this.rootView);
                }
            } else {
                // createView gets getLayoutInflater() while onViewInflated gets the inflater
                // passed in; if createView throws, the exception is printed and a null rootView is
                // returned.
                this.rootView = createView(activity, getLayoutInflater());
                onViewInflated(inflater, this.rootView);
                onInitView((V) this.rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtil.removeAll(this.handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is set before onPaused, so isPaused already returns true inside that hook.
        this.state = ActivityState.PAUSE;
        onPaused();
        KeyboardUtils.getInstance().hideSoftInput(activity);
        PluginApplication.mApplication.onPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before overwriting: only a PAUSE to RESUME transition triggers onResumed.
        boolean hasBeenInBackground = ActivityState.PAUSE.equals(this.state);
        this.state = ActivityState.RESUME;
        if (hasBeenInBackground) {
            resumeIfPaused();
        }
        PluginApplication.mApplication.onPageStart(getPageName());
    }

    public void onResumed() {
    }

    public void onPaused() {
    }

    public boolean isPaused() {
        return ActivityState.PAUSE.equals(this.state);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void finishActivity() {
        this.activity.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public static void commitSafely(FragmentTransaction transaction) {
        // First step of the fallback chain: if commit throws, for example after the state has been
        // saved, it retries with commitAllowingStateLoss, and if that also throws, with
        // commitNowAllowingStateLoss.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            commitAllowingStateLossSafely(transaction);
        }
    }

    public static void commitAllowingStateLossSafely(FragmentTransaction transaction) {
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            commitNowSafely(transaction);
        }
    }

    public static void commitNowSafely(FragmentTransaction transaction) {
        try {
            // Runs the transaction at once; a failure here is printed, not rethrown, which ends
            // the chain.
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面名称，传给 onPageStart / onPageEnd。
     */
    public abstract String getPageName();

}
