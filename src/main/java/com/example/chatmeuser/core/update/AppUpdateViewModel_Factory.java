/*
 * Builds AppUpdateViewModel objects for Dagger by combining an AppUpdateRepository and an
 * ApkUpdateInstaller. get() reads both providers and hands the two values to newInstance, which
 * calls the constructor.
 */
package com.example.chatmeuser.core.update;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<AppUpdateRepository> repositoryProvider;

  private final Provider<ApkUpdateInstaller> installerProvider;

  private AppUpdateViewModel_Factory(Provider<AppUpdateRepository> repositoryProvider,
      Provider<ApkUpdateInstaller> installerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.installerProvider = installerProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // Both dependencies are fetched on every call, so the view model gets whatever each provider
    // yields at that moment.
    return newInstance(repositoryProvider.get(), installerProvider.get());
  }

  public static AppUpdateViewModel_Factory create(Provider<AppUpdateRepository> repositoryProvider,
      Provider<ApkUpdateInstaller> installerProvider) {
    return new AppUpdateViewModel_Factory(repositoryProvider, installerProvider);
  }

  public static AppUpdateViewModel newInstance(AppUpdateRepository repository,
      ApkUpdateInstaller installer) {
    return new AppUpdateViewModel(repository, installer);
  }
}
