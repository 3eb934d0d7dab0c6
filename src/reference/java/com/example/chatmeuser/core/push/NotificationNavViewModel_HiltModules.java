/*
 * Holds two Dagger modules that register NotificationNavViewModel under its class key. One binds
 * the view model into a map of ViewModel entries, and the other puts true into a boolean map under
 * the same key.
 */
package com.example.chatmeuser.core.push;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationNavViewModel_HiltModules {
  /**
   * Private constructor: the class only groups the two modules and is not instantiated.
   */
  private NotificationNavViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to a map of ViewModel bindings keyed by its class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NotificationNavViewModel.class)
    public abstract ViewModel binds(NotificationNavViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotificationNavViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
