/*
 * Supplies ActiveChatShareRegistry objects, which take no dependencies. get() builds a new
 * registry on every call.
 */
package com.example.chatmeuser.core.share;

import dagger.internal.Factory;

public final class ActiveChatShareRegistry_Factory implements Factory<ActiveChatShareRegistry> {
  @Override
  public ActiveChatShareRegistry get() {
    return newInstance();
  }

  public static ActiveChatShareRegistry_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActiveChatShareRegistry newInstance() {
    return new ActiveChatShareRegistry();
  }

  /**
   * Lazy holder: the JVM creates the single shared factory once, when create() first reads
   * INSTANCE.
   */
  private static final class InstanceHolder {
    static final ActiveChatShareRegistry_Factory INSTANCE = new ActiveChatShareRegistry_Factory();
  }
}
