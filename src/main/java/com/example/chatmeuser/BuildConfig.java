package com.example.chatmeuser;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.mcomm.app";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.3.0";

  public static final int VERSION_CODE = 14;

  public static final String ADMIN_SUPPORT_DIAL = "";

  public static final String API_BASE_URL = "https://api.sample-chat.example";

  public static final String APP_UPDATE_MANIFEST_URL = "https://updates.sample-chat.example/app/android-release.json";
}
