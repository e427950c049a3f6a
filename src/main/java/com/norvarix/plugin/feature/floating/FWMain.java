/*
 * Places one draggable floating icon in a host activity's window and keeps the window position in
 * step with the stored location. Resuming an accepted activity captures its WindowManager and,
 * when no dialogs are open for it, adds or re-lays out the current view; destroying it removes the
 * icon again. The shared LayoutParams get x and y from FwDataUtils each time a view is added or
 * moved, so any move means writing FwDataUtils first and then calling updateLayoutParams. The
 * constructor registers this object with the dialog-show and dismiss-all observers, which keep it
 * referenced until it is removed there.
 */
package com.norvarix.plugin.feature.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.bcm.BLSAcm;
import com.norvarix.plugin.feature.dlg.archive.DlgMain;
import com.norvarix.plugin.feature.floating.listener.OnFwLocationListener;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;
import com.norvarix.plugin.feature.observer.OnDialogShowObserver;
import com.norvarix.plugin.feature.observer.OnDismissAllDialogObserver;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.interfaces.OnDialogShowListener;
import com.norvarix.plugin.interfaces.OnDismissAllDialogListener;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.LoggerUtils;

public class FWMain implements OnFwLocationListener, OnDialogShowListener, OnDismissAllDialogListener {
    private static final String TAG = FWMain.class.getSimpleName();

    /**
     * Shared by every view this object shows; type, format, flags and gravity are set once in the
     * constructor, and afterwards only x and y change.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Taken from the last accepted activity, so it is null until onActivityResumed passes its
     * filters, and showView and updateLayoutParams rely on that call coming first.
     */
    private WindowManager mWindowManager;
    private FwMainIcon mFwMainIcon;
    // 当前生效的View
    private View mCurrentView;

    /**
     * Last accepted activity; it is the icon's context and the key for the dialog checks in the
     * click handlers.
     */
    private Activity mActivity;

    public FWMain() {
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the icon still reach
        // the host activity underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the top-left corner, the same frame as
        // the coordinates stored in FwDataUtils.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = FwDataUtils.getIns().getX();
        mLayoutParams.y = FwDataUtils.getIns().getY();
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Registration keeps this object reachable from both observers; FloatingHelper removes it
        // when the activity is destroyed.
        OnDialogShowObserver.getInst().addListener(this);
        OnDismissAllDialogObserver.getInst().addListener(this);
    }

    public void onActivityResumed(Activity activity) {
        LoggerUtils.i(TAG, "onActivityResumed", activity);
        // Both classes are skipped by class-name comparison, which leaves mActivity and
        // mWindowManager pointing at the previously accepted activity.
        if (activity.getClass().getName().equals(BAcm.class.getName())) {
            return;
        }
        if (activity.getClass().getName().equals(BLSAcm.class.getName())) {
            return;
        }
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        // Nothing is added while the dialog manager reports dialogs for this activity.
        if (DlgManagerHelper.getIns().isEmpty(activity)) {
            // A view already chosen is re-added or moved through updateLayoutParams; the icon is
            // built only the first time.
            if (mCurrentView != null) {
                updateLayoutParams();
            } else {
                showFwMainIcon();
            }
        }
    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityDestroyed(Activity activity) {
        LoggerUtils.i(TAG, "onActivityDestroyed", activity);
        // Index -1 matches no view, so the icon is removed from the window; mCurrentView still
        // holds it, so a later resume re-adds it through updateLayoutParams.
        showView(-1, mFwMainIcon);
    }

    // 主图标
    private void showFwMainIcon() {
        // Created once per FWMain with the first accepted activity as its context; later calls
        // only show it again.
        if (mFwMainIcon == null) {
            mFwMainIcon = new FwMainIcon(mActivity);
            mFwMainIcon.setOnFwLocationListener(this);
            // A tap opens the main dialog when none is showing for the activity, and otherwise
            // dismisses what is showing; setLayoutClick installs the same handler.
            mFwMainIcon.setOnClickListener(v -> {
                if (DlgManagerHelper.getIns().isEmpty(mActivity)) {
                    DlgMain.checkAndShow(mActivity);
                } else {
                    DlgManagerHelper.getIns().dismissDialog(mActivity);
                }
            });
        }
        showView(0, mFwMainIcon);
    }


    /**
     * Uses the application's display metrics: in landscape the shorter side, heightPixels, is
     * returned as is; in portrait it is the width less two PADDING_13.
     */
    protected int getDlgWidth() {
        DisplayMetrics dm = PluginApplication.getIns().getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels) {//landscape
            return dm.heightPixels;
        } else {//portrait
            return dm.widthPixels - 2 * PaddingUtils.PADDING_13;
        }
    }

