/*
 * Fills the six injected fields of GarneRioApp from Dagger providers. The constructor and create
 * only store the providers, so nothing is resolved until injectMembers runs. That call invokes
 * each provider's get once and hands the result to the matching static setter. The static setters
 * assign fields directly and can also be called on their own to set a single field.
 */
package app.garnerio.chess960;

import androidx.hilt.work.HiltWorkerFactory;

import app.garnerio.chess960.analytics.AnalyticsLifecycleObserver;
import app.garnerio.chess960.core.MusicPlayer;
import app.garnerio.chess960.core.SoundPlayer;
import app.garnerio.chess960.data.SettingsRepository;
import app.garnerio.chess960.push.CallPushRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GarneRioApp_MembersInjector implements MembersInjector<GarneRioApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<AnalyticsLifecycleObserver> analyticsLifecycleProvider;

  private final Provider<SoundPlayer> soundPlayerProvider;

  private final Provider<MusicPlayer> musicPlayerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<CallPushRepository> callPushProvider;

  public GarneRioApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<AnalyticsLifecycleObserver> analyticsLifecycleProvider,
      Provider<SoundPlayer> soundPlayerProvider, Provider<MusicPlayer> musicPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CallPushRepository> callPushProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.analyticsLifecycleProvider = analyticsLifecycleProvider;
    this.soundPlayerProvider = soundPlayerProvider;
    this.musicPlayerProvider = musicPlayerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.callPushProvider = callPushProvider;
  }

  // Equivalent to calling the constructor; it resolves no provider and does no checks on the
  // arguments.
  public static MembersInjector<GarneRioApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<AnalyticsLifecycleObserver> analyticsLifecycleProvider,
      Provider<SoundPlayer> soundPlayerProvider, Provider<MusicPlayer> musicPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CallPushRepository> callPushProvider) {
    return new GarneRioApp_MembersInjector(workerFactoryProvider, analyticsLifecycleProvider, soundPlayerProvider, musicPlayerProvider, settingsRepositoryProvider, callPushProvider);
  }

  // Fields are filled in declaration order, worker factory first and call push repository last.
  // Every call runs all six get calls again, so a second call reassigns every field, with fresh
  // objects from any unscoped provider.
  @Override
  public void injectMembers(GarneRioApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectAnalyticsLifecycle(instance, analyticsLifecycleProvider.get());
    injectSoundPlayer(instance, soundPlayerProvider.get());
    injectMusicPlayer(instance, musicPlayerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectCallPush(instance, callPushProvider.get());
  }

  // Writes the field directly, so GarneRioApp must keep workerFactory non-private and visible from
  // this package for this to compile.
  public static void injectWorkerFactory(GarneRioApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  // Same direct assignment as the other setters; no null check is made, so a null argument is
  // stored as is.
  public static void injectAnalyticsLifecycle(GarneRioApp instance,
      AnalyticsLifecycleObserver analyticsLifecycle) {
    instance.analyticsLifecycle = analyticsLifecycle;
  }

  public static void injectSoundPlayer(GarneRioApp instance, SoundPlayer soundPlayer) {
    instance.soundPlayer = soundPlayer;
  }

  public static void injectMusicPlayer(GarneRioApp instance, MusicPlayer musicPlayer) {
    instance.musicPlayer = musicPlayer;
  }

  public static void injectSettingsRepository(GarneRioApp instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  // Last of the setters injectMembers calls; like the others, it can be used alone to replace just
  // this field.
  public static void injectCallPush(GarneRioApp instance, CallPushRepository callPush) {
    instance.callPush = callPush;
  }
}
