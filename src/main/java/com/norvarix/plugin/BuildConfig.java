package com.norvarix.plugin;

public final class BuildConfig {

  public static final String APPLICATION_ID = "xx.xxx.xxxx";

  public static final String ARCHIVE_PROVIDER = "xx.xxx.xxxx.provider.ArchiveDownProvider";

  public static final String BUILD_TYPE = "debug";

  public static final String CC_PACKAGE_NAME = "x.xx.xxx";

  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String EXT_PACKAGE_NAME = "xxx.xxxx.xxxxx";

  public static final String FLAVOR = "tiger";

  public static final Boolean AUTHOR_NAME_FILTER = false;

  public static final Boolean TIME_OVER_EXIT = AUTHOR_NAME_FILTER;

  public static final String NET_PROVIDER = "xx.xxx.xxxx.provider.NetProvider";

  public static final String ONLINE_API = "https://api.plugin-service.example";

  public static final int VERSION_CODE = 30;

  public static final String VERSION_NAME = "1.18";
}