    /**
     * Uses the real display size and returns its shorter side less two PADDING_13, for either
     * orientation.
     */
    protected int getDlgHeight() {
        PluginApplication.getIns().getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) PluginApplication.getIns().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        if (point.x > point.y) {
            return point.y - 2 * PaddingUtils.PADDING_13;
        } else {
            return point.x - 2 * PaddingUtils.PADDING_13;
        }
    }

    /**
     * Delegates to moveCenter, which stores a centred position and removes the icon from the
     * window.
     */
    public void hideAllFwLayout() {
        moveCenter();
    }

    private boolean isLandscape() {
        Point point = new Point();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        if (point.x > point.y) {
            return true;
        } else {
            return false;
        }
    }

    // 显示index对应的View，其余的从窗口移除
    private void showView(int index, View... views) {
        // Each view gets its own try, so a view that fails to be removed, for example one never
        // attached, does not stop the others.
        for (int i = 0; i < views.length; i++) {
            try {
                View view = views[i];
                if (view != null) {
                    if (i == index) {
                        // The chosen view becomes mCurrentView before updateLayoutParams, because
                        // that method adds or moves only the view held in this field.
                        mCurrentView = view;
                        updateLayoutParams();
                    } else {
                        mWindowManager.removeViewImmediate(view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on resume and by the drag helper after each position write; x and y are reread from
     * FwDataUtils, so the window follows the stored value.
     */
    @Override
    public void updateLayoutParams() {
        try {
            if (mCurrentView != null) {
                mLayoutParams.x = FwDataUtils.getIns().getX();
                mLayoutParams.y = FwDataUtils.getIns().getY();
                // A view that has a parent is already in the window and is only re-laid out, so
                // repeated calls move it rather than add it twice.
                if (mCurrentView.getParent() != null) {
                    mWindowManager.updateViewLayout(mCurrentView, mLayoutParams);
                } else {
                    mWindowManager.addView(mCurrentView, mLayoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not in OnFwLocationListener, so this override comes from one of the two dialog listener
     * interfaces; it resets the icon to a fixed spot through update.
     */
    @Override
    public void updateLayout() {
        update();
    }

    private void update() {
        if (mFwMainIcon == null) {
            return;
        }
        // Runs after a 100 delay; the fixed point 100, 200 is saved to FwDataUtils before
        // showFwMainIcon, because updateLayoutParams rereads x and y from there and would
        // otherwise overwrite them.
        PluginApplication.getIns().postDelayed(() -> {
            mLayoutParams.x = 100;
            mLayoutParams.y = 200;
            FwDataUtils.getIns().update(mLayoutParams.x, mLayoutParams.y);
            showFwMainIcon();
            mFwMainIcon.invalidate();
        }, 100);
    }

    private void moveCenter() {
        if (mFwMainIcon == null) {
            return;
        }
        PluginApplication.getIns().postDelayed(() -> {
            // In portrait both coordinates come from the shorter side: on a 1080-wide screen, x is
            // (1080 − 2·PADDING_13)/2 and y the same, 540 − PADDING_13, from the metric and real
            // sizes. The point is saved, then the icon is removed, so the next updateLayoutParams
            // adds it there.
            mLayoutParams.x = (isLandscape() ? getDlgWidth() : getDlgHeight()) / 2;
            mLayoutParams.y = (isLandscape() ? getDlgHeight() : getDlgWidth()) / 2;
            FwDataUtils.getIns().update(mLayoutParams.x, mLayoutParams.y);
            showView(-1, mFwMainIcon);
            mFwMainIcon.invalidate();
        }, 100);
    }

    /**
     * Does nothing before the icon exists; false clears the click handler, and true installs the
     * same open-or-dismiss handler that showFwMainIcon sets.
     */
    public void setLayoutClick(boolean canClick) {
        if (mFwMainIcon == null) {
            return;
        }
        if (canClick) {
            mFwMainIcon.setOnClickListener(v -> {
                if (DlgManagerHelper.getIns().isEmpty(mActivity)) {
                    DlgMain.checkAndShow(mActivity);
                } else {
                    DlgManagerHelper.getIns().dismissDialog(mActivity);
                }
            });
        } else {
            mFwMainIcon.setOnClickListener(null);
        }
    }

    /**
     * Dismisses dialogs for the last accepted activity, not for the activity that raised the
     * event.
     */
    @Override
    public void dismissAllDialog() {
        DlgManagerHelper.getIns().dismissDialog(mActivity);
    }
}
