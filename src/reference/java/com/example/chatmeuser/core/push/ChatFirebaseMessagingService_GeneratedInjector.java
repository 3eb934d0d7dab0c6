/*
 * Declares a single method that injects dependencies into a given ChatFirebaseMessagingService.
 */
package com.example.chatmeuser.core.push;

public interface ChatFirebaseMessagingService_GeneratedInjector {
  void injectChatFirebaseMessagingService(
      ChatFirebaseMessagingService chatFirebaseMessagingService);
}
