/*
 * Enforces a trial play-time limit while the target package is not installed. A singleton loads
 * the accumulated play seconds from the plugin preferences, and start runs a Timer that adds one
 * each second and saves it until the configured trialDuration is reached. The countdown then
 * stops, and on the main thread onTimeOver either exits the process or shows a non-cancelable
 * notice whose button opens a configured URL in the browser. destory stops the timer and saves the
 * counter. The class also stores and compares a per-day marker for a market notice.
 */
package com.norvarix.plugin.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.norvarix.plugin.BuildConfig;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.listener.OnDlgItemClickListener;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.BrowserUtils;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.PackageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ExperienceHelper {
    private static final String EXPER_TIME = "EXPER_TIME";//体验时间
    private Handler mHandler;

    private long mPlayTime;
    private static final long SECOND = 1000L;
    private boolean mTimerRunning = false;
    private Timer mTimer;
    /**
     * Double-checked locking, where volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile ExperienceHelper mIns;
    public static final ExperienceHelper getIns(){
        if(mIns == null) {
            synchronized (ExperienceHelper.class){
                if(mIns == null) {
                    mIns = new ExperienceHelper();
                }
            }
        }

        return mIns;
    }

    private ExperienceHelper(){
        // Restores the seconds already played across launches, or 0 when nothing was saved.
        mPlayTime = PluginApplication.getIns().getmPreferences().getLong(EXPER_TIME,0);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private ConfigBean mConfigbean;

    public void start() {
        // With the target package installed, no limit applies.
        if(PackageUtils.getPackageInfo(ConfigHelper.getIns().getTargetPackageName()) != null){
            return;
        }

        mConfigbean = ConfigHelper.getIns().getConfigBean();
        if(!mConfigbean.isExperienceLimit()) {
            return;
        }

        GamePluginLog.i("GamePluginLog","start",mPlayTime,mConfigbean.trialDuration,mConfigbean.isExperienceLimit());

        // The counter is already at or past the limit, for example 600 of 600 seconds, so the end
        // handling runs at once without a timer.
        if(mPlayTime >= mConfigbean.trialDuration) {
            onTimeOver();
            return;
        }

        // Prevents a second Timer when start is called again while counting.
        if(mTimerRunning) {
            return;
        }

        mTimerRunning = true;

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread once per second, starting immediately.
                // Example: with trialDuration 600 and a saved 598, the ticks reach 599, which is
                // saved, and then 600, which stops the timer.
                mPlayTime++;
                if(mPlayTime >= mConfigbean.trialDuration) {
                    cancelCountDown();
                    // The dialog and exit work go to the main-looper handler because this tick
                    // runs off the UI thread.
                    HandlerUtils.post(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            onTimeOver();
                        }
                    });
                }else {
                    savePlayTime();
                }
            }
        }, 0, SECOND);
    }

    private void onTimeOver() {
        // Checked again so that an install made during play skips the end handling.
        if(PackageUtils.getPackageInfo(ConfigHelper.getIns().getTargetPackageName()) != null){
            return;
        }

        Runnable exitRunnable = new Runnable() {
            @Override
            public void run() {
                ExperienceHelper.this.destory();
                System.exit(-1);
                SimpleActivityLifecycleCallbacks.getIns().destroyAll();
            }
        };

        // Build flag that chooses an immediate exit over the notice dialog.
        if (BuildConfig.TIME_OVER_EXIT) {
            exitRunnable.run();
            return;
        }

        Context context = SimpleActivityLifecycleCallbacks.getIns().getContext();
        DlgNotice noticeDlg = new DlgNotice(context);
        noticeDlg.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
        noticeDlg.setSureSequence("去安装");
        // Together with hideCancel, this leaves the sure button as the only way to act on the
        // notice.
        noticeDlg.setCancelable(false);
        noticeDlg.hideCancel();
        noticeDlg.setContentSequence(Html.fromHtml(mConfigbean.trialEndTips));
        noticeDlg.setSureClickListener(new OnDlgItemClickListener<DlgNotice>() {
            @Override
            public void onClick(View view, DlgNotice dialog) {
                Context context = SimpleActivityLifecycleCallbacks.getIns().getContext();
                BrowserUtils.openBrowser(context,ConfigHelper.getIns().getConfigBean().goCcplayUrl);
            }
        });
        noticeDlg.setCancelClickListener(new OnDlgItemClickListener<DlgNotice>() {
            @Override
            public void onClick(View view, DlgNotice dialog) {
                if(exitRunnable != null) {
                    exitRunnable.run();
                }
            }
        });

        // Dismisses dialogs tracked for this context before the notice is shown.
        DlgManagerHelper.getIns().dismissDialog(context);
        noticeDlg.show();
    }

    private void cancelCountDown() {
        // Makes repeated calls harmless once the timer has stopped.
        if(mTimer == null || !mTimerRunning){
            return;
        }

        mTimerRunning = false;
        mTimer.cancel();
    }

    //销毁之前存档
    public void destory() {
        cancelCountDown();
        savePlayTime();
        // Cleared because a cancelled Timer cannot schedule again, and start creates a fresh one.
        mTimer = null;
    }

    private void savePlayTime() {
        PluginApplication.getIns().getmPreferences().put(EXPER_TIME,mPlayTime);
    }

    public boolean canPlay() {
        long playtime = PluginApplication.getIns().getmPreferences().getLong(EXPER_TIME,0);
        // True while the in-memory count has not run ahead of the stored one.
        return mPlayTime <= playtime;
    }

    public void saveOpenMarketToday() {
        // Stores the current time in milliseconds, and only its calendar day matters to
        // isMarketOpenToday.
        PluginApplication.getIns().getmPreferences().put("open_market_notice_show_today", System.currentTimeMillis());
    }

    public boolean isMarketOpenToday() {
        long saveTime = PluginApplication.getIns().getmPreferences().getLong("open_market_notice_show_today", 0);
        return isSameDay(saveTime,System.currentTimeMillis());
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next day
     * give false.
     */
    public boolean isSameDay(long day1, long day2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(day1));
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        cal.setTime(new Date(day2));
        final int dayOfYear2 = cal.get(Calendar.DAY_OF_YEAR);
        final int year2 = cal.get(Calendar.YEAR);
        return dayOfYear == dayOfYear2 && year == year2;
    }
}
