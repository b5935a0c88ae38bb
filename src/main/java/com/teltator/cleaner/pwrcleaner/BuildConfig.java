package com.teltator.cleaner.pwrcleaner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teltator.cleaner.pwrcleaner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "2.9.46";
  public static final String ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000001";
  public static final String ADMOB_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";
  public static final String ADMOB_NATIVE = "ca-app-pub-0000000000000000/0000000003";
}
