/*
 * Holds ChatViewModel's fully qualified name as the lazy map key string for the KeyModule boolean
 * entry.
 */
package com.example.chatmeuser.feature.chat.ui;

@SuppressWarnings({
    "unchecked",
    "cast"
})
public final class ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChatViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.chatmeuser.feature.chat.ui.ChatViewModel";
}
