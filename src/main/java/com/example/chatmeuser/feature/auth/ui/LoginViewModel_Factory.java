/*
 * Builds LoginViewModel objects for Dagger from an AuthRepository, an
 * AdminSupportContactRepository and a Context. create() stores the three providers. get() reads
 * them and forwards the values through newInstance to the constructor.
 */
package com.example.chatmeuser.feature.auth.ui;

import android.content.Context;

import com.example.chatmeuser.feature.auth.domain.AuthRepository;
import com.example.chatmeuser.feature.home.data.AdminSupportContactRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider;

  private final Provider<Context> contextProvider;

  private LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.adminSupportContactRepositoryProvider = adminSupportContactRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginViewModel get() {
    // The repository is requested through its AuthRepository type. Whichever implementation is
    // bound to that type is what the view model receives.
    return newInstance(authRepositoryProvider.get(), adminSupportContactRepositoryProvider.get(), contextProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<Context> contextProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, adminSupportContactRepositoryProvider, contextProvider);
  }

  /**
   * The parameter order matches the LoginViewModel constructor and the order used in get().
   * Calling this directly skips the providers entirely.
   */
  public static LoginViewModel newInstance(AuthRepository authRepository,
      AdminSupportContactRepository adminSupportContactRepository, Context context) {
    return new LoginViewModel(authRepository, adminSupportContactRepository, context);
  }
}
