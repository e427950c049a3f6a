/*
 * Base for the plugin's dialogs: a subclass supplies its view through createContentView and wires
 * it up in bindView. The final onCreate sizes the window, optionally wraps the view in a
 * ToolbarPanel, sets it as the content and then calls bindView and onContentReady, in that order.
 * The window is made non-touch-modal so touches outside the dialog reach what lies behind it. show
 * and dismiss keep the DialogManager registry in step, and sure and cancel clicks run a listener
 * before dismissing. The dialog is also passed to ToolbarPanel as its callback, and from it opens
 * the feedback, archive, content and my-location dialogs.
 */
package app.dialog.base;

import app.archive.config.ContentConfig;
import app.channel.page.ToolbarPanel;
import app.common.ScreenMetrics;
import app.common.ThreadUtil;
import app.dialog.content.ContentInfoDialog;
import app.dialog.page.ArchiveLocationDialog;
import app.floatwindow.listener.FloatViewCallback;
import app.helper.ContextUtil;
import app.helper.DialogManager;
import app.listener.TaskListenerManager;
import app.location.feedback.FeedbackDialog;
import app.location.mine.MyLocationDialog;
import app.ui.listener.Destroyable;
import app.ui.listener.ViewBindCallback;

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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norvarix.plugin.application.PluginApplication;

/**
 * 弹窗基类，提供丰富的简单封装常用同时解决页面吞点击问题
 */
public abstract class BaseDialog<V extends View> extends AlertDialog implements FloatViewCallback, Destroyable {

    /**
     * The host context; showArchive and setComponentListener cast it to Activity, so those paths
     * need an Activity.
     */
    public Context context;
    public LayoutInflater inflater;

    // 主体
    public ToolbarPanel contentWrapper;
    public V contentView;
    /**
     * Window width in pixels, read by onCreate; zero, the default, means the 360dp default width,
     * so set it before the first show.
     */
    public int width;
    // 横竖屏标志
    public boolean isLandscape;

    /**
     * Run by notifySure with the clicked view and this dialog before dismissing; when null,
     * clicking sure only dismisses.
     */
    public ViewBindCallback sureListener;
    public ViewBindCallback cancelListener;

    /**
     * Handler() binds to the looper of the constructing thread, so dialogs must be constructed on
     * a thread that has a looper; the post helpers run through it.
     */
    public Handler handler = new Handler();

    /**
     * Set by LocationDialog.setLocation and read by its getLocationName.
     */
    public LocationType location;

    public BaseDialog(Context context) {
        this(context, android.R.style.Theme_Material_Dialog_NoActionBar);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        // Landscape when width exceeds height, e.g. 2400x1080 pixels gives true; it chooses the
        // panel layout in onCreate and is fixed at construction.
        isLandscape = metrics.widthPixels > metrics.heightPixels;
        inflater = LayoutInflater.from(this.context);
        // Not cancelable by default, so back press and outside touches don't close it unless
        // setCancelableDimmed(true) is called.
        this.setCancelable(false);
    }

    public abstract V createContentView();

    public abstract void bindView(V convertView);

    public void onContentReady() {

    }

