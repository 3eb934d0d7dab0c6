/*
 * Supplies the KeyModule's boolean map entry through one shared factory. get() boxes the result of
 * provide(), which is always true.
 */
package com.example.chatmeuser.core.push;

import dagger.internal.Factory;

public final class NotificationNavViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NotificationNavViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NotificationNavViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created once by the JVM, on the first call to create().
   */
  private static final class InstanceHolder {
    static final NotificationNavViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationNavViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
