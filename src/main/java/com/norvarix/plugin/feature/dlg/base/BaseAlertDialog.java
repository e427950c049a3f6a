/*
 * Base for the plugin's dialogs: it sizes and positions the window, wraps the subclass's content
 * view in a BaseDlgCloseLayout with a tool bar, and registers each shown dialog with
 * DlgManagerHelper. Subclasses supply buildDlgContent and initViews, which onCreate calls in that
 * order on the first show; getLocation and needMenuToolLayout pick the tool-bar section and
 * whether the wrapper is used. dismiss runs onDestroy before the window closes, and the tool bar's
 * callbacks open the other top-level dialogs through their checkAndShow methods.
 */
package com.norvarix.plugin.feature.dlg.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.listener.OnDestroyListener;
import com.norvarix.plugin.core.listener.OnDlgItemClickListener;
import com.norvarix.plugin.core.widget.dlg.base.BaseDlgCloseLayout;
import com.norvarix.plugin.feature.dlg.archive.DlgMain;
import com.norvarix.plugin.feature.dlg.content.DlgContent;
import com.norvarix.plugin.feature.dlg.feed.DlgFeedback;
import com.norvarix.plugin.feature.dlg.my.DlgMy;
import com.norvarix.plugin.feature.floating.listener.OnFwMainToolManuListener;
import com.norvarix.plugin.feature.observer.OnDialogShowObserver;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.SystemHelper;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.HandlerUtils;

public abstract class BaseAlertDialog<V extends View> extends AlertDialog implements OnFwMainToolManuListener, OnDestroyListener {
    /**
     * Built in onCreate, so it is null until the dialog has been shown once.
     */
    protected V convertView;
    protected BaseDlgCloseLayout mDlgLayout;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * Window width in pixels; 0 means use getDlgWidth.
     */
    protected int width;
    protected OnDlgItemClickListener mCancelListener;
    protected OnDlgItemClickListener mSureListener;
    protected DlgLocation dlgLocation;
    /**
     * Bound to the looper of the thread that constructs the dialog; post and postDelayed run their
     * work there.
     */
    protected Handler mHandler = new Handler();
    /**
     * Computed once at construction from the display metrics and never recomputed afterwards.
     */
    protected boolean isLandscape;
    /**
     * When true, onCreate sets the height to the shorter screen side before the tool-bar branch
     * may override it.
     */
    protected boolean mMatchWidth = true;

    protected String getLocation() {
        return null;
    }

