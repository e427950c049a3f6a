/*
 * Carries an upload token and related CDN details read from JSON. Helpers report whether an
 * existing key was returned and shorten the m3u8 address.
 */
package com.norvarix.plugin.bean.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class EntityCdnTokenBean {
    @JSONField(name = "uploadToken")
    public String uploadToken;
    @JSONField(name = "domain")
    public String domain;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;
    @JSONField(name = "m3u8Url")
    public String m3u8Url;
    @JSONField(name = "existedKey")
    public String existedKey;

    public boolean isExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }

    public String getSimpleM3U8Url() {
        if (TextUtils.isEmpty(m3u8Url)) {
            return "";
        }
        // 把最前面的的省略
        String key = "media/";
        // Removes everything up to and including the first media/, so x/media/a/b.m3u8 becomes
        // a/b.m3u8. Without that marker the value is returned unchanged.
        int i = m3u8Url.indexOf(key);
        if (i != -1) {
            return m3u8Url.substring(i + key.length());
        }
        return m3u8Url;
    }
}
