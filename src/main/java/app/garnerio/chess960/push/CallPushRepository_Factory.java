/*
 * Creates CallPushRepository for Dagger from a SettingsRepository provider and an OnlineRepository
 * provider. Every get() fetches one of each and passes them to newInstance, which invokes the
 * constructor. create() builds the factory around the two providers without resolving either of
 * them.
 */
package app.garnerio.chess960.push;

import app.garnerio.chess960.data.SettingsRepository;
import app.garnerio.chess960.data.online.OnlineRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CallPushRepository_Factory implements Factory<CallPushRepository> {
  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<OnlineRepository> onlineProvider;

  public CallPushRepository_Factory(Provider<SettingsRepository> settingsProvider,
      Provider<OnlineRepository> onlineProvider) {
    this.settingsProvider = settingsProvider;
    this.onlineProvider = onlineProvider;
  }

  @Override
  public CallPushRepository get() {
    // Settings is resolved before online, which matches the order of the constructor's parameters.
    return newInstance(settingsProvider.get(), onlineProvider.get());
  }

  public static CallPushRepository_Factory create(Provider<SettingsRepository> settingsProvider,
      Provider<OnlineRepository> onlineProvider) {
    return new CallPushRepository_Factory(settingsProvider, onlineProvider);
  }

  public static CallPushRepository newInstance(SettingsRepository settings,
      OnlineRepository online) {
    return new CallPushRepository(settings, online);
  }
}
