/*
 * Declares the dependency-injection component tree for the app. A root singleton component sits at
 * the top, with a retained-activity component beneath it, and activity, ViewModel, fragment, view,
 * view-with-fragment and service components below those. Each nested builder module names one
 * child subcomponent and binds that child's Builder to the matching Hilt builder interface, which
 * is how a parent hands out builders for its children. The chain runs SingletonC to
 * ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to
 * FragmentC and ViewC, and FragmentC to ViewWithFragmentC. The entry-point interfaces each
 * component implements let Hilt's managers and named app classes cast a component and pull
 * builders or bindings from it.
 */
package app.garnerio.chess960;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import app.garnerio.chess960.analytics.AnalyticsViewModel_HiltModules;
import app.garnerio.chess960.analytics.AnalyticsWorker_HiltModule;
import app.garnerio.chess960.data.course.CourseReminderWorker_HiltModule;
import app.garnerio.chess960.di.AppBindings;
import app.garnerio.chess960.di.AppModule;
import app.garnerio.chess960.ui.AsymViewModel_HiltModules;
import app.garnerio.chess960.ui.BalanceViewModel_HiltModules;
import app.garnerio.chess960.ui.DeepLinkViewModel_HiltModules;
import app.garnerio.chess960.ui.SetupPickerViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.account.AppAuthViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.arena.ArenaListViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.arena.ArenaLobbyViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.arena.SpectateViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.challenge.ChallengeViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.challenge.JoinChallengeViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.course.CourseViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.enginegame.EngineGameViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.flow.FlowViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.game.GameViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.home.HomeViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.learn.ChapterViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.learn.LearnMapViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.learn.LessonViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.morning.MorningViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.online.OnlineGameViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.online.OnlineSearchViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.profile.FriendsViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.profile.ProfileViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.profile.ReplayViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleHubViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.settings.SettingsViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.stats.PersonalStatsViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.training.SparringViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.training.TrainingViewModel_HiltModules;
import app.garnerio.chess960.ui.update.UpdateViewModel_HiltModules;
import app.garnerio.chess960.widget.RsWidget;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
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
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested modules and component classes; it has no state or
 * behaviour of its own.
 */
public final class GarneRioApp_HiltComponents {
  /**
   * Private so the holder is never instantiated; everything is reached through its static nested
   * types.
   */
  private GarneRioApp_HiltComponents() {
  }

