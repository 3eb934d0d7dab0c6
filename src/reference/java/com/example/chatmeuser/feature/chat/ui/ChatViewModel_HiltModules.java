/*
 * Registers ChatViewModel in two class-keyed multibinding maps: BindsModule maps the key to the
 * ViewModel itself, and KeyModule maps the same key to a boolean.
 */
package com.example.chatmeuser.feature.chat.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatViewModel_HiltModules {
  /**
   * Private constructor: the outer class only groups the two modules and is never instantiated.
   */
  private ChatViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds ChatViewModel to a class-keyed map under the type ViewModel. The key is resolved lazily.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ChatViewModel.class)
    public abstract ViewModel binds(ChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChatViewModel.class)
    public static boolean provide() {
      // The value true marks ChatViewModel's key as present in the boolean map.
      return true;
    }
  }
}
