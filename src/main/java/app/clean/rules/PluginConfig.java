/*
 * Plugin configuration bound to JSON that exposes its integer flags as booleans; shareFlag
 * defaults to 1, so sharing is on unless the JSON sets another value.
 */
package app.clean.rules;

import com.alibaba.fastjson.annotation.JSONField;

public class PluginConfig {

	public static final int ENC_DISABLED = 0;
	@JSONField(name = "encFlag")
	public int encFlag;
	public static final int ENC_ENABLED = 1;
	@JSONField(name = "sign")
	public String sign;
	@JSONField(name = "appName")
	public String appName;
	@JSONField(name = "packageName")
	public String packageName;
	//版本名
	@JSONField(name = "versionName")
	public String versionName;
	//版本号
	@JSONField(name = "versionCode")
	public int versionCode;
	@JSONField(name = "minVersionCode")
	public int minVersionCode;
	@JSONField(name = "staticConfigUrl")
	public String configUrl;

	public String getConfigUrl() {
		return configUrl;
	}

	/**
	 * Compared with ENC_ENABLED (1), so only exactly 1 makes isRedirectedGameFile true.
	 */
	@JSONField(name = "redirecteGameFile")
	public int redirecteGameFile;
	@JSONField(name = "staticCacheConfigUrl")
	public String cacheConfigUrl;
	@JSONField(name = "shareFlag")
	public int shareFlag = 1;

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Splits the comma-separated sign field, so "a,b" gives two entries and an empty string gives
	 * one empty entry.
	 */
	public String[] getSigns() {
		return sign.split(",");
	}

	public boolean isEncrypted() {
		return ENC_ENABLED == encFlag;
	}

	public boolean isRedirectedGameFile() {
		return ENC_ENABLED == redirecteGameFile;
	}

	public boolean isShared() {
		return 1 == shareFlag;
	}

	public boolean isHidden() {
		return false;
	}
}
