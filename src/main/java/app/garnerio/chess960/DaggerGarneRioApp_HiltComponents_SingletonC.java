/*
 * Builds the application's Hilt dependency graph. The root is a singleton component created once
 * from an ApplicationContextModule. Nested under it are builders and implementations for the
 * retained-activity, activity, fragment, view, view-with-fragment, view-model and service
 * components, and each child keeps references to its parents. Singleton objects are made on demand
 * by an integer-keyed switch provider and cached through DoubleCheck or SingleCheck. View models
 * are built new on each request through a second switch with ids 0 to 36. Each builder needs its
 * required inputs set before build().
 */
package app.garnerio.chess960;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.garnerio.chess960.analytics.AnalyticsIdStore;
import app.garnerio.chess960.analytics.AnalyticsLifecycleObserver;
import app.garnerio.chess960.analytics.AnalyticsTracker;
import app.garnerio.chess960.analytics.AnalyticsUploadScheduler;
import app.garnerio.chess960.analytics.AnalyticsUploader;
import app.garnerio.chess960.analytics.AnalyticsViewModel;
import app.garnerio.chess960.analytics.AnalyticsViewModel_HiltModules;
import app.garnerio.chess960.analytics.AnalyticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.analytics.AnalyticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.analytics.AnalyticsWorker;
import app.garnerio.chess960.analytics.AnalyticsWorker_AssistedFactory;
import app.garnerio.chess960.analytics.PersonalStatsRepository;
import app.garnerio.chess960.analytics.PersonalStatsTracker;
import app.garnerio.chess960.core.AppVisibility;
import app.garnerio.chess960.core.GameHandoff;
import app.garnerio.chess960.core.MusicPlayer;
import app.garnerio.chess960.core.SoundPlayer;
import app.garnerio.chess960.data.AsymEncyclopediaRepository;
import app.garnerio.chess960.data.AsymRepository;
import app.garnerio.chess960.data.AsymScreenRepository;
import app.garnerio.chess960.data.BalanceRepository;
import app.garnerio.chess960.data.CharacterLinesRepository;
import app.garnerio.chess960.data.CharacterRepository;
import app.garnerio.chess960.data.CourseRepository;
import app.garnerio.chess960.data.DeepLineRepository;
import app.garnerio.chess960.data.FirstMoveRepository;
import app.garnerio.chess960.data.InstallReferrerHandler;
import app.garnerio.chess960.data.LearnRepository;
import app.garnerio.chess960.data.MorningRepository;
import app.garnerio.chess960.data.PackStore;
import app.garnerio.chess960.data.PuzzleRepository;
import app.garnerio.chess960.data.SettingsRepository;
import app.garnerio.chess960.data.StreakRepository;
import app.garnerio.chess960.data.analysis.AnalysisRepository;
import app.garnerio.chess960.data.course.CourseReminderScheduler;
import app.garnerio.chess960.data.course.CourseReminderWorker;
import app.garnerio.chess960.data.course.CourseReminderWorker_AssistedFactory;
import app.garnerio.chess960.data.db.AnalyticsDao;
import app.garnerio.chess960.data.db.CourseDao;
import app.garnerio.chess960.data.db.FlowDao;
import app.garnerio.chess960.data.db.LessonProgressDao;
import app.garnerio.chess960.data.db.MentorGameDao;
import app.garnerio.chess960.data.db.PersonalStatsDao;
import app.garnerio.chess960.data.db.PuzzleDao;
import app.garnerio.chess960.data.db.RsDatabase;
import app.garnerio.chess960.data.online.OnlineRepository;
import app.garnerio.chess960.data.update.ApkUpdateInstaller;
import app.garnerio.chess960.data.update.StorePagePlayUpdateLauncher;
import app.garnerio.chess960.data.update.UpdateRepository;
import app.garnerio.chess960.di.AppModule_ProvideAnalyticsDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvideAnalyticsScopeFactory;
import app.garnerio.chess960.di.AppModule_ProvideCourseDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvideDatabaseFactory;
import app.garnerio.chess960.di.AppModule_ProvideFlowDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvideLessonProgressDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvideMentorGameDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvidePersonalStatsDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvidePuzzleDaoFactory;
import app.garnerio.chess960.di.AppModule_ProvideSettingsDataStoreFactory;
import app.garnerio.chess960.engine.CharacterEngine;
import app.garnerio.chess960.engine.EngineService;
import app.garnerio.chess960.engine.analysis.GameAnalyzer;
import app.garnerio.chess960.flow.FlowRepository;
import app.garnerio.chess960.learn.commentary.CommentaryControllerFactory;
import app.garnerio.chess960.push.CallPushRepository;
import app.garnerio.chess960.ui.AsymViewModel;
import app.garnerio.chess960.ui.AsymViewModel_HiltModules;
import app.garnerio.chess960.ui.AsymViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.AsymViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.BalanceViewModel;
import app.garnerio.chess960.ui.BalanceViewModel_HiltModules;
import app.garnerio.chess960.ui.BalanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.BalanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.DeepLinkViewModel;
import app.garnerio.chess960.ui.DeepLinkViewModel_HiltModules;
import app.garnerio.chess960.ui.DeepLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.DeepLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.SetupPickerViewModel;
import app.garnerio.chess960.ui.SetupPickerViewModel_HiltModules;
import app.garnerio.chess960.ui.SetupPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.SetupPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.account.AppAuthViewModel;
import app.garnerio.chess960.ui.screens.account.AppAuthViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.account.AppAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.account.AppAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel;
import app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.arena.ArenaListViewModel;
import app.garnerio.chess960.ui.screens.arena.ArenaListViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.arena.ArenaListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.arena.ArenaListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.arena.ArenaLobbyViewModel;
import app.garnerio.chess960.ui.screens.arena.ArenaLobbyViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.arena.ArenaLobbyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.arena.ArenaLobbyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.arena.SpectateViewModel;
import app.garnerio.chess960.ui.screens.arena.SpectateViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.arena.SpectateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.arena.SpectateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel;
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.challenge.ChallengeViewModel;
import app.garnerio.chess960.ui.screens.challenge.ChallengeViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.challenge.ChallengeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.challenge.ChallengeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.challenge.JoinChallengeViewModel;
import app.garnerio.chess960.ui.screens.challenge.JoinChallengeViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.challenge.JoinChallengeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.challenge.JoinChallengeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.course.CourseViewModel;
import app.garnerio.chess960.ui.screens.course.CourseViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.course.CourseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.course.CourseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel;
import app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.enginegame.EngineGameViewModel;
import app.garnerio.chess960.ui.screens.enginegame.EngineGameViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.enginegame.EngineGameViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.enginegame.EngineGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel;
import app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.flow.FlowViewModel;
import app.garnerio.chess960.ui.screens.flow.FlowViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.flow.FlowViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.flow.FlowViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.game.GameViewModel;
import app.garnerio.chess960.ui.screens.game.GameViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.game.GameViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.game.GameViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.home.HomeViewModel;
import app.garnerio.chess960.ui.screens.home.HomeViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.learn.ChapterViewModel;
import app.garnerio.chess960.ui.screens.learn.ChapterViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.learn.ChapterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.learn.ChapterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.learn.LearnMapViewModel;
import app.garnerio.chess960.ui.screens.learn.LearnMapViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.learn.LearnMapViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.learn.LearnMapViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.learn.LessonViewModel;
import app.garnerio.chess960.ui.screens.learn.LessonViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.learn.LessonViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.learn.LessonViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.morning.MorningViewModel;
import app.garnerio.chess960.ui.screens.morning.MorningViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.morning.MorningViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.morning.MorningViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel;
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.online.OnlineGameViewModel;
import app.garnerio.chess960.ui.screens.online.OnlineGameViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.online.OnlineGameViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.online.OnlineGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.online.OnlineSearchViewModel;
import app.garnerio.chess960.ui.screens.online.OnlineSearchViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.online.OnlineSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.online.OnlineSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.profile.FriendsViewModel;
import app.garnerio.chess960.ui.screens.profile.FriendsViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.profile.FriendsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.profile.FriendsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.profile.ProfileViewModel;
import app.garnerio.chess960.ui.screens.profile.ProfileViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.profile.ReplayViewModel;
import app.garnerio.chess960.ui.screens.profile.ReplayViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.profile.ReplayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.profile.ReplayViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleHubViewModel;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleHubViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleHubViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.settings.SettingsViewModel;
import app.garnerio.chess960.ui.screens.settings.SettingsViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.stats.PersonalStatsViewModel;
import app.garnerio.chess960.ui.screens.stats.PersonalStatsViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.stats.PersonalStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.stats.PersonalStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.training.SparringViewModel;
import app.garnerio.chess960.ui.screens.training.SparringViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.training.SparringViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.training.SparringViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.screens.training.TrainingViewModel;
import app.garnerio.chess960.ui.screens.training.TrainingViewModel_HiltModules;
import app.garnerio.chess960.ui.screens.training.TrainingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.screens.training.TrainingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.garnerio.chess960.ui.update.UpdateViewModel;
import app.garnerio.chess960.ui.update.UpdateViewModel_HiltModules;
import app.garnerio.chess960.ui.update.UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.garnerio.chess960.ui.update.UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * The private constructor blocks instantiation, so builder() is the only way in. Every other type
 * sits in a nested class, with SingletonCImpl at the root of the component tree and the other
 * components reached from it through builders.
 */
