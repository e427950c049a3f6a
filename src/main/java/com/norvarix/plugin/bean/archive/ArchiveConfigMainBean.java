/*
 * Maps one game's archive configuration from JSON. The int flags are read as booleans, where the
 * exact value 1 means enabled, and sign is split into a list on demand.
 */
package com.norvarix.plugin.bean.archive;

import com.alibaba.fastjson.annotation.JSONField;

public class ArchiveConfigMainBean {

    @JSONField(name = "packageName")
    public String packageName;
    //游戏名称
    @JSONField(name = "appName")
    public String appName;
    //加密标识，1：能加密，0：不能加密
    @JSONField(name = "encFlag")
    public int encFlag;

    public boolean isEncrypt() {
        // Any value other than 1, including the default 0 when the key is absent, means no
        // encryption.
        return encFlag == 1;
    }

    public boolean isVsLimitFlag() {
        return false;
    }

    @JSONField(name = "redirecteGameFile")
    public int redirecteGameFile;

    public boolean isNeedRedirectSDCard() {
        // Redirect only when the flag is exactly 1.
        return redirecteGameFile == 1;
    }

    @JSONField(name = "shareFlag")
    public int shareFlag = TYPE_SHARE_ENABLE;

    public boolean isShareEnable() {
        return TYPE_SHARE_ENABLE == shareFlag;
    }

    @JSONField(name = "sign")
    public String sign;

    //最低支持的游戏版本
    @JSONField(name = "minVersionCode")
    public int minVersionCode;
    @JSONField(name = "versionCode")
    public int versionCode;

    @JSONField(name = "versionName")
    public String versionName;

    public String[] getSignList() {
        // Comma-separated; for example "a,b" gives ["a","b"]. The method expects sign to be set.
        return sign.split(",");
    }

    //配置文件地址
    @JSONField(name = "staticConfigUrl")
    public String configUrl;
    //缓存文件地址
    @JSONField(name = "staticCacheConfigUrl")
    public String cacheConfigUrl;

    public String getConfigUrl() {
        return configUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public static final int TYPE_SHARE_ENABLE = 1;
    public static final int TYPE_SHARE_UNABLE = 0;
}
