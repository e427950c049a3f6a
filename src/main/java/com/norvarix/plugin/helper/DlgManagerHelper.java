package com.norvarix.plugin.helper;

import android.content.Context;
import android.os.Looper;

import com.norvarix.plugin.application.PluginApplication;

import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Dialog管理
 */
public class DlgManagerHelper {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static volatile DlgManagerHelper instance = null;
    /**
     * Keyed by context and not synchronized. dismissDialog moves its work onto the main thread.
     */
    private HashMap<Object, List<BaseAlertDialog>> dialogsByContext = new HashMap<>();

    private DlgManagerHelper() {
    }

    /**
     * A lookup stores an empty list for an unseen context. So getDialog and isEmpty leave an
     * entry behind.
     */
    private List<BaseAlertDialog> getDialogs(Context context) {

        List<BaseAlertDialog> contextDialogs = dialogsByContext.get(context);
        if (contextDialogs == null) {
            contextDialogs = new ArrayList<>();
            dialogsByContext.put(context, contextDialogs);
        }
        return contextDialogs;
    }

    public static DlgManagerHelper getIns() {
        synchronized (DlgManagerHelper.class) {
            if (instance == null) {
                instance = new DlgManagerHelper();
            }
        }
        return instance;
    }

    /**
     * The whole list is removed from the map first. A dialog whose dismiss throws is skipped and
     * dropped with it.
     */
    private void dismissAll(Context context) {
        List<BaseAlertDialog> contextDialogs = dialogsByContext.remove(context);
        if (contextDialogs != null) {
            Iterator<BaseAlertDialog> iterator = contextDialogs.iterator();
            while (iterator.hasNext()) {
                BaseAlertDialog dialog = iterator.next();
                try {
                    dialog.dismiss();
                    iterator.remove();
                } catch (Exception e) {
                }
            }
        }
    }

    public void addDialog(Context context, BaseAlertDialog dialog) {
        List<BaseAlertDialog> contextDialogs = getDialogs(context);
        // The same dialog is never listed twice for one context.
        if (!contextDialogs.contains(dialog)) {
            contextDialogs.add(dialog);
        }
    }

    /**
     * Off the main thread the work is posted to the application. On the main thread it runs
     * immediately.
     */
    public void dismissDialog(final Context context) {

        Runnable runnable = () -> dismissAll(context);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PluginApplication.mApplication.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 关闭指定的Dialog
     *
     * @param dialogClass 指定dialog的类型
     */
    public void dismissDialog(Context context, Class<?> dialogClass) {
        List<BaseAlertDialog> contextDialogs = dialogsByContext.get(context);
        if (contextDialogs != null) {
            // Walks a copy: dismiss() itself removes the dialog from contextDialogs.
            Iterator<BaseAlertDialog> iterator = new ArrayList<>(contextDialogs).iterator();
            while (iterator.hasNext()) {
                BaseAlertDialog dialog = iterator.next();
                try {

                    // Matches the exact class only; subclasses are not matched. Every matching
                    // dialog is dismissed, not just the first.
                    if (dialog.getClass().equals(dialogClass)) {
                        dialog.dismiss();
                        contextDialogs.remove(dialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 寻找指定的正在显示的Dialog，找到不会主动关闭
     */
    public <Dlg extends BaseAlertDialog> Dlg getDialog(Context context, Class dialogClass) {
        // 寻找弹窗
        List<BaseAlertDialog> contextDialogs = getDialogs(context);
        for (BaseAlertDialog contextDialog : contextDialogs) {
            // Exact class match. The first match in insertion order is returned.
            if (contextDialog.getClass().equals(dialogClass)) {

                return (Dlg) contextDialog;
            }
        }
        return null;
    }

    /**
     * Whether the current context has no dialog
     */
    public boolean isEmpty(Context context) {
        List<BaseAlertDialog> contextDialogs = getDialogs(context);
        return contextDialogs.isEmpty();
    }

    /**
     * The caller gives no context, so the dialog is removed from every context's list. Emptied
     * lists stay in the map.
     */
    public void removeDialog(BaseAlertDialog dialog) {
        for (List<BaseAlertDialog> contextDialogs : dialogsByContext.values()) {
            contextDialogs.remove(dialog);
        }
    }
}
