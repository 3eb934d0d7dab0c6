/*
 * Names AppUpdateViewModel by string as the lazy map key for KeyModule's entry.
 */
package com.example.chatmeuser.core.update;

public final class AppUpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppUpdateViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.chatmeuser.core.update.AppUpdateViewModel";
}
