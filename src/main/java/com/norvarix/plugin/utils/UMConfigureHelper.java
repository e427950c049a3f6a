/*
 * Wraps the Umeng analytics SDK in static calls. preInit registers the app key early. init turns
 * on logging in debug builds, starts the SDK for a phone device and sets automatic page
 * collection, once per process. onResume and onPause call init before reporting, so lifecycle
 * tracking works even without an earlier explicit init. The page hooks report named page starts
 * and ends, and onEvent sends a custom event keyed by an id from the environment settings.
 */
package com.norvarix.plugin.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norvarix.plugin.BuildConfig;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.helper.config.VSEnvironmentHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟初始化
 */
public class UMConfigureHelper {
    private static final String TAG = UMConfigureHelper.class.getSimpleName();
    private static boolean mInit;
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * umeng 初始化，只执行一次
     */
    public static void init(Context context) {
        try {
            if (mInit) {
                return;
            }
            // The flag is set before the SDK calls, so a later call returns early even if one of
            // those calls threw.
            mInit = true;
            MobclickAgent.setDebugMode(BuildConfig.DEBUG);
            // 在此处调用基础组件包提供的初始化函数
            // 参数一：当前上下文context；
            // 参数二：应用申请的Appkey（需替换）；
            // 参数三：渠道名称；
            // 参数四：设备类型，必须参数，传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；默认为手机；
            // 参数五：Push推送业务的secret 填充Umeng Message Secret对应信息（需替换）
            // 日志开关
            UMConfigure.setLogEnabled(BuildConfig.DEBUG);
            UMConfigure.init(context, APP_KEY, "", UMConfigure.DEVICE_TYPE_PHONE, "");
            //页面模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
        }
    }

    /**
     * 预初始化
     */
    public static void preInit(Application application) {
        UMConfigure.preInit(application, APP_KEY, "");
    }

    public static void onResume(Context context) {
        init(context);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        init(context);
        MobclickAgent.onPause(context);
    }

    public static void onPageResume(Activity context, String name) {
        MobclickAgent.onPageStart(name);
    }

    public static void onPagePause(Activity context, String name) {
        MobclickAgent.onPageEnd(name);
    }

    /**
     * The environment id serves both as the event id and as the only attribute key. For example,
     * value "buy" with id "e1" reports event e1 with the map {e1: buy}.
     */
    public static void onEvent(String value) {
        String id = VSEnvironmentHelper.getIns().getUMEventId();
        Map<String, String> map = new HashMap<String, String>();
        map.put(id, value);
        MobclickAgent.onEvent(PluginApplication.mApplication, id, map);
    }
}
