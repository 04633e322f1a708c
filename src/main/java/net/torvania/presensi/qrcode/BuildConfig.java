package net.torvania.presensi.qrcode;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.torvania.presensi.qrcode";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "1.1.3.6";
}
