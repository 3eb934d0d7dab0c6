/*
 * Supplies ChatImageProcessor objects, which take no dependencies: create returns one shared
 * factory, and each get() builds a new processor.
 */
package com.example.chatmeuser.feature.chat.data;

import dagger.internal.Factory;

public final class ChatImageProcessor_Factory implements Factory<ChatImageProcessor> {
  @Override
  public ChatImageProcessor get() {
    return newInstance();
  }

  public static ChatImageProcessor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChatImageProcessor newInstance() {
    return new ChatImageProcessor();
  }

  /**
   * The JVM initializes this holder once, on first use, so the shared factory is created lazily.
   */
  private static final class InstanceHolder {
    static final ChatImageProcessor_Factory INSTANCE = new ChatImageProcessor_Factory();
  }
}
