/*
 * Names LoginViewModel by string as the lazy map key for BindsModule's binding.
 */
package com.example.chatmeuser.feature.auth.ui;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.chatmeuser.feature.auth.ui.LoginViewModel";
}
