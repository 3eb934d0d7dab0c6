/*
 * Lays out the app's component tree. SingletonC is the root and holds the app-wide modules. Each
 * nested builder module names one subcomponent as a child of the component that installs it, and
 * binds that child's Builder to the matching Hilt builder interface, so Hilt's component managers
 * can create the child through that interface. The tree is SingletonC over ActivityRetainedC and
 * ServiceC, ActivityRetainedC over ActivityC and ViewModelC, ActivityC over ViewC and FragmentC,
 * and FragmentC over ViewWithFragmentC. Dagger implements these abstract classes; their interfaces
 * set what each one can inject or expose.
 */
package com.example.chatmeuser;

import com.example.chatmeuser.core.di.CoilModule;
import com.example.chatmeuser.core.di.DataStoreModule;
import com.example.chatmeuser.core.di.DatabaseModule;
import com.example.chatmeuser.core.di.DispatcherBindModule;
import com.example.chatmeuser.core.di.DispatcherModule;
import com.example.chatmeuser.core.di.NetworkModule;
import com.example.chatmeuser.core.push.ChatFirebaseMessagingService_GeneratedInjector;
import com.example.chatmeuser.core.push.NotificationNavViewModel_HiltModules;
import com.example.chatmeuser.core.push.PushModule;
import com.example.chatmeuser.core.update.AppUpdateViewModel_HiltModules;
import com.example.chatmeuser.feature.auth.data.AuthBindModule;
import com.example.chatmeuser.feature.auth.data.AuthNetworkModule;
import com.example.chatmeuser.feature.auth.ui.LoginViewModel_HiltModules;
import com.example.chatmeuser.feature.chat.data.ChatModule;
import com.example.chatmeuser.feature.chat.ui.ChatViewModel_HiltModules;
import com.example.chatmeuser.feature.home.data.InboxModule;
import com.example.chatmeuser.feature.home.ui.HomeViewModel_HiltModules;
import com.example.chatmeuser.feature.user.data.UserModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

public final class ChatApp_HiltComponents {
  /**
   * Private and empty, so the class cannot be instantiated from outside and serves only to group
   * the nested types.
   */
  private ChatApp_HiltComponents() {
  }

  /**
   * Parent of ActivityC and ViewModelC through its two builder modules. Each ViewModel's KeyModule
   * sits here, while its BindsModule sits in ViewModelC, so a new ViewModel has to be added to
   * both lists.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          AppUpdateViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          NotificationNavViewModel_HiltModules.KeyModule.class
      }
  )
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Hilt reaches this Builder as ActivityRetainedComponentBuilder through
    // ActivityRetainedCBuilderModule; each Builder below is exposed the same way.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. It holds the five ViewModel BindsModules and Hilt's ViewModel
   * factory module, and its ViewModelFactoriesEntryPoint interface is how Hilt's factory gets at
   * those bindings.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          AppUpdateViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          NotificationNavViewModel_HiltModules.BindsModule.class
      }
  )
  public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Has no modules and no children, so as a leaf under ActivityC it can use only bindings
   * inherited from its ancestors.
   */
  @Subcomponent
  public static abstract class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Activity-level child of ActivityRetainedC. Implementing MainActivity_GeneratedInjector is what
   * lets it inject MainActivity, and its two builder modules make it the parent of ViewC and
   * FragmentC.
   */
  @Subcomponent(modules = {
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
      ViewCBuilderModule.class,
      FragmentCBuilderModule.class
  })
  public static abstract class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Fragment-level child of ActivityC; its single module makes it the parent of ViewWithFragmentC.
   */
  @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
  public static abstract class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf under FragmentC for views tied to a fragment; like ViewC, it adds no modules.
   */
  @Subcomponent
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC. Implementing ChatFirebaseMessagingService_GeneratedInjector lets it
   * inject that service, and with no modules of its own it uses only the root's bindings.
   */
  @Subcomponent
  public static abstract class ServiceC implements ChatFirebaseMessagingService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component. The storage, network, feature, push, dispatcher and Coil modules listed here
   * are visible to every subcomponent, because Dagger children inherit their parent's bindings. It
   * carries both the jakarta and the javax Singleton annotation, so bindings scoped with either
   * one are accepted here.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          AuthNetworkModule.class,
          AuthBindModule.class,
          DataStoreModule.class,
          DatabaseModule.class,
          NetworkModule.class,
          ChatModule.class,
          InboxModule.class,
          UserModule.class,
          PushModule.class,
          DispatcherModule.class,
          DispatcherBindModule.class,
          CoilModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public static abstract class SingletonC implements ChatApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Installed in ActivityRetainedC, which is why ViewModelC is built from the retained scope and
     * not from an activity.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, which hangs ActivityRetainedC directly off the root; without it, Hilt
   * would have no ActivityRetainedComponentBuilder binding.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Follows the same pattern for ServiceC; without it, no service component builder could be
   * obtained from the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