public final class DaggerGarneRioApp_HiltComponents_SingletonC {
  private DaggerGarneRioApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call, and builders share nothing. Two builders that both reach
   * build() therefore produce two separate graphs, each with its own set of cached singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Holds the module that supplies the application Context to about twenty singleton cases and
     * to UpdateViewModel. It stays null until applicationContextModule(...) runs, and build()
     * refuses to continue while it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull rejects null at once, so a missing module fails at this setter
     * and not later inside a provider. It returns this so calls can be chained.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Creates the root component. The SingletonCImpl constructor only wraps SwitchingProviders in
     * DoubleCheck or SingleCheck, so no repository, database or player exists when this returns;
     * each one appears on the first get() of its provider.
     */
    public GarneRioApp_HiltComponents.SingletonC build() {
      // Fails with the builder-requirement error when applicationContextModule(...) was never
      // called. Without this check, every case that calls provideContext on the module would fail
      // later and further from the cause.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builder for the component that outlives activity recreation.
   * SingletonCImpl.retainedComponentBuilder() creates it, and it needs a SavedStateHandleHolder
   * before build().
   */
  private static final class ActivityRetainedCBuilder implements GarneRioApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Stays null until savedStateHandleHolder(...) is called; build() checks it and then passes it
     * to the ActivityRetainedCImpl constructor.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Checks that the holder was set, then creates a retained component wired to the same
     * singletonCImpl. Every retained component built this way therefore reaches the same cached
     * singleton objects.
     */
    @Override
    public GarneRioApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a per-activity component. It gets both ancestors from
   * ActivityRetainedCImpl.activityComponentBuilder(), so the activity component can pass them down
   * to fragment, view and view-model builders.
   */
  private static final class ActivityCBuilder implements GarneRioApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Stays null until activity(...) is called; build() reports it if it is still missing.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Builds an ActivityCImpl tied to the singleton and retained parents given at construction.
     * Calling build() without activity(...) first fails the requirement check.
     */
    @Override
    public GarneRioApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for fragment components, obtained from ActivityCImpl.fragmentComponentBuilder(). It
   * carries three ancestors so the fragment component can create view-with-fragment builders and
   * share the activity's view-model factory.
   */
  private static final class FragmentCBuilder implements GarneRioApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Needs fragment(...) first. Each call builds a new FragmentCImpl linked to the same activity
     * component.
     */
    @Override
    public GarneRioApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for views placed inside a fragment. It is the deepest builder and holds all four
   * ancestor components; a View must be supplied before build().
   */
  private static final class ViewWithFragmentCBuilder implements GarneRioApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GarneRioApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for views hosted directly by an activity. Unlike ViewWithFragmentCBuilder it has no
   * fragment ancestor, only the singleton, retained and activity components.
   */
  private static final class ViewCBuilder implements GarneRioApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GarneRioApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builder for the view-model component. It is the only builder with two required inputs, and
   * build() checks both: the SavedStateHandle given to the view models this component constructs,
   * and the ViewModelLifecycle. Its parents are the singleton and the retained component. It holds
   * no activity component, so these view models take nothing scoped to a single Activity.
   */
  private static final class ViewModelCBuilder implements GarneRioApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Rejects a null handle right away. The handle given here is the one stored in ViewModelCImpl
     * and read by SwitchingProvider cases that take a SavedStateHandle.
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both inputs are checked in turn. When both are missing, the SavedStateHandle is reported
     * first because it is checked first.
     */
    @Override
    public GarneRioApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builder for service components. It hangs directly off the singleton and skips the retained and
   * activity chain, and build() needs the Service to be set first.
   */
  private static final class ServiceCBuilder implements GarneRioApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public GarneRioApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for fragment-hosted views. It stores its four ancestors and a self reference, and
   * offers no bindings or builders of its own.
   */
  private static final class ViewWithFragmentCImpl extends GarneRioApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Component for a single fragment. It supplies two things: the view-model factory, which it
   * takes from the hosting activity, and a builder for views created inside the fragment.
   */
  private static final class FragmentCImpl extends GarneRioApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the hosting activity. Fragment view models are therefore looked up in the same
     * 37-entry key map and built through a ViewModelCBuilder bound to the same retained component
     * as the activity's own view models.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes this fragment component as the fourth ancestor. A new builder is returned on each
     * call, and every view component built from these builders shares this fragment component.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for views hosted directly by an activity. Like ViewWithFragmentCImpl, it only
   * records its ancestors and a self reference.
   */
  private static final class ViewCImpl extends GarneRioApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component. It injects MainActivity and is the hub for view-model creation: it
   * exposes the key map, the internal factory factory, and the builders for fragment, view and
   * view-model components.
   */
  private static final class ActivityCImpl extends GarneRioApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Entry point used when MainActivity is injected; the field assignments happen in
     * injectMainActivity2.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Combines the key map from getViewModelKeys() with a new ViewModelCBuilder. Both are rebuilt
     * on every call, since the map is assembled again and the builder is a new object, but the
     * singletons reached through that builder stay the same.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Maps each of the 37 view-model classes to the Boolean its KeyModule.provide() returns.
     * Entries are keyed by the class-name strings held in the *_KeyModule_Provide_LazyMapKey
     * classes, and LazyClassKeyMap lets callers look them up by Class. The 37 passed to
     * newMapBuilder equals the number of put calls. This map and getHiltViewModelMap in
     * ViewModelCImpl list the same classes in the same order.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(37).put(AnalysisViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AnalysisViewModel_HiltModules.KeyModule.provide()).put(AnalyticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AnalyticsViewModel_HiltModules.KeyModule.provide()).put(AppAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppAuthViewModel_HiltModules.KeyModule.provide()).put(ArenaListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ArenaListViewModel_HiltModules.KeyModule.provide()).put(ArenaLobbyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ArenaLobbyViewModel_HiltModules.KeyModule.provide()).put(AsymEncyclopediaViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AsymEncyclopediaViewModel_HiltModules.KeyModule.provide()).put(AsymViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AsymViewModel_HiltModules.KeyModule.provide()).put(BalanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BalanceViewModel_HiltModules.KeyModule.provide()).put(ChallengeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChallengeViewModel_HiltModules.KeyModule.provide()).put(ChapterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChapterViewModel_HiltModules.KeyModule.provide()).put(CourseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CourseViewModel_HiltModules.KeyModule.provide()).put(DeepLineViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DeepLineViewModel_HiltModules.KeyModule.provide()).put(DeepLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DeepLinkViewModel_HiltModules.KeyModule.provide()).put(EngineGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EngineGameViewModel_HiltModules.KeyModule.provide()).put(FirstMoveViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FirstMoveViewModel_HiltModules.KeyModule.provide()).put(FlowViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FlowViewModel_HiltModules.KeyModule.provide()).put(FriendsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FriendsViewModel_HiltModules.KeyModule.provide()).put(GameViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GameViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(JoinChallengeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, JoinChallengeViewModel_HiltModules.KeyModule.provide()).put(LearnMapViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LearnMapViewModel_HiltModules.KeyModule.provide()).put(LessonViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LessonViewModel_HiltModules.KeyModule.provide()).put(MorningViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MorningViewModel_HiltModules.KeyModule.provide()).put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide()).put(OnlineGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnlineGameViewModel_HiltModules.KeyModule.provide()).put(OnlineSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnlineSearchViewModel_HiltModules.KeyModule.provide()).put(PersonalStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PersonalStatsViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(PuzzleHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PuzzleHubViewModel_HiltModules.KeyModule.provide()).put(PuzzleSolveViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PuzzleSolveViewModel_HiltModules.KeyModule.provide()).put(ReplayViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ReplayViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(SetupPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SetupPickerViewModel_HiltModules.KeyModule.provide()).put(SparringViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SparringViewModel_HiltModules.KeyModule.provide()).put(SpectateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SpectateViewModel_HiltModules.KeyModule.provide()).put(TrainingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TrainingViewModel_HiltModules.KeyModule.provide()).put(UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UpdateViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Returns a new builder bound to the singleton and retained components. Each ViewModelCImpl
     * built from it keeps the SavedStateHandle it was given.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each call creates a new FragmentCBuilder carrying this activity component and its two
     * ancestors.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Same as fragmentComponentBuilder, but for views hosted directly by the activity.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets MainActivity's four injected members from singleton providers. Each get() returns the
     * cached instance and creates it on first use.
     */
    private MainActivity injectMainActivity2(MainActivity mainActivity) {
      // MainActivity receives the same singleton instances the application receives. For example,
      // the SettingsRepository and SoundPlayer here are the objects injected in
      // injectGarneRioApp2.
      MainActivity_MembersInjector.injectInstallReferrerHandler(mainActivity, singletonCImpl.installReferrerHandlerProvider.get());
      MainActivity_MembersInjector.injectSettingsRepository(mainActivity, singletonCImpl.settingsRepositoryProvider.get());
      // AnalyticsTracker is already cached if application injection has run, because building
      // AnalyticsLifecycleObserver there requires it.
      MainActivity_MembersInjector.injectAnalyticsTracker(mainActivity, singletonCImpl.analyticsTrackerProvider.get());
      MainActivity_MembersInjector.injectSoundPlayer(mainActivity, singletonCImpl.soundPlayerProvider.get());
      return mainActivity;
    }
  }

  /**
   * Component that constructs view models. It holds one SavedStateHandle and 37 providers, one per
   * view-model class, and publishes them through getHiltViewModelMap. None of these providers is
   * wrapped in DoubleCheck, so every get() builds a new view model.
   */
  private static final class ViewModelCImpl extends GarneRioApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The handle passed to the builder. Each SwitchingProvider case that takes a SavedStateHandle
     * reads this field when its get() runs, so view models built by one component instance share
     * it.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Each provider field below is a SwitchingProvider whose id selects a constructor in
     * SwitchingProvider.get(). The ids follow the alphabetical order of these fields, from 0 for
     * AnalysisViewModel to 36 for UpdateViewModel.
     */
    Provider<AnalysisViewModel> analysisViewModelProvider;

    Provider<AnalyticsViewModel> analyticsViewModelProvider;

    Provider<AppAuthViewModel> appAuthViewModelProvider;

    Provider<ArenaListViewModel> arenaListViewModelProvider;

    Provider<ArenaLobbyViewModel> arenaLobbyViewModelProvider;

    Provider<AsymEncyclopediaViewModel> asymEncyclopediaViewModelProvider;

    Provider<AsymViewModel> asymViewModelProvider;

    Provider<BalanceViewModel> balanceViewModelProvider;

    Provider<ChallengeViewModel> challengeViewModelProvider;

    Provider<ChapterViewModel> chapterViewModelProvider;

    Provider<CourseViewModel> courseViewModelProvider;

    Provider<DeepLineViewModel> deepLineViewModelProvider;

    Provider<DeepLinkViewModel> deepLinkViewModelProvider;

    Provider<EngineGameViewModel> engineGameViewModelProvider;

    Provider<FirstMoveViewModel> firstMoveViewModelProvider;

    Provider<FlowViewModel> flowViewModelProvider;

    Provider<FriendsViewModel> friendsViewModelProvider;

    Provider<GameViewModel> gameViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<JoinChallengeViewModel> joinChallengeViewModelProvider;

    Provider<LearnMapViewModel> learnMapViewModelProvider;

    Provider<LessonViewModel> lessonViewModelProvider;

    Provider<MorningViewModel> morningViewModelProvider;

    Provider<OnboardingViewModel> onboardingViewModelProvider;

    Provider<OnlineGameViewModel> onlineGameViewModelProvider;

    Provider<OnlineSearchViewModel> onlineSearchViewModelProvider;

    Provider<PersonalStatsViewModel> personalStatsViewModelProvider;

    Provider<ProfileViewModel> profileViewModelProvider;

    Provider<PuzzleHubViewModel> puzzleHubViewModelProvider;

    Provider<PuzzleSolveViewModel> puzzleSolveViewModelProvider;

    Provider<ReplayViewModel> replayViewModelProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    Provider<SetupPickerViewModel> setupPickerViewModelProvider;

    Provider<SparringViewModel> sparringViewModelProvider;

    Provider<SpectateViewModel> spectateViewModelProvider;

    Provider<TrainingViewModel> trainingViewModelProvider;

    Provider<UpdateViewModel> updateViewModelProvider;

    /**
     * Stores the parents and the handle, then wires the providers. No provider runs during
     * construction, so the order of assignments inside initialize and initialize2 has no effect at
     * run time.
     */
    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns the providers for ids 0 through 24. Each one captures this component so that get()
     * can later read savedStateHandle and the singleton fields.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.analysisViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.analyticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.appAuthViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.arenaListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.arenaLobbyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.asymEncyclopediaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.asymViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.balanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.challengeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.chapterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.courseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.deepLineViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.deepLinkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.engineGameViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.firstMoveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.flowViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.friendsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.gameViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.joinChallengeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.learnMapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.lessonViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.morningViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.onlineGameViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Assigns ids 25 through 36. Together with initialize, this covers the 37 cases in
     * SwitchingProvider.get().
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.onlineSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.personalStatsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.puzzleHubViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.puzzleSolveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.replayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.setupPickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.sparringViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.spectateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.trainingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.updateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
    }

    /**
     * Maps each view-model class name, taken from the BindsModule key classes, to the provider
     * that builds it. The raw Provider casts let the typed fields serve as Provider<ViewModel>
     * values. There are 37 entries in the same order as getViewModelKeys in ActivityCImpl, and a
     * view model added to one map needs an entry in the other as well.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(37).put(AnalysisViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) analysisViewModelProvider)).put(AnalyticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) analyticsViewModelProvider)).put(AppAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) appAuthViewModelProvider)).put(ArenaListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) arenaListViewModelProvider)).put(ArenaLobbyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) arenaLobbyViewModelProvider)).put(AsymEncyclopediaViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) asymEncyclopediaViewModelProvider)).put(AsymViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) asymViewModelProvider)).put(BalanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) balanceViewModelProvider)).put(ChallengeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) challengeViewModelProvider)).put(ChapterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) chapterViewModelProvider)).put(CourseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) courseViewModelProvider)).put(DeepLineViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) deepLineViewModelProvider)).put(DeepLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) deepLinkViewModelProvider)).put(EngineGameViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) engineGameViewModelProvider)).put(FirstMoveViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) firstMoveViewModelProvider)).put(FlowViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) flowViewModelProvider)).put(FriendsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) friendsViewModelProvider)).put(GameViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) gameViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(JoinChallengeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) joinChallengeViewModelProvider)).put(LearnMapViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) learnMapViewModelProvider)).put(LessonViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) lessonViewModelProvider)).put(MorningViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) morningViewModelProvider)).put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onboardingViewModelProvider)).put(OnlineGameViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onlineGameViewModelProvider)).put(OnlineSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onlineSearchViewModelProvider)).put(PersonalStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) personalStatsViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(PuzzleHubViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) puzzleHubViewModelProvider)).put(PuzzleSolveViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) puzzleSolveViewModelProvider)).put(ReplayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) replayViewModelProvider)).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingsViewModelProvider)).put(SetupPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) setupPickerViewModelProvider)).put(SparringViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sparringViewModelProvider)).put(SpectateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) spectateViewModelProvider)).put(TrainingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) trainingViewModelProvider)).put(UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) updateViewModelProvider)).build());
    }

    /**
     * Returns an empty map: none of the 37 view models is built through an assisted factory, and
     * each is constructed directly in SwitchingProvider.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * One class stands in for 37 separate providers, with the id set at construction choosing a
     * switch branch. The three component references let a branch reach singleton providers and
     * this component's savedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction. Valid values are 0 to 36, matching the cases in get().
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Dispatches on id and calls the view-model constructor directly. Singleton inputs come from
       * cached providers, so two view models built here share, for example, one SoundPlayer, while
       * the view model itself is new on every call.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel 
          return (T) new AnalysisViewModel(singletonCImpl.analysisRepositoryProvider.get(), singletonCImpl.gameHandoffProvider.get(), singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.soundPlayerProvider.get());

          case 1: // app.garnerio.chess960.analytics.AnalyticsViewModel 
          return (T) new AnalyticsViewModel(singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.personalStatsTrackerProvider.get());

          case 2: // app.garnerio.chess960.ui.screens.account.AppAuthViewModel 
          // For id 2, AppAuthViewModel gets the cached OnlineRepository plus the handle of the
          // component that owns this provider. Two AppAuthViewModels created through different
          // ViewModelCImpl instances therefore see different handles but the same repository.
          return (T) new AppAuthViewModel(singletonCImpl.onlineRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 3: // app.garnerio.chess960.ui.screens.arena.ArenaListViewModel 
          return (T) new ArenaListViewModel(singletonCImpl.onlineRepositoryProvider.get());

          case 4: // app.garnerio.chess960.ui.screens.arena.ArenaLobbyViewModel 
          return (T) new ArenaLobbyViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.onlineRepositoryProvider.get());

          case 5: // app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel 
          return (T) new AsymEncyclopediaViewModel(singletonCImpl.asymEncyclopediaRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 6: // app.garnerio.chess960.ui.AsymViewModel 
          return (T) new AsymViewModel(singletonCImpl.asymRepositoryProvider.get());

          case 7: // app.garnerio.chess960.ui.BalanceViewModel 
          return (T) new BalanceViewModel(singletonCImpl.balanceRepositoryProvider.get());

          case 8: // app.garnerio.chess960.ui.screens.challenge.ChallengeViewModel 
          // ChallengeViewModel combines OnlineRepository, CallPushRepository and AppVisibility.
          // CallPushRepository was itself built with OnlineRepository in singleton case 18, so
          // both references point to the same cached instance.
          return (T) new ChallengeViewModel(singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.callPushRepositoryProvider.get(), singletonCImpl.appVisibilityProvider.get());

          case 9: // app.garnerio.chess960.ui.screens.learn.ChapterViewModel 
          return (T) new ChapterViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.learnRepositoryProvider.get());

          case 10: // app.garnerio.chess960.ui.screens.course.CourseViewModel 
          return (T) new CourseViewModel(singletonCImpl.courseRepositoryProvider.get(), singletonCImpl.packStoreProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.courseReminderSchedulerProvider.get(), singletonCImpl.analyticsTrackerProvider.get());

          case 11: // app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel 
          return (T) new DeepLineViewModel(singletonCImpl.deepLineRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 12: // app.garnerio.chess960.ui.DeepLinkViewModel 
          // DeepLinkViewModel needs only LearnRepository. The first request for it may still build
          // MorningRepository and the DataStore, because LearnRepository depends on both.
          return (T) new DeepLinkViewModel(singletonCImpl.learnRepositoryProvider.get());

          case 13: // app.garnerio.chess960.ui.screens.enginegame.EngineGameViewModel 
          return (T) new EngineGameViewModel(singletonCImpl.engineServiceProvider.get(), singletonCImpl.gameHandoffProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.analyticsTrackerProvider.get());

          case 14: // app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel 
          return (T) new FirstMoveViewModel(singletonCImpl.firstMoveRepositoryProvider.get(), singletonCImpl.deepLineRepositoryProvider.get());

          case 15: // app.garnerio.chess960.ui.screens.flow.FlowViewModel 
          return (T) new FlowViewModel(singletonCImpl.flowRepositoryProvider.get(), singletonCImpl.courseRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.engineServiceProvider.get());

          case 16: // app.garnerio.chess960.ui.screens.profile.FriendsViewModel 
          return (T) new FriendsViewModel(singletonCImpl.onlineRepositoryProvider.get());

          case 17: // app.garnerio.chess960.ui.screens.game.GameViewModel 
          // GameViewModel receives a CommentaryControllerFactory that it shares with
          // OnlineGameViewModel (id 24). That factory holds the cached character repositories from
          // singleton cases 36 and 37.
          return (T) new GameViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.gameHandoffProvider.get(), singletonCImpl.commentaryControllerFactoryProvider.get(), singletonCImpl.analyticsTrackerProvider.get());

          case 18: // app.garnerio.chess960.ui.screens.home.HomeViewModel 
          return (T) new HomeViewModel(singletonCImpl.streakRepositoryProvider.get(), singletonCImpl.morningRepositoryProvider.get(), singletonCImpl.puzzleRepositoryProvider.get(), singletonCImpl.courseRepositoryProvider.get(), singletonCImpl.learnRepositoryProvider.get());

          case 19: // app.garnerio.chess960.ui.screens.challenge.JoinChallengeViewModel 
          return (T) new JoinChallengeViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.onlineRepositoryProvider.get());

          case 20: // app.garnerio.chess960.ui.screens.learn.LearnMapViewModel 
          return (T) new LearnMapViewModel(singletonCImpl.learnRepositoryProvider.get());

          case 21: // app.garnerio.chess960.ui.screens.learn.LessonViewModel 
          return (T) new LessonViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.learnRepositoryProvider.get(), singletonCImpl.characterRepositoryProvider.get(), singletonCImpl.characterLinesRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get());

          case 22: // app.garnerio.chess960.ui.screens.morning.MorningViewModel 
          return (T) new MorningViewModel(singletonCImpl.morningRepositoryProvider.get(), singletonCImpl.streakRepositoryProvider.get(), singletonCImpl.puzzleRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          case 23: // app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel 
          // Receives the preferences DataStore itself instead of SettingsRepository. It therefore
          // works on the same DataStore object that SettingsRepository and the other
          // DataStore-backed singletons hold.
          return (T) new OnboardingViewModel(singletonCImpl.provideSettingsDataStoreProvider.get(), singletonCImpl.analyticsTrackerProvider.get());

          case 24: // app.garnerio.chess960.ui.screens.online.OnlineGameViewModel 
          // Among the view models, only OnlineGameViewModel receives MusicPlayer, the same cached
          // instance injected into the application in injectGarneRioApp2.
          return (T) new OnlineGameViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.commentaryControllerFactoryProvider.get(), singletonCImpl.gameHandoffProvider.get(), singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.musicPlayerProvider.get());

          case 25: // app.garnerio.chess960.ui.screens.online.OnlineSearchViewModel 
          return (T) new OnlineSearchViewModel(singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.learnRepositoryProvider.get());

          case 26: // app.garnerio.chess960.ui.screens.stats.PersonalStatsViewModel 
          return (T) new PersonalStatsViewModel(singletonCImpl.personalStatsRepositoryProvider.get(), singletonCImpl.personalStatsTrackerProvider.get());

          case 27: // app.garnerio.chess960.ui.screens.profile.ProfileViewModel 
          return (T) new ProfileViewModel(singletonCImpl.onlineRepositoryProvider.get());

          case 28: // app.garnerio.chess960.ui.screens.puzzles.PuzzleHubViewModel 
          return (T) new PuzzleHubViewModel(singletonCImpl.puzzleRepositoryProvider.get());

          case 29: // app.garnerio.chess960.ui.screens.puzzles.PuzzleSolveViewModel 
          return (T) new PuzzleSolveViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.puzzleRepositoryProvider.get(), singletonCImpl.morningRepositoryProvider.get(), singletonCImpl.courseRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          case 30: // app.garnerio.chess960.ui.screens.profile.ReplayViewModel 
          return (T) new ReplayViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.gameHandoffProvider.get());

          case 31: // app.garnerio.chess960.ui.screens.settings.SettingsViewModel 
          return (T) new SettingsViewModel(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.characterRepositoryProvider.get(), singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.courseReminderSchedulerProvider.get(), singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.callPushRepositoryProvider.get());

          case 32: // app.garnerio.chess960.ui.SetupPickerViewModel 
          return (T) new SetupPickerViewModel(singletonCImpl.balanceRepositoryProvider.get(), singletonCImpl.asymRepositoryProvider.get(), singletonCImpl.asymEncyclopediaRepositoryProvider.get(), singletonCImpl.asymScreenRepositoryProvider.get());

          case 33: // app.garnerio.chess960.ui.screens.training.SparringViewModel 
          // mentorGameDao() is called directly, not through a cached provider, so each
          // SparringViewModel triggers a new provideMentorGameDao call on the shared database.
          // TrainingViewModel at id 35 does the same. With eleven inputs, this is the largest
          // constructor in the view-model switch.
          return (T) new SparringViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.characterRepositoryProvider.get(), singletonCImpl.characterLinesRepositoryProvider.get(), singletonCImpl.characterEngineProvider.get(), singletonCImpl.engineServiceProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.gameHandoffProvider.get(), singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.mentorGameDao(), singletonCImpl.onlineRepositoryProvider.get());

          case 34: // app.garnerio.chess960.ui.screens.arena.SpectateViewModel 
          return (T) new SpectateViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get());

          case 35: // app.garnerio.chess960.ui.screens.training.TrainingViewModel 
          return (T) new TrainingViewModel(singletonCImpl.characterRepositoryProvider.get(), singletonCImpl.mentorGameDao(), singletonCImpl.settingsRepositoryProvider.get());

          case 36: // app.garnerio.chess960.ui.update.UpdateViewModel 
          // Takes the application Context from the module on each construction, alongside the
          // update repository, installer and store launcher. Those three are cached singletons
          // from cases 41 to 43.
          return (T) new UpdateViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.updateRepositoryProvider.get(), singletonCImpl.apkUpdateInstallerProvider.get(), singletonCImpl.storePagePlayUpdateLauncherProvider.get(), singletonCImpl.analyticsTrackerProvider.get());

          // Reached only when a SwitchingProvider is created with an id outside 0 to 36. Adding a
          // view model means adding a field, its assignment with a new id, a case here, and
          // entries in both maps.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that survives activity recreation. It owns the ActivityRetainedLifecycle and creates
   * per-activity builders. ViewModelCBuilder instances built by ActivityCImpl point back to this
   * component, which ties an activity's view models to this retained scope rather than to one
   * Activity object.
   */
  private static final class ActivityRetainedCImpl extends GarneRioApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle object appear on the first getActivityRetainedLifecycle()
      // call and returns that same object afterwards. Another retained component gets its own
      // lifecycle.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Returns a new builder on each call. Every ActivityCImpl built from these builders shares
     * this retained component and its lifecycle.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Uses the same id-switch scheme as the other SwitchingProvider classes, but with a single
     * case for the lifecycle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Calls Hilt's lifecycle module factory. Caching comes from the DoubleCheck wrapper in
          // initialize, not from this branch, so calling get() on an unwrapped SwitchingProvider
          // would create a new lifecycle each time.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component. It keeps only the singleton parent and a self reference and offers no
   * bindings or builders of its own.
   */
  private static final class ServiceCImpl extends GarneRioApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Root component, one per Builder.build(). It keeps 44 provider fields matching switch ids 0 to
   * 43, plus DAO accessors that are not cached but read the cached database. Of the 44 providers,
   * 42 are wrapped in DoubleCheck; the two worker assisted factories use SingleCheck.
   */
  private static final class SingletonCImpl extends GarneRioApp_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self reference passed to builders and SwitchingProviders so they can read this instance's
     * provider fields. Because those fields are read when get() runs, a provider may use a field
     * assigned later in initialize or initialize2.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The cached database object from AppModule. All seven DAO accessors below call get() on it,
     * so they work against one RsDatabase.
     */
    Provider<RsDatabase> provideDatabaseProvider;

    /**
     * One cached preferences DataStore, shared by AnalyticsIdStore, SettingsRepository,
     * OnlineRepository, StreakRepository, InstallReferrerHandler, LearnRepository,
     * MorningRepository, UpdateRepository and OnboardingViewModel. Without DoubleCheck here, each
     * of these would get a separate DataStore object.
     */
    Provider<DataStore<Preferences>> provideSettingsDataStoreProvider;

    Provider<AnalyticsIdStore> analyticsIdStoreProvider;

    Provider<SettingsRepository> settingsRepositoryProvider;

    Provider<AnalyticsUploader> analyticsUploaderProvider;

    /**
     * Cached with SingleCheck rather than DoubleCheck. The key in
     * mapOfStringAndProviderOfWorkerAssistedFactoryOf sends WorkManager requests for
     * AnalyticsWorker to this provider.
     */
    Provider<AnalyticsWorker_AssistedFactory> analyticsWorker_AssistedFactoryProvider;

    Provider<PackStore> packStoreProvider;

    Provider<OnlineRepository> onlineRepositoryProvider;

    Provider<AnalyticsUploadScheduler> analyticsUploadSchedulerProvider;

    Provider<CoroutineScope> provideAnalyticsScopeProvider;

    Provider<AnalyticsTracker> analyticsTrackerProvider;

    Provider<CourseRepository> courseRepositoryProvider;

    Provider<CourseReminderScheduler> courseReminderSchedulerProvider;

    Provider<CourseReminderWorker_AssistedFactory> courseReminderWorker_AssistedFactoryProvider;

    Provider<PersonalStatsTracker> personalStatsTrackerProvider;

    Provider<AnalyticsLifecycleObserver> analyticsLifecycleObserverProvider;

    Provider<SoundPlayer> soundPlayerProvider;

    Provider<MusicPlayer> musicPlayerProvider;

    Provider<CallPushRepository> callPushRepositoryProvider;

    Provider<StreakRepository> streakRepositoryProvider;

    Provider<PuzzleRepository> puzzleRepositoryProvider;

    Provider<InstallReferrerHandler> installReferrerHandlerProvider;

    /**
     * One EngineService is shared by GameAnalyzer, CharacterEngine and the engine-game, flow and
     * sparring view models.
     */
    Provider<EngineService> engineServiceProvider;

    Provider<GameAnalyzer> gameAnalyzerProvider;

    Provider<AnalysisRepository> analysisRepositoryProvider;

    Provider<GameHandoff> gameHandoffProvider;

    Provider<AsymEncyclopediaRepository> asymEncyclopediaRepositoryProvider;

    Provider<AsymRepository> asymRepositoryProvider;

    Provider<BalanceRepository> balanceRepositoryProvider;

    Provider<AppVisibility> appVisibilityProvider;

    Provider<MorningRepository> morningRepositoryProvider;

    Provider<LearnRepository> learnRepositoryProvider;

    Provider<DeepLineRepository> deepLineRepositoryProvider;

    Provider<FirstMoveRepository> firstMoveRepositoryProvider;

    Provider<FlowRepository> flowRepositoryProvider;

    Provider<CharacterRepository> characterRepositoryProvider;

    Provider<CharacterLinesRepository> characterLinesRepositoryProvider;

    Provider<CommentaryControllerFactory> commentaryControllerFactoryProvider;

    Provider<PersonalStatsRepository> personalStatsRepositoryProvider;

    Provider<AsymScreenRepository> asymScreenRepositoryProvider;

    Provider<CharacterEngine> characterEngineProvider;

    Provider<UpdateRepository> updateRepositoryProvider;

    Provider<ApkUpdateInstaller> apkUpdateInstallerProvider;

    Provider<StorePagePlayUpdateLauncher> storePagePlayUpdateLauncherProvider;

    /**
     * Stores the module and assigns all 44 providers without calling any of them. Nothing the
     * graph makes exists until the first get() after the constructor returns.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);

    }

    /**
     * Not cached: each call asks AppModule for the DAO again, but the database argument is the
     * single cached instance. AnalyticsUploader and AnalyticsTracker are built with it.
     */
    AnalyticsDao analyticsDao() {
      return AppModule_ProvideAnalyticsDaoFactory.provideAnalyticsDao(provideDatabaseProvider.get());
    }

    CourseDao courseDao() {
      return AppModule_ProvideCourseDaoFactory.provideCourseDao(provideDatabaseProvider.get());
    }

    /**
     * Keys are fully qualified worker class names, which HiltWorkerFactory matches against the
     * class name WorkManager requests. Renaming or moving AnalyticsWorker or CourseReminderWorker
     * requires updating these strings. The values are the SingleCheck-cached assisted factories,
     * cast raw to the wildcard provider type.
     */
    Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      return MapBuilder.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>newMapBuilder(2).put("app.garnerio.chess960.analytics.AnalyticsWorker", ((Provider) analyticsWorker_AssistedFactoryProvider)).put("app.garnerio.chess960.data.course.CourseReminderWorker", ((Provider) courseReminderWorker_AssistedFactoryProvider)).build();
    }

    /**
     * A new map and a new HiltWorkerFactory are built on every call. The only caller shown is
     * injectGarneRioApp2, which calls it once at application injection.
     */
    HiltWorkerFactory hiltWorkerFactory() {
      // Passes the map of two providers, not factory instances, so building the worker factory
      // does not yet create any assisted factory or uploader.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    PersonalStatsDao personalStatsDao() {
      return AppModule_ProvidePersonalStatsDaoFactory.providePersonalStatsDao(provideDatabaseProvider.get());
    }

    PuzzleDao puzzleDao() {
      return AppModule_ProvidePuzzleDaoFactory.providePuzzleDao(provideDatabaseProvider.get());
    }

    LessonProgressDao lessonProgressDao() {
      return AppModule_ProvideLessonProgressDaoFactory.provideLessonProgressDao(provideDatabaseProvider.get());
    }

    FlowDao flowDao() {
      return AppModule_ProvideFlowDaoFactory.provideFlowDao(provideDatabaseProvider.get());
    }

    /**
     * Like the other DAO accessors it is not cached. SparringViewModel, TrainingViewModel and
     * PersonalStatsRepository each call it when they are constructed.
     */
    MentorGameDao mentorGameDao() {
      return AppModule_ProvideMentorGameDaoFactory.provideMentorGameDao(provideDatabaseProvider.get());
    }

    /**
     * Assigns the first 25 provider fields. The ids do not follow field order; the switch maps
     * each id to its type, so provideDatabaseProvider uses id 2 and
     * analyticsWorker_AssistedFactoryProvider uses id 0.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // On the first provideDatabaseProvider.get(), case 2 runs and calls provideDatabase with the
      // application context. Later calls from any DAO accessor return that cached result. If case
      // 2 throws, DoubleCheck caches nothing and the next get() tries again.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<RsDatabase>(singletonCImpl, 2));
      this.provideSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 4));
      this.analyticsIdStoreProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsIdStore>(singletonCImpl, 3));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 5));
      this.analyticsUploaderProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsUploader>(singletonCImpl, 1));
      // SingleCheck caches the anonymous assisted factory without DoubleCheck's locking, so a race
      // could build two factories. Either one works, because its create() reads the cached
      // uploader provider.
      this.analyticsWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<AnalyticsWorker_AssistedFactory>(singletonCImpl, 0));
      this.packStoreProvider = DoubleCheck.provider(new SwitchingProvider<PackStore>(singletonCImpl, 8));
      this.onlineRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OnlineRepository>(singletonCImpl, 9));
      this.analyticsUploadSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsUploadScheduler>(singletonCImpl, 11));
      this.provideAnalyticsScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 12));
      // Trace of a first get(): case 10 calls analyticsDao(), which runs case 2 for the database.
      // It then gets AnalyticsIdStore (case 3, which first runs case 4 for the DataStore),
      // SettingsRepository (case 5, reusing that DataStore), AnalyticsUploadScheduler (case 11)
      // and the analytics CoroutineScope (case 12), and constructs the tracker once.
      this.analyticsTrackerProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsTracker>(singletonCImpl, 10));
      this.courseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CourseRepository>(singletonCImpl, 7));
      this.courseReminderSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<CourseReminderScheduler>(singletonCImpl, 13));
      this.courseReminderWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<CourseReminderWorker_AssistedFactory>(singletonCImpl, 6));
      this.personalStatsTrackerProvider = DoubleCheck.provider(new SwitchingProvider<PersonalStatsTracker>(singletonCImpl, 15));
      this.analyticsLifecycleObserverProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsLifecycleObserver>(singletonCImpl, 14));
      this.soundPlayerProvider = DoubleCheck.provider(new SwitchingProvider<SoundPlayer>(singletonCImpl, 16));
      this.musicPlayerProvider = DoubleCheck.provider(new SwitchingProvider<MusicPlayer>(singletonCImpl, 17));
      this.callPushRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CallPushRepository>(singletonCImpl, 18));
      this.streakRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<StreakRepository>(singletonCImpl, 19));
      this.puzzleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PuzzleRepository>(singletonCImpl, 20));
      this.installReferrerHandlerProvider = DoubleCheck.provider(new SwitchingProvider<InstallReferrerHandler>(singletonCImpl, 21));
      this.engineServiceProvider = DoubleCheck.provider(new SwitchingProvider<EngineService>(singletonCImpl, 24));
      this.gameAnalyzerProvider = DoubleCheck.provider(new SwitchingProvider<GameAnalyzer>(singletonCImpl, 23));
      this.analysisRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AnalysisRepository>(singletonCImpl, 22));
    }

    /**
     * Assigns the remaining 19 providers, ids 25 to 43, completing the 44 before the constructor
     * returns.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.gameHandoffProvider = DoubleCheck.provider(new SwitchingProvider<GameHandoff>(singletonCImpl, 25));
      this.asymEncyclopediaRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AsymEncyclopediaRepository>(singletonCImpl, 26));
      this.asymRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AsymRepository>(singletonCImpl, 27));
      this.balanceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BalanceRepository>(singletonCImpl, 28));
      this.appVisibilityProvider = DoubleCheck.provider(new SwitchingProvider<AppVisibility>(singletonCImpl, 29));
      this.morningRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MorningRepository>(singletonCImpl, 31));
      this.learnRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LearnRepository>(singletonCImpl, 30));
      this.deepLineRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DeepLineRepository>(singletonCImpl, 32));
      this.firstMoveRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FirstMoveRepository>(singletonCImpl, 33));
      this.flowRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FlowRepository>(singletonCImpl, 34));
      this.characterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CharacterRepository>(singletonCImpl, 36));
      this.characterLinesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CharacterLinesRepository>(singletonCImpl, 37));
      // Built from the character repositories (ids 36 and 37). As a single cached factory, it is
      // shared by GameViewModel and OnlineGameViewModel.
      this.commentaryControllerFactoryProvider = DoubleCheck.provider(new SwitchingProvider<CommentaryControllerFactory>(singletonCImpl, 35));
      this.personalStatsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PersonalStatsRepository>(singletonCImpl, 38));
      this.asymScreenRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AsymScreenRepository>(singletonCImpl, 39));
      this.characterEngineProvider = DoubleCheck.provider(new SwitchingProvider<CharacterEngine>(singletonCImpl, 40));
      this.updateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UpdateRepository>(singletonCImpl, 41));
      this.apkUpdateInstallerProvider = DoubleCheck.provider(new SwitchingProvider<ApkUpdateInstaller>(singletonCImpl, 42));
      this.storePagePlayUpdateLauncherProvider = DoubleCheck.provider(new SwitchingProvider<StorePagePlayUpdateLauncher>(singletonCImpl, 43));
    }

    /**
     * Entry point used when the application object is injected; the work happens in
     * injectGarneRioApp2.
     */
    @Override
    public void injectGarneRioApp(GarneRioApp garneRioApp) {
      injectGarneRioApp2(garneRioApp);
    }

    /**
     * Returns an empty set, so this graph contributes no value to Hilt's fragment getContext
     * setting.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Returns a new retained-component builder on each call. Each retained component built from it
     * shares this singleton.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Declared on the singleton component so code outside constructor injection can reach the
     * cached StreakRepository. It returns the same instance that HomeViewModel, MorningViewModel,
     * PuzzleRepository and PersonalStatsRepository receive.
     */
    @Override
    public StreakRepository streakRepository() {
      return streakRepositoryProvider.get();
    }

    /**
     * Returns the cached PuzzleRepository. Its first call builds the repository with PuzzleDao,
     * StreakRepository and PackStore if no view model has asked for it yet.
     */
    @Override
    public PuzzleRepository puzzleRepository() {
      return puzzleRepositoryProvider.get();
    }

    /**
     * Runs at application injection, and much of the graph comes into being here. Requesting
     * AnalyticsLifecycleObserver builds AnalyticsTracker, PersonalStatsTracker and
     * AnalyticsUploadScheduler, along with the database and the preferences DataStore. The later
     * members mostly find their instances cached; CallPushRepository adds OnlineRepository.
     */
    private GarneRioApp injectGarneRioApp2(GarneRioApp garneRioApp) {
      // The worker factory is set first. It captures only the assisted-factory providers, so no
      // worker, factory instance or uploader is created at this step.
      GarneRioApp_MembersInjector.injectWorkerFactory(garneRioApp, hiltWorkerFactory());
      GarneRioApp_MembersInjector.injectAnalyticsLifecycle(garneRioApp, analyticsLifecycleObserverProvider.get());
      GarneRioApp_MembersInjector.injectSoundPlayer(garneRioApp, soundPlayerProvider.get());
      GarneRioApp_MembersInjector.injectMusicPlayer(garneRioApp, musicPlayerProvider.get());
      GarneRioApp_MembersInjector.injectSettingsRepository(garneRioApp, settingsRepositoryProvider.get());
      GarneRioApp_MembersInjector.injectCallPush(garneRioApp, callPushRepositoryProvider.get());
      return garneRioApp;
    }

    /**
     * One provider class covers all 44 singleton bindings. DoubleCheck or SingleCheck around it
     * supplies caching; this class only knows how to construct an object for its id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases construct objects directly and fetch their inputs through the singleton's provider
        // fields, so an input that does not exist yet is created on demand. An id outside 0 to 43
        // throws AssertionError.
        switch (id) {
          case 0: // androidx.hilt.work.WorkerAssistedFactory<app.garnerio.chess960.analytics.AnalyticsWorker>>, androidx.hilt.work.WorkerAssistedFactory<app.garnerio.chess960.analytics.AnalyticsWorker> 
          // Anonymous implementation. create() receives the Context and WorkerParameters that
          // WorkManager passes for a worker, while the uploader comes from the cached singleton.
          return (T) new AnalyticsWorker_AssistedFactory() {
              @Override
              public AnalyticsWorker create(Context context, WorkerParameters params) {
                return new AnalyticsWorker(context, params, singletonCImpl.analyticsUploaderProvider.get());
              }
            };

          case 1: // app.garnerio.chess960.analytics.AnalyticsUploader 
          return (T) new AnalyticsUploader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.analyticsDao(), singletonCImpl.analyticsIdStoreProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          case 2: // app.garnerio.chess960.data.db.RsDatabase 
          return (T) AppModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // app.garnerio.chess960.analytics.AnalyticsIdStore 
          return (T) new AnalyticsIdStore(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 4: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          return (T) AppModule_ProvideSettingsDataStoreFactory.provideSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // app.garnerio.chess960.data.SettingsRepository 
          return (T) new SettingsRepository(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 6: // androidx.hilt.work.WorkerAssistedFactory<app.garnerio.chess960.data.course.CourseReminderWorker>>, androidx.hilt.work.WorkerAssistedFactory<app.garnerio.chess960.data.course.CourseReminderWorker> 
          // Each CourseReminderWorker gets four singletons, resolved when create() runs. A worker
          // started before any screen has opened still triggers construction of
          // SettingsRepository, CourseRepository, CourseReminderScheduler and AnalyticsTracker.
          return (T) new CourseReminderWorker_AssistedFactory() {
              @Override
              public CourseReminderWorker create(Context appContext, WorkerParameters params) {
                return new CourseReminderWorker(appContext, params, singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.courseRepositoryProvider.get(), singletonCImpl.courseReminderSchedulerProvider.get(), singletonCImpl.analyticsTrackerProvider.get());
              }
            };

          case 7: // app.garnerio.chess960.data.CourseRepository 
          // Uses a new courseDao() call plus the cached PackStore, OnlineRepository and
          // AnalyticsTracker. This PackStore is the same instance that PuzzleRepository,
          // FlowRepository and CourseViewModel receive.
          return (T) new CourseRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.courseDao(), singletonCImpl.packStoreProvider.get(), singletonCImpl.onlineRepositoryProvider.get(), singletonCImpl.analyticsTrackerProvider.get());

          case 8: // app.garnerio.chess960.data.PackStore 
          return (T) new PackStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // app.garnerio.chess960.data.online.OnlineRepository 
          return (T) new OnlineRepository(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 10: // app.garnerio.chess960.analytics.AnalyticsTracker 
          return (T) new AnalyticsTracker(singletonCImpl.analyticsDao(), singletonCImpl.analyticsIdStoreProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.analyticsUploadSchedulerProvider.get(), singletonCImpl.provideAnalyticsScopeProvider.get());

          case 11: // app.garnerio.chess960.analytics.AnalyticsUploadScheduler 
          return (T) new AnalyticsUploadScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // kotlinx.coroutines.CoroutineScope 
          // The analytics CoroutineScope comes from AppModule. Because it is cached,
          // AnalyticsTracker and PersonalStatsTracker share one scope.
          return (T) AppModule_ProvideAnalyticsScopeFactory.provideAnalyticsScope();

          case 13: // app.garnerio.chess960.data.course.CourseReminderScheduler 
          return (T) new CourseReminderScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // app.garnerio.chess960.analytics.AnalyticsLifecycleObserver 
          return (T) new AnalyticsLifecycleObserver(singletonCImpl.analyticsTrackerProvider.get(), singletonCImpl.personalStatsTrackerProvider.get(), singletonCImpl.analyticsUploadSchedulerProvider.get());

          case 15: // app.garnerio.chess960.analytics.PersonalStatsTracker 
          return (T) new PersonalStatsTracker(singletonCImpl.personalStatsDao(), singletonCImpl.provideAnalyticsScopeProvider.get());

          case 16: // app.garnerio.chess960.core.SoundPlayer 
          return (T) new SoundPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get());

          case 17: // app.garnerio.chess960.core.MusicPlayer 
          return (T) new MusicPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get());

          case 18: // app.garnerio.chess960.push.CallPushRepository 
          return (T) new CallPushRepository(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.onlineRepositoryProvider.get());

          case 19: // app.garnerio.chess960.data.StreakRepository 
          return (T) new StreakRepository(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 20: // app.garnerio.chess960.data.PuzzleRepository 
          return (T) new PuzzleRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.puzzleDao(), singletonCImpl.streakRepositoryProvider.get(), singletonCImpl.packStoreProvider.get());

          case 21: // app.garnerio.chess960.data.InstallReferrerHandler 
          return (T) new InstallReferrerHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSettingsDataStoreProvider.get());

          case 22: // app.garnerio.chess960.data.analysis.AnalysisRepository 
          // AnalysisRepository needs GameAnalyzer (id 23), which needs EngineService (id 24), so
          // its first get() builds that chain from the bottom up.
          return (T) new AnalysisRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.gameAnalyzerProvider.get());

          case 23: // app.garnerio.chess960.engine.analysis.GameAnalyzer 
          return (T) new GameAnalyzer(singletonCImpl.engineServiceProvider.get());

          case 24: // app.garnerio.chess960.engine.EngineService 
          return (T) new EngineService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 25: // app.garnerio.chess960.core.GameHandoff 
          // The constructor takes no arguments. Caching makes it one object shared by the
          // analysis, engine-game, game, online-game, replay and sparring view models.
          return (T) new GameHandoff();

          case 26: // app.garnerio.chess960.data.AsymEncyclopediaRepository 
          return (T) new AsymEncyclopediaRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // app.garnerio.chess960.data.AsymRepository 
          return (T) new AsymRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 28: // app.garnerio.chess960.data.BalanceRepository 
          return (T) new BalanceRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: // app.garnerio.chess960.core.AppVisibility 
          // In the shown graph, ChallengeViewModel is its only consumer.
          return (T) new AppVisibility();

          case 30: // app.garnerio.chess960.data.LearnRepository 
          // Depends on MorningRepository (id 31). The field is read when this case runs, not when
          // it was assigned, so the assignment order in initialize2 does not matter here.
          return (T) new LearnRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.lessonProgressDao(), singletonCImpl.provideSettingsDataStoreProvider.get(), singletonCImpl.morningRepositoryProvider.get());

          case 31: // app.garnerio.chess960.data.MorningRepository 
          return (T) new MorningRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSettingsDataStoreProvider.get());

          case 32: // app.garnerio.chess960.data.DeepLineRepository 
          return (T) new DeepLineRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 33: // app.garnerio.chess960.data.FirstMoveRepository 
          return (T) new FirstMoveRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // app.garnerio.chess960.flow.FlowRepository 
          // FlowRepository pulls in PuzzleRepository and CourseRepository, so its first get() can
          // also create StreakRepository, OnlineRepository and AnalyticsTracker if they are not
          // cached yet.
          return (T) new FlowRepository(singletonCImpl.flowDao(), singletonCImpl.packStoreProvider.get(), singletonCImpl.puzzleRepositoryProvider.get(), singletonCImpl.courseRepositoryProvider.get());

          case 35: // app.garnerio.chess960.learn.commentary.CommentaryControllerFactory 
          return (T) new CommentaryControllerFactory(singletonCImpl.characterRepositoryProvider.get(), singletonCImpl.characterLinesRepositoryProvider.get());

          case 36: // app.garnerio.chess960.data.CharacterRepository 
          return (T) new CharacterRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 37: // app.garnerio.chess960.data.CharacterLinesRepository 
          return (T) new CharacterLinesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 38: // app.garnerio.chess960.analytics.PersonalStatsRepository 
          // Has the most inputs in this switch: four cached repositories, three DAO calls that are
          // not cached, and SettingsRepository. Building it creates PuzzleRepository,
          // CourseRepository and LearnRepository along with their own dependency chains if none
          // exist yet.
          return (T) new PersonalStatsRepository(singletonCImpl.puzzleRepositoryProvider.get(), singletonCImpl.courseRepositoryProvider.get(), singletonCImpl.learnRepositoryProvider.get(), singletonCImpl.streakRepositoryProvider.get(), singletonCImpl.personalStatsDao(), singletonCImpl.mentorGameDao(), singletonCImpl.flowDao(), singletonCImpl.settingsRepositoryProvider.get());

          case 39: // app.garnerio.chess960.data.AsymScreenRepository 
          return (T) new AsymScreenRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 40: // app.garnerio.chess960.engine.CharacterEngine 
          // CharacterEngine wraps the shared EngineService, so engine work for SparringViewModel
          // goes through the same service it also receives directly.
          return (T) new CharacterEngine(singletonCImpl.engineServiceProvider.get());

          case 41: // app.garnerio.chess960.data.update.UpdateRepository 
          return (T) new UpdateRepository(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 42: // app.garnerio.chess960.data.update.ApkUpdateInstaller 
          return (T) new ApkUpdateInstaller(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // app.garnerio.chess960.data.update.StorePagePlayUpdateLauncher 
          return (T) new StorePagePlayUpdateLauncher();

          // Reached only for an id outside 0 to 43. A new singleton binding needs a field, an
          // assignment with a fresh id, and a case here.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
