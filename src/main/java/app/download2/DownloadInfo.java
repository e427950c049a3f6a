/*
 * Holds download bookkeeping mapped from JSON: module info entries keyed by string, an ordered
 * sort list and an unzip list. Each collection is created empty, so a JSON body without one of
 * these keys still leaves a non-null collection to iterate.
 */
package app.download2;

import app.clean.rules.ModuleInfo;
import app.data.SimpleViewItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadInfo extends SimpleViewItem {

    @JSONField(name = "cacheInfo")
    public HashMap<String, ModuleInfo> mCacheInfoMap = new HashMap<>();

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