    protected BaseAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        new DisplayMetrics();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        isLandscape = dm.widthPixels > dm.heightPixels;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Dialogs start non-cancelable; setTouchCancel(true) turns cancelling back on.
        setCancelable(false);
    }

    public BaseAlertDialog(Context context) {
        this(context, android.R.style.Theme_Material_Dialog_NoActionBar);
    }

    public Context getInContext() {
        return SystemHelper.getContext(mContext);
    }

    public Context getCurContext() {
        return mContext;
    }


    public BaseAlertDialog setTouchCancel(boolean touchCancel) {
        setCancelable(touchCancel);
        // A non-cancelable dialog also dims what is behind it to half brightness.
        if (!touchCancel) {
            Window window = getWindow();
            if (window == null) {
                return this;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    public BaseAlertDialog setDialogOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }

    protected boolean needMenuToolLayout() {
        return true;
    }

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            // Clearing these lets views inside the dialog take focus and bring up the soft
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Touches outside the dialog window go to the windows behind it instead of being
            // consumed.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (width == 0) {
                layoutParams.width = getDlgWidth();
            } else {
                layoutParams.width = width;
            }
            if (mMatchWidth) {
                layoutParams.height = getDlgHeight();
            }
            InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 0, 0, 0, 0);
            getWindow().setBackgroundDrawable(insetDrawable);
            convertView = buildDlgContent();
            if (needMenuToolLayout()) {
                mDlgLayout = new BaseDlgCloseLayout(mContext, isLandscape, getLocation(), this);
                // The content width is passed before the portrait branch resets the window width.
                // With the wrapper, landscape fills the height and docks to the start edge;
                // portrait spans the full width at the bottom with height getDlgWidth plus the
                // tool-bar size, e.g. 1080 px plus the tool bar at density 3.
                mDlgLayout.addDlgContentView(convertView, layoutParams.width, isLandscape ? 2 : 0);
                if (isLandscape) {
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.START;
                } else {
                    layoutParams.height = getDlgWidth() + mDlgLayout.getToolBarSize();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.BOTTOM;
                }
                mDlgLayout.setLayoutParams(layoutParams);
                setContentView(mDlgLayout);
            } else {
                setContentView(convertView);
            }
            // initViews runs after setContentView, so subclasses can look up views and attach
            // listeners there; initData follows.
            initViews(convertView);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected int getDlgWidth() {
        // 360 dp, e.g. 1080 px at density 3.
        return DisplayUtils.getIns().dip2px(360);
    }

    protected int getDlgHeight() {
        WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        systemService.getDefaultDisplay().getRealSize(point);
        // Shorter side of the full physical display, including system bars; a 1080 x 2340 screen
        // gives 1080.
        return Math.min(point.x, point.y);
    }

    abstract protected void initViews(V convertView);

    abstract protected V buildDlgContent();

    protected void initData() {

    }


    public static void release(BaseAlertDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public BaseAlertDialog showDialog() {
        Runnable mRunnable = () -> {
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // Off the main looper, the show is handed to PluginApplication.mApplication.post instead
        // of running directly, so this can return before the dialog appears.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PluginApplication.mApplication.post(mRunnable);
        } else {
            mRunnable.run();
        }
        return this;
    }

    @Override
    public void show() {
        // The layout is refreshed before showing; registration with DlgManagerHelper happens only
        // after super.show returns without throwing.
        OnDialogShowObserver.getInst().updateLayout();
        super.show();
        DlgManagerHelper.getIns().addDialog(mContext, this);
    }


    @Override
    public void dismiss() {
        try {
            // onDestroy runs before the window closes; exceptions from either are ignored, and
            // removal from DlgManagerHelper still happens.
            onDestroy();
            super.dismiss();
        } catch (Exception e) {

        }
        DlgManagerHelper.getIns().removeDialog(this);
    }

    /**
     * Same teardown as dismiss, but the dialog stays registered with DlgManagerHelper.
     */
    public void dismissNow() {
        try {
            onDestroy();
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        if (convertView instanceof OnDestroyListener) {
            ((OnDestroyListener) convertView).onDestroy();
        }
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    protected void initDialogWidthFourFifths() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Four fifths of the screen width with wrapped height, e.g. 1080 px becomes 864 px.
        attributes.width = DisplayUtils.getIns().getScreenWidth() * 4 / 5;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }


    public BaseAlertDialog setCancelListener(OnDlgItemClickListener cancelListener) {
        this.mCancelListener = cancelListener;
        return this;
    }

    public BaseAlertDialog setSureListener(OnDlgItemClickListener sureListener) {
        this.mSureListener = sureListener;
        return this;
    }

    public void setCancelId(int id) {
        // findViewById needs the content view, so call this from initViews or later; the same
        // holds for setSureClick.
        setCancelId(findViewById(id));
    }

    public void setCancelId(View view) {
        view.setOnClickListener(v -> onCancelClick(v));
    }

    protected void onCancelClick(View view) {
        // The listener runs first, then the dialog always dismisses, whatever the listener did.
        if (mCancelListener != null) {
            mCancelListener.onClick(view, this);
        }
        dismiss();
    }

    public void setSureClick(int id) {
        setSureClick(findViewById(id));
    }

    public void setSureClick(View view) {
        view.setOnClickListener(v -> onSureClick(v));
    }

    protected void onSureClick(View view) {
        if (mSureListener != null) {
            mSureListener.onClick(view, this);
        }
        dismiss();
    }

    public void post(Runnable runnable) {
        HandlerUtils.post(mHandler, runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        HandlerUtils.postDelayed(mHandler, runnable, delay);
    }


    /**
     * Tool-bar callbacks; the Activity casts need the dialog to have been created with an Activity
     * context.
     */
    @Override
    public void showArchieDlg() {
        DlgMain.checkAndShow((Activity) mContext);
    }

    @Override
    public void showContentDlg(ContentConfigBean configBean) {
        DlgContent.checkAndShow((Activity) mContext, configBean);
    }

    @Override
    public void showMyDlg() {
        DlgMy.checkAndShow(mContext);
    }

    @Override
    public void showFeedBackDlg() {
        DlgFeedback.show(mContext);
    }
}
