package com.norvarix.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvarix.plugin.application.PluginApplication;

import java.net.URLEncoder;

/**
 * Device facts for the X-Client-Event header (see HttpHeaderHelper.getClientHeader).
 */
public class MachineInfoUtils {

    /**
     * Hardware platform, e.g. "qcom" or "mt6765".
     */
    public final String CPU_PLATFORM = Build.HARDWARE;
    public final String MODEL = Build.MODEL;
    /**
     * API level as text, e.g. "33".
     */
    public final String SDK_ = String.valueOf(Build.VERSION.SDK_INT);

    private volatile static MachineInfoUtils mIns = null;

    private MachineInfoUtils() {
    }

    public static MachineInfoUtils getInstance() {
        if (mIns == null) {
            synchronized (MachineInfoUtils.class) {
                if (mIns == null) {
                    mIns = new MachineInfoUtils();
                }
            }
        }
        return mIns;
    }

    /**
     * URL-encodes a value (UTF-8) so a header stays ASCII when it is sent unencrypted; null gives
     * "".
     */
    public String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * TelephonyManager.getPhoneType(): 0 none, 1 GSM, 2 CDMA, 3 SIP.
     */
    public int getPhoneType() {
        TelephonyManager tm = (TelephonyManager) PluginApplication.getIns()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }
}