  /**
   * Declares ViewWithFragmentC as a child of whichever component installs this module, which here
   * is FragmentC.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the concrete builder under the Hilt builder type, so a request for a
     * ViewWithFragmentComponentBuilder yields one that creates ViewWithFragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, making FragmentC its child; the binding lets a FragmentC builder be
   * obtained through the generic FragmentComponentBuilder type, which ActivityC exposes via its
   * FragmentComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC next to the fragment builder module, so views attached straight to an
   * activity get ViewC as a child of ActivityC rather than of a fragment.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC is built under the retained component
   * rather than under an activity, and ViewModel bindings can outlive an activity's configuration
   * change.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC; ActivityRetainedC implements
   * ActivityComponentBuilderEntryPoint so ActivityComponentManager can fetch this builder from it.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in the root SingletonC, making ActivityRetainedC the first level below the singleton
   * scope.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so services get ServiceC directly under the singleton scope without
   * passing through any activity level.
   */
  @Module(
      subcomponents = GarneRioApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Leaf component with no modules of its own; it only sees bindings inherited from FragmentC and
   * its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * The builder extends the Hilt builder interface so the binding in
     * ViewWithFragmentCBuilderModule can map it to that type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implements FragmentEntryPoint so fragments can obtain the default ViewModel factory, and the
   * view-with-fragment builder entry point so ViewComponentManager can build ViewWithFragmentC
   * from a fragment's component.
   */
  @Subcomponent(
      modules = GarneRioApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf under ActivityC for views not tied to a fragment; it adds no modules and inherits
   * everything from the activity level up.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Activity-level component that installs the Hilt activity modules plus the fragment and view
   * builder modules. Implementing MainActivity_GeneratedInjector ties MainActivity's injection to
   * this component. The ActivityCreatorEntryPoint and ActivityEntryPoint expose what the Hilt
   * ViewModel factory needs at activity level.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          GarneRioApp_HiltComponents.FragmentCBuilderModule.class,
          GarneRioApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Mapped to ActivityComponentBuilder by ActivityCBuilderModule; that mapping is how an
    // activity obtains its ActivityC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Every ViewModel with a key module listed here has its binds module listed in ViewModelC; a new
   * ViewModel needs an entry in both lists. The lifecycle and SavedStateHandle wrapper modules
   * place retained-lifecycle and saved-state bindings at this level, where ViewModelC below
   * inherits them.
   */
  @Subcomponent(
      modules = {
          AnalysisViewModel_HiltModules.KeyModule.class,
          AnalyticsViewModel_HiltModules.KeyModule.class,
          AppAuthViewModel_HiltModules.KeyModule.class,
          ArenaListViewModel_HiltModules.KeyModule.class,
          ArenaLobbyViewModel_HiltModules.KeyModule.class,
          AsymEncyclopediaViewModel_HiltModules.KeyModule.class,
          AsymViewModel_HiltModules.KeyModule.class,
          BalanceViewModel_HiltModules.KeyModule.class,
          ChallengeViewModel_HiltModules.KeyModule.class,
          ChapterViewModel_HiltModules.KeyModule.class,
          CourseViewModel_HiltModules.KeyModule.class,
          DeepLineViewModel_HiltModules.KeyModule.class,
          DeepLinkViewModel_HiltModules.KeyModule.class,
          EngineGameViewModel_HiltModules.KeyModule.class,
          FirstMoveViewModel_HiltModules.KeyModule.class,
          FlowViewModel_HiltModules.KeyModule.class,
          FriendsViewModel_HiltModules.KeyModule.class,
          GameViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          JoinChallengeViewModel_HiltModules.KeyModule.class,
          LearnMapViewModel_HiltModules.KeyModule.class,
          LessonViewModel_HiltModules.KeyModule.class,
          MorningViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          OnlineGameViewModel_HiltModules.KeyModule.class,
          OnlineSearchViewModel_HiltModules.KeyModule.class,
          PersonalStatsViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          PuzzleHubViewModel_HiltModules.KeyModule.class,
          PuzzleSolveViewModel_HiltModules.KeyModule.class,
          ReplayViewModel_HiltModules.KeyModule.class,
          GarneRioApp_HiltComponents.ActivityCBuilderModule.class,
          GarneRioApp_HiltComponents.ViewModelCBuilderModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SetupPickerViewModel_HiltModules.KeyModule.class,
          SparringViewModel_HiltModules.KeyModule.class,
          SpectateViewModel_HiltModules.KeyModule.class,
          TrainingViewModel_HiltModules.KeyModule.class,
          UpdateViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Mapped to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule in the root
    // component.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC for services; it adds no modules, so services see only singleton-level
   * bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Holds each ViewModel's binds module together with the Hilt ViewModel factory module.
   * ViewModelFactoriesEntryPoint lets HiltViewModelFactory read the resulting ViewModel bindings
   * from a built ViewModelC.
   */
  @Subcomponent(
      modules = {
          AnalysisViewModel_HiltModules.BindsModule.class,
          AnalyticsViewModel_HiltModules.BindsModule.class,
          AppAuthViewModel_HiltModules.BindsModule.class,
          ArenaListViewModel_HiltModules.BindsModule.class,
          ArenaLobbyViewModel_HiltModules.BindsModule.class,
          AsymEncyclopediaViewModel_HiltModules.BindsModule.class,
          AsymViewModel_HiltModules.BindsModule.class,
          BalanceViewModel_HiltModules.BindsModule.class,
          ChallengeViewModel_HiltModules.BindsModule.class,
          ChapterViewModel_HiltModules.BindsModule.class,
          CourseViewModel_HiltModules.BindsModule.class,
          DeepLineViewModel_HiltModules.BindsModule.class,
          DeepLinkViewModel_HiltModules.BindsModule.class,
          EngineGameViewModel_HiltModules.BindsModule.class,
          FirstMoveViewModel_HiltModules.BindsModule.class,
          FlowViewModel_HiltModules.BindsModule.class,
          FriendsViewModel_HiltModules.BindsModule.class,
          GameViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          JoinChallengeViewModel_HiltModules.BindsModule.class,
          LearnMapViewModel_HiltModules.BindsModule.class,
          LessonViewModel_HiltModules.BindsModule.class,
          MorningViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OnlineGameViewModel_HiltModules.BindsModule.class,
          OnlineSearchViewModel_HiltModules.BindsModule.class,
          PersonalStatsViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          PuzzleHubViewModel_HiltModules.BindsModule.class,
          PuzzleSolveViewModel_HiltModules.BindsModule.class,
          ReplayViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SetupPickerViewModel_HiltModules.BindsModule.class,
          SparringViewModel_HiltModules.BindsModule.class,
          SpectateViewModel_HiltModules.BindsModule.class,
          TrainingViewModel_HiltModules.BindsModule.class,
          UpdateViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Mapped to ViewModelComponentBuilder by ViewModelCBuilderModule in ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Component(
      modules = {
          AnalyticsWorker_HiltModule.class,
          AppBindings.class,
          AppModule.class,
          ApplicationContextModule.class,
          CourseReminderWorker_HiltModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          GarneRioApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          GarneRioApp_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements GarneRioApp_GeneratedInjector,
      SingletonComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      GeneratedComponent, RsWidget.WidgetEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
  }
}
