/*
 * Builds a JSON description of the device and attaches it as the X-Client-Event header to an
 * OkHttp request builder, an HttpURLConnection or a plain header map. Each putHeader overload
 * calls getClientHeader and tries to AES-encode the JSON. If encoding works, it also sets
 * encode=true. If encoding throws, the plain JSON is sent without that flag, so the flag is
 * present only when the header value is encoded.
 */
package com.norvarix.plugin.core.network.base;

import android.content.Context;
import android.os.Build;

import com.norvarix.plugin.utils.AESUtil;
import com.norvarix.plugin.utils.MachineInfoUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class HttpHeaderHelper {

    public static void putHeader(Context context, Request.Builder builder) {
        String sData = getClientHeader(context);
        try {
            builder.addHeader("X-Client-Event", AESUtil.encode(sData));
            builder.addHeader("encode", "true");
        } catch (Exception e) {
            // AESUtil.encode threw before either header in the try block was added, so the raw
            // JSON goes out with no encode flag.
            builder.addHeader("X-Client-Event", sData);
            e.printStackTrace();
        }
    }

    public static void putHeader(Context context, HttpURLConnection urlConnection) {
        String sData = getClientHeader(context);
        try {
            urlConnection.setRequestProperty("X-Client-Event", AESUtil.encode(sData));
            urlConnection.setRequestProperty("encode", "true");
        } catch (Exception e) {
            urlConnection.setRequestProperty("X-Client-Event", sData);
            e.printStackTrace();
        }
    }

    /**
     * Map variant; put replaces any X-Client-Event or encode entry already in the map.
     */
    public static void putHeader(Context context, HashMap<String, String> mapHeader) {
        String sData = getClientHeader(context);
        try {
            mapHeader.put("X-Client-Event", AESUtil.encode(sData));
            mapHeader.put("encode", "true");
        } catch (Exception e) {
            mapHeader.put("X-Client-Event", sData);
            e.printStackTrace();
        }
    }

    /**
     * Collects the CPU platform, model, OS version and manufacturer, each passed through
     * MachineInfoUtils.encode, plus the phone type. If a put fails, the error is logged and the
     * fields added so far are kept, so a JSON object string is always returned, with only some
     * fields or none in it.
     */
    public static String getClientHeader(Context context) {
        MachineInfoUtils pluginMachineInfo = MachineInfoUtils.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", pluginMachineInfo.encode(pluginMachineInfo.CPU_PLATFORM));
            jsonObject.put("model_name", pluginMachineInfo.encode(pluginMachineInfo.MODEL));
            jsonObject.put("os_version", pluginMachineInfo.encode(pluginMachineInfo.SDK_));
            jsonObject.put("manufacturer", pluginMachineInfo.encode(Build.MANUFACTURER));
            jsonObject.put("phone_type", pluginMachineInfo.getPhoneType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
