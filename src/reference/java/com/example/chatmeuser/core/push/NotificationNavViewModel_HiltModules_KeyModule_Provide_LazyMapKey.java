/*
 * Records the same class-name key as the binds side, this time for the KeyModule's boolean map
 * entry.
 */
package com.example.chatmeuser.core.push;

public final class NotificationNavViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.example.chatmeuser.core.push.NotificationNavViewModel";

  static NotificationNavViewModel keepFieldType = null;
}
