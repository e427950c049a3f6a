/*
 * Collects device details into a JSON string and attaches it under the X-Client-Event header,
 * encrypted when possible. The three add methods differ only in their target: an
 * HttpURLConnection, a plain header map or an OkHttp request builder. Each one builds the JSON
 * fresh, tries CryptoUtils.encryptString, and falls back to the plain JSON when that throws.
 */
package app.network.base;

import app.common.CryptoUtils;
import app.common.DeviceInfo;

import android.content.Context;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * HTTP 头工具类
 * 
 * 提供设备信息加密和HTTP头添加功能
 */
public class HeaderUtils {

    /**
     * 获取设备信息 JSON 字符串（未加密）
     */
    public static String getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value except phone_type passes through DeviceInfo.normalize. If a put throws,
            // the JSON keeps only the keys added before it.
            jsonObject.put("platform", deviceInfo.normalize(deviceInfo.platform));
            jsonObject.put("model_name", deviceInfo.normalize(deviceInfo.model));
            jsonObject.put("os_version", deviceInfo.normalize(deviceInfo.osVersion));
            jsonObject.put("manufacturer", deviceInfo.normalize(Build.MANUFACTURER));
            jsonObject.put("phone_type", deviceInfo.getPhoneType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonObject.toString();
    }

    /**
     * 为 HttpURLConnection 添加加密的设备信息头
     */
    public static void addUrlConnectionHeaders(Context context, HttpURLConnection connection) {
        String deviceInfoJson = getDeviceInfo(context);
        try {
            // On success, the encrypted text goes out together with an encode=true header. If
            // encryption throws, the plain JSON goes out without the encode header, so the
            // presence of that header tells the two forms apart.
            String encryptedResult = CryptoUtils.encryptString(deviceInfoJson);
            // setRequestProperty replaces any earlier value for the same header name.
            connection.setRequestProperty("X-Client-Event", encryptedResult);
            connection.setRequestProperty("encode", "true");  // 标记为已加密
        } catch (Exception e) {
            // 加密失败时降级到明文
            connection.setRequestProperty("X-Client-Event", deviceInfoJson);
            e.printStackTrace();
        }
    }

    /**
     * 为 HashMap 头添加加密的设备信息
     */
    public static void putMapHeaders(Context context, HashMap<String, String> headers) {
        String deviceInfoJson = getDeviceInfo(context);
        try {
            String encryptedResult = CryptoUtils.encryptString(deviceInfoJson);
            // A HashMap put likewise replaces an earlier value for the same key.
            headers.put("X-Client-Event", encryptedResult);
            headers.put("encode", "true");  // 标记为已加密
        } catch (Exception e) {
            // 加密失败时降级到明文
            headers.put("X-Client-Event", deviceInfoJson);
            e.printStackTrace();
        }
    }

    /**
     * 为 OkHttp Request.Builder 添加加密的设备信息头
     */
    public static void addOkHttpHeaders(Context context, Request.Builder builder) {
        String deviceInfoJson = getDeviceInfo(context);
        try {
            String encryptedResult = CryptoUtils.encryptString(deviceInfoJson);
            // OkHttp addHeader appends rather than replaces, so calling this twice on one builder
            // sends both headers twice.
            builder.addHeader("X-Client-Event", encryptedResult);
            builder.addHeader("encode", "true");  // 标记为已加密
        } catch (Exception e) {
            // 加密失败时降级到明文
            builder.addHeader("X-Client-Event", deviceInfoJson);
            e.printStackTrace();
        }
    }
}
