/*
 * Holds path lists for two areas, "sdcard" and "data", and fills them either from a JSON object
 * through parseJson or from CRLF-separated text through writeText. Each area's ConfigItemBean is
 * created only when its JSON key or a matching text line appears, so either field can stay null.
 * Text input only ever appends to the include lists, and writeText also keeps the raw text.
 */
package com.norvarix.plugin.bean.archive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalArchiveUploadBean extends ArchiveUploadBean {
	public ConfigItemBean sdcard;
	public ConfigItemBean data;
	public String text;

	public class ConfigItemBean {
		public List<String> exclude = new ArrayList<>();
		public List<String> include = new ArrayList<>();
		public List<String> abandon = new ArrayList<>();

		/**
		 * Each of the three keys is optional: a missing or non-array value leaves that list
		 * untouched. Entries are appended, so parsing twice into the same bean duplicates them.
		 */
		protected void parseJson(JSONObject object) throws Exception {
			JSONArray excludeArray = object.optJSONArray("exclude");
			if (excludeArray != null) {
				for (int i = 0; i < excludeArray.length(); i++) {
					exclude.add(excludeArray.getString(i));
				}
			}
			JSONArray includeArray = object.optJSONArray("include");
			if (includeArray != null) {
				for (int i = 0; i < includeArray.length(); i++) {
					include.add(includeArray.getString(i));
				}
			}
			JSONArray abandonArray = object.optJSONArray("abandon");
			if (abandonArray != null) {
				for (int i = 0; i < abandonArray.length(); i++) {
					abandon.add(abandonArray.getString(i));
				}
			}
		}
	}

	@Override
	protected void parseJson(JSONObject object) throws Exception {
		// An absent key leaves the existing field as it was rather than resetting it to null.
		JSONObject sdcardObject = object.optJSONObject("sdcard");
		if (sdcardObject != null) {
			sdcard = new ConfigItemBean();
			sdcard.parseJson(sdcardObject);
		}
		JSONObject dataObject = object.optJSONObject("data");
		if (dataObject != null) {
			data = new ConfigItemBean();
			data.parseJson(dataObject);
		}
	}

	@Override
	public void writeText(String text) {
		this.text = text;
		// Only "\r\n" separates lines, so text using bare "\n" becomes one item. For example,
		// "Android/obb\r\n/data/x\r\nfoo" adds "Android/obb" to sdcard.include and "/data/x" to
		// data.include, and drops "foo". Because these are prefix checks, "database" also lands in
		// data.
		String[] split = text.split("\r\n");
		for (String item : split) {
			if (item.startsWith("Android") || item.startsWith("/Android")) {
				if (sdcard == null) {
					sdcard = new ConfigItemBean();
				}
				sdcard.include.add(item);
			} else if (item.startsWith("data") || item.startsWith("/data")) {
				if (data == null) {
					data = new ConfigItemBean();
				}
				data.include.add(item);
			}
		}
	}
}
