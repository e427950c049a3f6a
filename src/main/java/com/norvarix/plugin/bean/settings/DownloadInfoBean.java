/*
 * Holds cached download bookkeeping that is written to JSON. It has a map from string keys to
 * archive entries, a list of strings named sortInfo and a list of strings named unzipList. All
 * three start empty rather than null, and toString prints them for logging.
 */
package com.norvarix.plugin.bean.settings;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseCacheBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadInfoBean extends BaseCacheBean {
    @JSONField(name = "cacheInfo")
    public HashMap<String, EntityArchiveBean> mCacheInfoMap = new HashMap<>();
    @JSONField(name = "sortInfo")
    public List<String> sortInfo = new ArrayList<>();
    @JSONField(name = "unzipList")
    public List<String> unzipList = new ArrayList<>();

    @Override
    public String toString() {
        return "DownloadInfoBean{" +
                "mCacheInfoMap=" + mCacheInfoMap +
                ", sortInfo=" + sortInfo +
                ", unzipList=" + unzipList +
                '}';
    }
}
