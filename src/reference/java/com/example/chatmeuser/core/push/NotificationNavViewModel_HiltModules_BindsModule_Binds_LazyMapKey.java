/*
 * Holds the view model's fully qualified class name as the key for the binds-side map entry.
 */
package com.example.chatmeuser.core.push;

public final class NotificationNavViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.example.chatmeuser.core.push.NotificationNavViewModel";

  static NotificationNavViewModel keepFieldType = null;
}
