/*
 * Enforces a time-limited trial. A process-wide singleton counts seconds of use, saves the count
 * in the application's preferences, and shows a non-cancelable expiry dialog or exits once the
 * configured duration is reached. startTrial is the entry point: it does nothing when a cached key
 * passes the check or the config is not time-based. Otherwise it starts a Timer that ticks once
 * per second on its own thread and hands expiry to the main thread through a Handler, because
 * dialogs must be shown on the UI thread. The class also keeps a timestamp marking whether a
 * market notice was shown today.
 */
package app.helper;

import app.archive.config.ArchiveConfig;
import app.common.BrowserLauncher;
import app.common.PackageUtil;
import app.common.ThreadUtil;
import app.config.BuildConfig;
import app.dialog.basic.MessageDialog;
import app.plugin.config.ConfigManager;
import app.ui.listener.ActivityStackManager;
import app.ui.listener.ViewBindCallback;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.norvarix.plugin.application.PluginApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 *试用版本计时管理器
 */
public class TrialTimer {
    private static final String TRIAL_TIME_KEY = "EXPER_TIME";
    /**
     * Each tick adds 1 to elapsedTime, so trialDuration is counted in seconds; for example, 600
     * means ten minutes.
     */
    private static final long TRIAL_INTERVAL_MS = 1000;
    private static volatile TrialTimer instance;
    private Timer timer;
    private boolean timerRunning = false;
    private long elapsedTime = 0;
    private ArchiveConfig trialConfig;
    private Handler handler = new Handler(Looper.getMainLooper());

    private TrialTimer() {
        // Loads the count saved on earlier launches, so use accumulates across restarts.
        elapsedTime = PluginApplication.getIns().getmPreferences().getLong(TRIAL_TIME_KEY, 0);
    }

    public static final TrialTimer getInstance() {
        // Double-checked locking; because instance is volatile, other threads see a fully
        // constructed object.
        if (instance == null) {
            synchronized (TrialTimer.class) {
                if (instance == null) {
                    instance = new TrialTimer();
                }
            }
        }
        return instance;
    }

    private void stopTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, which is why startTrial creates a
        // new Timer each time it starts.
        if (this.timer != null && timerRunning) {
            timerRunning = false;
            timer.cancel();
        }
    }

    private void showExpiredDialog() {
        // A non-null result from checkCachedKey turns off enforcement here, as it does in
        // startTrial.
        if (PackageUtil.checkCachedKey(ConfigManager.getInstance().getCachedKey()) != null) {
            return;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Saves the final count before exiting, so the next launch starts already at or
                // past the duration.
                TrialTimer.this.resetTimer();
                System.exit(-1);
                ActivityStackManager.getInstance().finishAllActivities();
            }
        };

        // When this build flag is set, the app exits at once without showing a dialog.
        if (BuildConfig.ALT_DEFAULT_FLAG) {
            action.run();
            return;
        }

        Context context = ActivityStackManager.getInstance().getTopContext();

        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle);
        dialog.setSureText("去安装");
        // The dialog cannot be dismissed by back or outside taps, and only the confirm button is
        // shown.
        dialog.setCancelable(false);
        dialog.hideCancelButton();

        // trialEndTips is HTML from the config and is rendered as styled text.
        dialog.setContent(Html.fromHtml(trialConfig.trialEndTips));

        dialog.setSureListener2(new ViewBindCallback<MessageDialog>() {
            @Override
            public void onViewBound(View view, MessageDialog dlg) {
                BrowserLauncher.openInBrowser(ActivityStackManager.getInstance().getTopContext(),
                        ConfigManager.getInstance().getConfig().goCcplayUrl);

            }
        });
        dialog.setCancelListener2(new ViewBindCallback<MessageDialog>() {
            @Override
            public void onViewBound(View view, MessageDialog dlg) {
                if (action != null) {
                    // The cancel listener runs the same save-and-exit action.
                    action.run();
                }
            }
        });
        DialogManager.getInstance().dismissAllSafely(context);
        dialog.show();

    }

    private void saveElapsedTime() {
        PluginApplication.getIns()
                .getmPreferences()
                .putValue(TRIAL_TIME_KEY, elapsedTime);
    }

    public boolean isTrialExpired() {
        long value = PluginApplication.getIns()
                .getmPreferences()
                .getLong(TRIAL_TIME_KEY, 0);
        return elapsedTime <= value;
    }

    public void resetTimer() {
        stopTimer();
        saveElapsedTime();
        // With timer set to null, stopTimer does nothing until startTrial creates a new Timer.
        timer = null;
    }

    private static final String OPEN_MARKET_NOTICE_KEY = "open_market_notice_show_today";

    public boolean isMarketNoticeShownToday() {
        // The stored default of 0 falls on a day in 1970, so the result is false until
        // markMarketNoticeShown has run.
        boolean flag = isSameDay(PluginApplication.getIns()
                .getmPreferences()
                .getLong(OPEN_MARKET_NOTICE_KEY, 0), System.currentTimeMillis());
        return flag;
    }

    /**
     * Compares year and day-of-year in the default time zone; 31 Dec and 1 Jan differ in both, and
     * the same day-of-year in different years fails the year check.
     */
    public boolean isSameDay(long timestamp1, long timestamp2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp1));
        int year1 = calendar.get(Calendar.YEAR);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(timestamp2));
        int year2 = calendar.get(Calendar.YEAR);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && day1 == day2;
    }

    public void markMarketNoticeShown() {
        PluginApplication.getIns()
                .getmPreferences()
                .putValue(OPEN_MARKET_NOTICE_KEY, System.currentTimeMillis());
    }

    public void startTrial() {
        if (PackageUtil.checkCachedKey(ConfigManager.getInstance().getCachedKey()) != null) {
            return;
        }
        trialConfig = ConfigManager.getInstance().getConfig();
        // Trials that are not measured by time are not tracked by this timer.
        if (!trialConfig.isTrialByTime()) {
            return;
        }
        Logger.log("GamePluginLog", "start", this.elapsedTime, trialConfig.trialDuration,
                trialConfig.isTrialByTime());
        // If the saved count is already used up, for example 600 with a duration of 600, expiry is
        // shown at once instead of ticking.
        if (this.elapsedTime >= trialConfig.trialDuration) {
            showExpiredDialog();
            return;
        }

        // Repeated calls while ticking are ignored, so no second Timer is started.
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        timer = new Timer();
        // The task runs at once and then every 1000 ms on the Timer's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedTime++;
                // With a duration of 600 and 599 elapsed, this tick makes 600, stops the timer and
                // posts the dialog; that last value is saved later by resetTimer.
                if (elapsedTime >= trialConfig.trialDuration) {
                    stopTimer();
                    // This hops to the main-looper handler because the task is running on the
                    // Timer thread.
                    ThreadUtil.postToHandler(handler, new Runnable() {
                        @Override
                        public void run() {
                            showExpiredDialog();
                        }
                    });
                } else {
                    saveElapsedTime();
                }

            }
        }, 0, TRIAL_INTERVAL_MS);
    }
}
