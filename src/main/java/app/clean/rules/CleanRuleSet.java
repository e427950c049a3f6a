/*
 * Collects file cleaning path rules for external storage and the app's private data area, filled
 * either from JSON through parseJson or from plain text through onTextReceived. Both routes store
 * into the same two PathRules fields, and each PathRules holds exclude, include and abandon string
 * lists. A field stays null until a rule for its area arrives. Text parsing only adds includes and
 * reuses an existing PathRules, so its entries add to whatever was already loaded.
 */
package app.clean.rules;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件清理规则集合
 */
public class CleanRuleSet extends JsonLoadable {

    // 外部存储空间路径的清理规则
    public PathRules sdcardRules;

    // 内部私有目录的清理规则
    public PathRules dataRules;

    // 纯文本形式的规则
    public String rawText;

    @Override
    public void parseJson(JSONObject json) throws Exception {
        // Each section that is present replaces any earlier PathRules with a fresh one, and an
        // absent key leaves the field as it was.
        JSONObject sdcard = json.optJSONObject("sdcard");
        if (sdcard != null) {
            sdcardRules = new PathRules();
            sdcardRules.parseJson(sdcard);
        }

        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            dataRules = new PathRules();
            dataRules.parseJson(data);
        }
    }

    @Override
    public void onTextReceived(String text) {
        rawText = text;
        // Rules must be separated by CRLF; a text that uses only \n stays one string and is kept
        // or dropped as a whole according to its prefix.
        String[] rules = text.split("\r\n");
        for (String rule : rules) {
            // For example "/Android/data/x/cache" goes to the sdcard includes and
            // "/data/data/x/cache" to the data includes; an empty line or one like "sdcard/foo"
            // matches neither prefix and is dropped.
            if (rule.startsWith("Android") || rule.startsWith("/Android")) {
                // 外部存储空间
                if (sdcardRules == null) {
                    sdcardRules = new PathRules();
                }
                sdcardRules.includes.add(rule);
            } else if (rule.startsWith("data") || rule.startsWith("/data")) {
                // 内部私有空间
                if (dataRules == null) {
                    dataRules = new PathRules();
                }
                dataRules.includes.add(rule);
            }
        }
    }

    /**
     * 分目录的清理规则集合
     */
    public class PathRules {
        public List<String> excludes;
        public List<String> includes;
        public List<String> abandons;

        public PathRules() {
            excludes = new ArrayList<>();
            includes = new ArrayList<>();
            abandons = new ArrayList<>();
        }

        /**
         * Every array is optional, and entries are appended to lists that the constructor started
         * empty, so a missing key leaves its list empty rather than null.
         */
        public void parseJson(JSONObject json) throws Exception {
            JSONArray jsonArray = json.optJSONArray("exclude");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    excludes.add(jsonArray.getString(i));
                }
            }

            jsonArray = json.optJSONArray("include");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    includes.add(jsonArray.getString(i));
                }
            }

            jsonArray = json.optJSONArray("abandon");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    abandons.add(jsonArray.getString(i));
                }
            }
        }
    }

}