    public void postOnMainThread(Runnable runnable) {
        ThreadUtil.post(handler, runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        ThreadUtil.postDelayed(handler, runnable, delayMillis);
    }

    private void onCancelViewClick(View view) {
        notifyCancel(view);
    }

    /**
     * The view is looked up in the dialog's content, so call this only after onCreate has set the
     * content, e.g. from bindView.
     */
    public void bindCancelClick(int viewId) {
        setCancelClick(findViewById(viewId));
    }

    public void setCancelClick(View view) {
        view.setOnClickListener(view1 -> onCancelViewClick(view1));
    }

    public BaseDialog setCancelListener(ViewBindCallback listener) {
        this.cancelListener = listener;
        return this;
    }

    public BaseDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    private void onSureViewClick(View view) {
        notifySure(view);
    }

    public void bindSureClick(int viewId) {
        setSureClick(findViewById(viewId));
    }

    public void setSureClick(View view) {
        view.setOnClickListener(view1 -> onSureViewClick(view1));
    }

    public BaseDialog setSureListener(ViewBindCallback listener) {
        this.sureListener = listener;
        return this;
    }

    // 设置是否可以关闭
    public BaseDialog setCancelableDimmed(boolean enable) {
        setCancelable(enable);
        if (!enable) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.5f;
                window.setAttributes(params);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        return this;
    }

    /**
     * When true, onCreate first sets the window height to the shorter screen side; the wrapper
     * branch then replaces that height.
     */
    public boolean fullHeight = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            // Clearing these flags lets the dialog take focus and bring up the soft keyboard for
            // its inputs.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Lets touches outside the dialog pass to the windows behind instead of being
            // swallowed by the dialog.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (width == 0) {
                params.width = getDefaultWidth();
            } else {
                params.width = width;
            }
            if (fullHeight) {
                params.height = getScreenWidth();
            }

            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 0, 0, 0, 0));
            contentView = createContentView();
            // Landscape docks the panel at the start edge at full height; portrait spans the full
            // width at the bottom with height equal to the default width plus the panel size, e.g.
            // 1080 px (360dp at density 3) plus a 150 px panel gives 1230.
            if (useWrapper()) {
                contentWrapper = new ToolbarPanel(context, isLandscape, getLocationName(),this);
                contentWrapper.addContent(contentView, params.width, isLandscape ? 2 : 0);
                if (isLandscape) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.START;
                } else {
                    params.height = getDefaultWidth() + contentWrapper.getPanelSize();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.BOTTOM;
                }
                contentWrapper.setLayoutParams(params);
                setContentView(contentWrapper);
            } else {
                setContentView(contentView);
            }
            // bindView runs after setContentView so findViewById-based helpers such as
            // bindSureClick can find their views.
            bindView(contentView);
            onContentReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean useWrapper() {
        return true;
    }

    public String getLocationName() {
        return null;
    }

    // 获得手机较短边
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(point);
        return Math.min(point.x, point.y);
    }

    public int getDefaultWidth() {
        return ScreenMetrics.getInstance().dpToPx(360f);
    }

    /**
     * The dialog dismisses whether or not a listener is set, and only after the listener returns.
     */
    public void notifySure(View view) {
        if (sureListener != null) {
            sureListener.onViewBound(view, this);
        }
        dismiss();
    }

    public void notifyCancel(View view) {
        if (cancelListener != null) {
            cancelListener.onViewBound(view, this);
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        // The base teardown forwards only to a content view that implements Destroyable.
        if (contentView instanceof Destroyable) {
            ((Destroyable) contentView).onDestroy();
        }
    }

    public void setFullWidthLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ScreenMetrics.getInstance().getScreenWidth();
        // Four fifths of the screen width with integer division, e.g. 1080 gives 864; the height
        // wraps the content.
        params.width = width * 4 / 5;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void showSafely() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Tasks are notified before the window appears, and the dialog is registered under its
        // context only after super.show returns.
        TaskListenerManager.getInstance().notifyTasks();
        super.show();
        DialogManager.getInstance().addDialog(context, this);
    }

    public BaseDialog showOnMainThread() {
        Runnable showSafelyRunnable = () -> showSafely();
        // Off the main thread the show is posted through the plugin application; on it the show
        // runs at once; either way exceptions from show are printed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PluginApplication.mApplication.post(showSafelyRunnable);
        } else {
            showSafelyRunnable.run();
        }
        return this;
    }

    @Override
    public void showFeedback() {
        FeedbackDialog.show(context);
    }

    @Override
    public void showArchive() {
        // The cast requires an Activity context.
        ArchiveLocationDialog.show3((Activity) context);
    }

    @Override
    public void dismiss() {
        // onDestroy runs before the window is removed; exceptions from either are ignored, and the
        // registry removal still happens.
        try {
            onDestroy();
            super.dismiss();
        } catch (Exception e) {

        }
        DialogManager.getInstance().removeDialog(this);
    }

    @Override
    public void setComponentListener(ContentConfig configBean) {
        ContentInfoDialog.showContent((Activity) context, configBean);
    }

    @Override
    public void release() {
        MyLocationDialog.show(context);
    }

    /**
     * Same teardown as dismiss, but the dialog stays registered in DialogManager.
     */
    public void dismissSilently() {
        try {
            onDestroy();
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public Context getHostContext() {
        return this.context;
    }

    public Context getLocalizedContext() {
        return ContextUtil.getLocalizedContext(context);
    }


    public Resources getResourcesCompat() {
        return context.getResources();
    }

    /**
     * Does nothing for a null dialog.
     */
    public static void dismissDialog(BaseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
