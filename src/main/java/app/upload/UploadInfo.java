/*
 * Holds upload parameters from JSON: a token, an existing key, a key prefix, a domain and a
 * playlist URL.
 */
package app.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadInfo {



    @JSONField(name = "uploadToken")
    public String uploadToken;

    @JSONField(name = "existedKey")
    public String existedKey;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;

    @JSONField(name = "domain")
    public String domain;

    @JSONField(name = "m3u8Url")
    public String m3u8Url;

    /**
     * Returns the text after the first media/ segment, so .../media/a/b.m3u8 gives a/b.m3u8;
     * without that segment it returns the whole URL, and an empty string when unset.
     */
    public String getRelativeM3u8Path() {
        if (!TextUtils.isEmpty(m3u8Url)) {
            String mediaFlag="media/";
            int index = m3u8Url.indexOf(mediaFlag);
            if (index != -1) {
                return m3u8Url.substring(index+mediaFlag.length());
            }
            return m3u8Url;
        }
        return "";
    }

    public boolean hasExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }
}
