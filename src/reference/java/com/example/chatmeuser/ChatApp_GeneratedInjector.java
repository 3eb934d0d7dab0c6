/*
 * Injection hook for ChatApp, implemented by the root SingletonC component.
 */
package com.example.chatmeuser;

public interface ChatApp_GeneratedInjector {
  void injectChatApp(ChatApp chatApp);
}
