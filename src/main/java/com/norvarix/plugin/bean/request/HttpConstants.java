package com.norvarix.plugin.bean.request;

import com.norvarix.plugin.BuildConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.net.URI;

/**
 * Server addresses. The API base is the JVM system property "norvarix.api.base" when set, else
 * BuildConfig.ONLINE_API; the Qiniu upload host is the property "norvarix.upload.host" when set,
 * else the SDK's own choice.
 */
public class HttpConstants {
    private static final String KEY_API_BASE = "norvarix.api.base";
    private static final String KEY_UPLOAD_HOST = "norvarix.upload.host";

    private static String getApiBase() {
        return System.getProperty(KEY_API_BASE, BuildConfig.ONLINE_API);
    }

    /**
     * String.format pattern: the first %s is the action name, the second the sign token.
     */
    public static String getBUS_API() {
        return getApiBase() + "/api?action=%s&token=%s";
    }

    /**
     * The domain tag sent as domainNameParameter: the host of the API base.
     */
    public static String getDomain() {
        return URI.create(getApiBase()).getHost();
    }

    /**
     * Qiniu configuration builder; with "norvarix.upload.host" (e.g. "http://127.0.0.1:8080") set,
     * uploads go to that host over plain http.
     */
    public static Configuration.Builder newUploadConfigBuilder() {
        Configuration.Builder builder = new Configuration.Builder();
        String host = System.getProperty(KEY_UPLOAD_HOST);
        if (host != null) {
            builder.zone(new FixedZone(new String[]{URI.create(host).getAuthority()})).useHttps(false);
        }
        return builder;
    }
}
