/*
 * Fills MainActivity's four injected fields from Dagger providers: the install referrer handler,
 * settings repository, analytics tracker and sound player. The constructor and create only keep
 * the providers. injectMembers resolves each provider with get and passes the result to a static
 * setter that assigns the field directly.
 */
package app.garnerio.chess960;

import app.garnerio.chess960.analytics.AnalyticsTracker;
import app.garnerio.chess960.core.SoundPlayer;
import app.garnerio.chess960.data.InstallReferrerHandler;
import app.garnerio.chess960.data.SettingsRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<InstallReferrerHandler> installReferrerHandlerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<SoundPlayer> soundPlayerProvider;

  public MainActivity_MembersInjector(
      Provider<InstallReferrerHandler> installReferrerHandlerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<SoundPlayer> soundPlayerProvider) {
    this.installReferrerHandlerProvider = installReferrerHandlerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.soundPlayerProvider = soundPlayerProvider;
  }

  // Same as the constructor; no provider is resolved until injectMembers is called.
  public static MembersInjector<MainActivity> create(
      Provider<InstallReferrerHandler> installReferrerHandlerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<SoundPlayer> soundPlayerProvider) {
    return new MainActivity_MembersInjector(installReferrerHandlerProvider, settingsRepositoryProvider, analyticsTrackerProvider, soundPlayerProvider);
  }

  // Fields are set in the declared order, installReferrerHandler first; each call resolves all
  // four providers again and overwrites any earlier values.
  @Override
  public void injectMembers(MainActivity instance) {
    injectInstallReferrerHandler(instance, installReferrerHandlerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    injectSoundPlayer(instance, soundPlayerProvider.get());
  }

  // Direct field write with no null check, so MainActivity must keep this field non-private and
  // visible from this package.
  public static void injectInstallReferrerHandler(MainActivity instance,
      InstallReferrerHandler installReferrerHandler) {
    instance.installReferrerHandler = installReferrerHandler;
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectAnalyticsTracker(MainActivity instance,
      AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  // Resolved last in injectMembers; calling it alone swaps only the sound player and leaves the
  // other three fields untouched.
  public static void injectSoundPlayer(MainActivity instance, SoundPlayer soundPlayer) {
    instance.soundPlayer = soundPlayer;
  }
}
