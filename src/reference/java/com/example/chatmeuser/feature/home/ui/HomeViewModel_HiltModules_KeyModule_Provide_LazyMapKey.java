/*
 * Holds HomeViewModel's qualified class name as the string key for the KeyModule map entry.
 */
package com.example.chatmeuser.feature.home.ui;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.chatmeuser.feature.home.ui.HomeViewModel";
}
