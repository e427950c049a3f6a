/*
 * Tracks the app's activities through lifecycle callbacks. Created activities are appended to
 * activityStack and removed when destroyed, while currentActivity follows the last resumed one.
 * Other code reads them through getCurrentActivity and getTopContext, ends them with
 * finishAllActivities, or relaunches with restartAppDelayed. Resume, pause and destroy events are
 * also passed on to the language, resume, dialog and float-window managers.
 */
package app.ui.listener;

import app.common.ActivityResumeHandler;
import app.floatwindow.FloatWindowManager;
import app.helper.DialogManager;
import app.ui.style.LanguageManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.norvarix.plugin.application.PluginApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile ActivityStackManager INSTANCE;

    private ActivityStackManager() {
    }

    public static final ActivityStackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ActivityStackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivityStackManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Ordered by creation; the last element is the newest activity not yet destroyed.
     */
    private List<Activity> activityStack = new ArrayList<>();

    /**
     * Not cleared on pause, only on destroy, so it may point to an activity that is paused or
     * stopped.
     */
    private Activity currentActivity;


    /**
     * Does nothing when no activity is current or it is finishing; otherwise starts the launcher
     * intent in a cleared new task and then ends this process.
     */
    private void restartApp() {
        if(currentActivity!=null&&!currentActivity.isFinishing()) {
            Intent intent = currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentActivity.startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        try {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // Removing through the iterator avoids a ConcurrentModificationException;
                // onActivityDestroyed later finds the activity already gone.
                iterator.remove();
                activity.finish();
            }
            activityStack.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Falls back to the application context when no activity is tracked, e.g. before the first
     * onActivityCreated.
     */
    public Context getTopContext() {
        Context context = PluginApplication.mApplication;
        try {
            if (!activityStack.isEmpty())
                context = activityStack.get(activityStack.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public void restartAppDelayed(boolean isDel) {
        PluginApplication.mApplication.post(() -> {
            restartApp();
        });
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        LanguageManager.getInstance().resolveLanguage();
        ActivityResumeHandler.getInstance().handleResume(activity);
        // 处理悬浮窗
        FloatWindowManager.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FloatWindowManager.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one: destroying B behind a
        // resumed A leaves A current.
        if (activity.equals(currentActivity)) {
            currentActivity = null;
        }
        activityStack.remove(activity);
        DialogManager.getInstance().dismissAllSafely(activity);
        // 处理悬浮窗
        FloatWindowManager.getInstance().onActivityDestroyed(activity);
    }
}
