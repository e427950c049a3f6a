package app.config;

/**
 * Metadata describing the currently built application instance.
 */
public final class BuildConfig {
  public static final boolean DEBUG_ENABLED = false;
  public static final String APPLICATION_ID = "xx.xxx.xxxx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tiger";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.18";
  public static final String ARCHIVE_PROVIDER_CLASS = "xx.xxx.xxxx.provider.ArchiveDownProvider";
  public static final String LIBRARY_NAME = "x.xx.xxx";
  public static final String MODULE_NAME = "xxx.xxxx.xxxxx";
  public static final String NET_PROVIDER_CLASS = "xx.xxx.xxxx.provider.NetProvider";
  public static final String API_BASE_URL = "https://api.service.example";
  public static final Boolean DEFAULT_FLAG = Boolean.FALSE;
  public static final Boolean ALT_DEFAULT_FLAG = BuildConfig.DEFAULT_FLAG;
}
